/*
 * Holds only the weibo/switch path; no response type is declared.
 */
package com.lanvavia.movienext.net.api;

public class WeiboSwitch {

    public static final String URL = "weibo/switch";

}
