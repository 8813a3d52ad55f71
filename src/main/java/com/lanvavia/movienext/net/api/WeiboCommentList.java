/*
 * Names the weiboComment/list path and its response, a BaseResponse carrying CommentInfo entries
 * in detail.
 */
package com.lanvavia.movienext.net.api;

import com.lanvavia.movienext.model.CommentInfo;
import com.lanvavia.movienext.net.BaseResponse;

import java.util.List;

public class WeiboCommentList {

    public static final String URL = "weiboComment/list";

    public static class Response extends BaseResponse {

        public List<CommentInfo> detail;

    }

}
