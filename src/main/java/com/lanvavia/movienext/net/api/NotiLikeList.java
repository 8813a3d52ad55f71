/*
 * Endpoint path for like notifications, whose reply lists message entries under models.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.MessageInfo;
import com.lanvavia.movienext.net.BaseResponse;

import java.util.List;

public class NotiLikeList {
    public static final String URL = "noti-up/list";

    public static class Response extends BaseResponse {
        public List<MessageInfo> models;
    }
}
