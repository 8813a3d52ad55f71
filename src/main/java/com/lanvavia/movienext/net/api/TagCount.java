/*
 * Endpoint path for tag counts; the reply carries a total count and a unique count.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.net.BaseResponse;

public class TagCount {
    public static final String URL = "tag-weibo/count";

    public static class Response extends BaseResponse {
        public int totalCount;
        public int uniqueCount;
    }
}
