/*
 * Endpoint path for weibos a user created; the reply pairs user-weibo entries with a list of
 * likes, merged by bundleLikes.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.UserWeiboInfo;
import com.lanvavia.movienext.model.WeiboLikeInfo;
import com.lanvavia.movienext.net.BaseResponse;
import com.lanvavia.movienext.util.L;

import java.util.List;

public class UserWeiboListByCreate {
    public static final String URL = "user-create-weibo/list";

    public static class Response extends BaseResponse {
        public List<UserWeiboInfo> models;
        public List<WeiboLikeInfo> upweibos;

        /**
         * Flags an entry's weibo liked when any like carries its id, and does nothing when either
         * list is null. Unlike the stage lists, matched likes stay in upweibos, so each entry
         * scans the whole list and one like can mark several entries sharing a weibo id. Null
         * entries and entries without a weibo are skipped.
         */
        public void bundleLikes() {
            if (models != null && upweibos != null) {
                long ml = System.currentTimeMillis();
                for (UserWeiboInfo uw : models) {
                    if (uw != null && uw.getWeibo() != null) {
                        for (WeiboLikeInfo like : upweibos) {
                            if (uw.getWeibo().getId() == like.getWeiboId()) {
                                uw.getWeibo().setLike(true);
                                break;
                            }
                        }
                    }
                }
                L.d("bundle", "time=%d", System.currentTimeMillis() - ml);
            }
        }
    }
}
