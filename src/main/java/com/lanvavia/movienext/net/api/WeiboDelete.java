/*
 * Holds only the weibo/remove path; no response type is declared.
 */
package com.lanvavia.movienext.net.api;

public class WeiboDelete {

    public static final String URL = "weibo/remove";

}
