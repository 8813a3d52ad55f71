/*
 * Endpoint path for stage/create-from-douban, whose reply returns the created stage as its model.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.StageInfo;
import com.lanvavia.movienext.net.BaseResponse;

public class StageCreateByDouban {
    public static final String URL = "stage/create-from-douban";

    public static class Response extends BaseResponse {
        public StageInfo model;
    }
}
