/*
 * Endpoint path for an upload token; the reply carries a policy string and its signature.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.net.BaseResponse;

public class UpyunToken {
    public static final String URL = "up-yun/token";

    public static class Response extends BaseResponse {
        public String policy;
        public String signature;
    }
}
