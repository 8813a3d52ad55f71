/*
 * Endpoint path for tag search; matching tags arrive under the reply's models list.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.TagInfo;
import com.lanvavia.movienext.net.BaseResponse;

import java.util.List;

public class TagSearch {
    public static final String URL = "tag/search";

    public static class Response extends BaseResponse {
        public List<TagInfo> models;
    }
}
