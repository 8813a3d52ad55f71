/*
 * Endpoint path for the stage list and its reply, which carries stages and a separate list of
 * weibo likes. bundleLikes runs after parsing to flag each stage's weibos that appear in that
 * list.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.StageInfo;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.model.WeiboLikeInfo;
import com.lanvavia.movienext.net.BaseResponse;
import com.lanvavia.movienext.util.L;

import java.util.List;

public class StageList {
    public static final String URL = "stage/list";

    public static class Response extends BaseResponse {
        public List<StageInfo> models;
        public List<WeiboLikeInfo> upweibos;

        /**
         * Marks a weibo liked when upweibos holds a like with its id; null stages and stages
         * without weibos are skipped, and nothing happens when either list is null. Matched likes
         * are removed, so the call consumes upweibos and each like marks at most one weibo.
         * Example: likes for ids 3 and 3, with weibo 3 present in two stages, mark both.
         */
        public void bundleLikes() {
            if (models != null && upweibos != null) {
                // The start time serves only to log how long the matching took.
                long ml = System.currentTimeMillis();
                for (StageInfo stage : models) {
                    if (stage != null && stage.getWeibos() != null) {
                        for (WeiboInfo weibo : stage.getWeibos()) {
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
