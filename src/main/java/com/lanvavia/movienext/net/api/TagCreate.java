/*
 * Endpoint path for creating a tag, with the reply returning the tag as its model.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.TagInfo;
import com.lanvavia.movienext.net.BaseResponse;

public class TagCreate {
    public static final String URL = "tag/create";

    public static class Response extends BaseResponse {
        public TagInfo model;
    }
}
