/*
 * Endpoint path for hot tags; the reply lists hot-tag entries under models.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.TagHotInfo;
import com.lanvavia.movienext.net.BaseResponse;

import java.util.List;

public class TagListHot {
    public static final String URL = "tag-weibo/list-hot";

    public static class Response extends BaseResponse {
        public List<TagHotInfo> models;
    }
}
