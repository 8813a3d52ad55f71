/*
 * Endpoint path for the hot list and its reply, which carries hot entries and a separate list of
 * weibo likes. bundleLikes runs after parsing to copy those likes onto the matching weibos inside
 * each entry's stage.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.HotInfo;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.model.WeiboLikeInfo;
import com.lanvavia.movienext.net.BaseResponse;
import com.lanvavia.movienext.util.L;

import java.util.List;

public class HotList {
    public static final String URL = "hot/list";

    public static class Response extends BaseResponse {
        public List<HotInfo> models;
        public List<WeiboLikeInfo> upweibos;

        /**
         * Marks a weibo liked when upweibos holds a like with its id, and does nothing when either
         * list is null. Each matched like is removed, so later weibos search a shorter list and
         * one like cannot mark a second weibo; the call consumes the list. Example: weibos 5 and 7
         * with likes for 7 and 9 mark only 7 and leave upweibos holding 9.
         */
        public void bundleLikes() {
            if (models != null && upweibos != null) {
                // The start time serves only to log how long the matching took.
                long ml = System.currentTimeMillis();
                for (HotInfo hot : models) {
                    if (hot.getStage() != null && hot.getStage().getWeibos() != null) {
                        for (WeiboInfo weibo : hot.getStage().getWeibos()) {
                            WeiboLikeInfo matchedRemoveLike = null;
                            for (WeiboLikeInfo like : upweibos) {
                                if (weibo.getId() == like.getWeiboId()) {
                                    weibo.setLike(true);
                                    matchedRemoveLike = like;
                                    break;
                                }
                            }
                            if (matchedRemoveLike != null) {
                                upweibos.remove(matchedRemoveLike);
                            }
                        }
                    }
                }
                L.d("bundle", "time=%d", System.currentTimeMillis() - ml);
            }
        }
    }
}
