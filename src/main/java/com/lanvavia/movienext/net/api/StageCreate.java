/*
 * Endpoint path for creating a stage; the reply returns the stage as its model.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.StageInfo;
import com.lanvavia.movienext.net.BaseResponse;

public class StageCreate {
    public static final String URL = "stage/create";

    public static class Response extends BaseResponse {
        public StageInfo model;
    }
}
