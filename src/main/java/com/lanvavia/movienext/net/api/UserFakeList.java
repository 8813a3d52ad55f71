/*
 * Endpoint path user/fakelist, whose reply lists users under models.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.UserInfo;
import com.lanvavia.movienext.net.BaseResponse;

import java.util.List;

public class UserFakeList {
    public static final String URL = "user/fakelist";

    public static class Response extends BaseResponse {
        public List<UserInfo> models;
    }
}
