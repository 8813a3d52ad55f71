/*
 * Endpoint path for user search; matching users arrive in the reply's detail list.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.UserInfo;
import com.lanvavia.movienext.net.BaseResponse;

import java.util.List;

public class SearchUser {
    public static final String URL = "user/search";

    public static class Response extends BaseResponse {
        public List<UserInfo> detail;
    }
}
