/*
 * Endpoint path for fetching one user, with the reply holding that user as its model.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.UserInfo;
import com.lanvavia.movienext.net.BaseResponse;

public class UserGetInfo {
    public static final String URL = "user/info";

    public static class Response extends BaseResponse {
        public UserInfo model;
    }
}
