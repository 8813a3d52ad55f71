/*
 * Endpoint path for login; the reply returns the user as its model.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.UserInfo;
import com.lanvavia.movienext.net.BaseResponse;

public class UserLogin {
    public static final String URL = "user/login";

    public static class Response extends BaseResponse {
        public UserInfo model;
    }
}
