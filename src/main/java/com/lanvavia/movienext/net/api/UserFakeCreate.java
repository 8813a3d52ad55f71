/*
 * Endpoint path user/create; the reply returns a single detail string.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.net.BaseResponse;

public class UserFakeCreate {
    public static final String URL = "user/create";

    public static class Response extends BaseResponse {
        public String detail;
    }
}
