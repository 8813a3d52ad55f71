/*
 * Names the weibo/listrecently path and its response; bundleLikes marks the listed weibos that
 * appear in the upweibos list.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.model.WeiboLikeInfo;
import com.lanvavia.movienext.net.BaseResponse;
import com.lanvavia.movienext.util.L;

import java.util.List;

public class WeiboListRecently {

    public static final String URL = "weibo/listrecently";

    public static class Response extends BaseResponse {

        public List<WeiboInfo> models;

        public List<WeiboLikeInfo> upweibos;

        /**
         * Sets the like flag on each weibo whose id matches some upweibos weiboId and never clears
         * one; it does nothing if either list is null. Example: ids 1, 2, 3 with one like for 2
         * marks only weibo 2.
         */
        public void bundleLikes() {
            if (models != null && upweibos != null) {
                long beginTime = System.currentTimeMillis();

                for (WeiboInfo weibo : models) {
                    for (WeiboLikeInfo like : upweibos) {
                        if (weibo.getId() == like.getWeiboId()) {
                            weibo.setLike(true);
                            break;
                        }
                    }
                }

                L.d("bundle", "time=%d", System.currentTimeMillis() -
                        beginTime);
            }
        }

    }

}
