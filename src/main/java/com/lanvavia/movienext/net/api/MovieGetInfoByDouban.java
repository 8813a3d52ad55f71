/*
 * Endpoint path movie/create, whose reply returns the resulting movie as its single model.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.MovieInfo;
import com.lanvavia.movienext.net.BaseResponse;

public class MovieGetInfoByDouban {
    public static final String URL = "movie/create";

    public static class Response extends BaseResponse {
        public MovieInfo model;
    }
}
