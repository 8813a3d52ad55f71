/*
 * Names the weibo/create path and its response, a BaseResponse carrying a WeiboInfo in model.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.net.BaseResponse;

public class WeiboCreate {

    public static final String URL = "weibo/create";

    public static class Response extends BaseResponse {

        public WeiboInfo model;

    }

}
