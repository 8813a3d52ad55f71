/*
 * Holds only the weibo/up path; no response type is declared.
 */
package com.lanvavia.movienext.net.api;

public class WeiboLike {

    public static final String URL = "weibo/up";

}
