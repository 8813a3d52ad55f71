/*
 * Endpoint path for fetching one movie, with a reply holding that movie as its model.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.MovieInfo;
import com.lanvavia.movienext.net.BaseResponse;

public class MovieGetInfo {
    public static final String URL = "movie/info";

    public static class Response extends BaseResponse {
        public MovieInfo model;
    }
}
