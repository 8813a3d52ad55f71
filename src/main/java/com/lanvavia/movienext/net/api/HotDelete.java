/*
 * Relative path of the hot-entry deletion endpoint, resolved against BASE_URL by RestClient.
 */
package com.lanvavia.movienext.net.api;

public class HotDelete {
    public static final String URL = "hot/delete";
}
