/*
 * Endpoint path for recent tag posts; the reply lists tag-weibo entries under models.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.TagWeiboInfo;
import com.lanvavia.movienext.net.BaseResponse;

import java.util.List;

public class TagListRecently {
    public static final String URL = "tag-weibo/list-recently";

    public static class Response extends BaseResponse {
        public List<TagWeiboInfo> models;
    }
}
