/*
 * Endpoint path for the feed list, plus its reply shape: the base status fields and a list of feed
 * entries.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.FeedInfo;
import com.lanvavia.movienext.net.BaseResponse;

import java.util.List;

public class FeedList {
    public static final String URL = "feed/list";

    public static class Response extends BaseResponse {
        public List<FeedInfo> models;
    }
}
