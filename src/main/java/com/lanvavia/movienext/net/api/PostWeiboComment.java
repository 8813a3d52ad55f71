/*
 * Relative endpoint path for creating a weibo comment.
 */
package com.lanvavia.movienext.net.api;

public class PostWeiboComment {
    public static final String URL = "weiboComment/create";
}
