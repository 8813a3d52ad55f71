/*
 * Endpoint path for tag stage lists; the reply carries tag-stage entries and a separate list of
 * weibo likes.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.TagStageInfo;
import com.lanvavia.movienext.model.WeiboLikeInfo;
import com.lanvavia.movienext.net.BaseResponse;

import java.util.List;

public class TagStageList {
    public static final String URL = "tag-stage/list";

    public static class Response extends BaseResponse {
        public List<TagStageInfo> models;
        public List<WeiboLikeInfo> upweibos;

        public void bundleLikes() {
        }
    }
}
