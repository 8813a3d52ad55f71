/*
 * Relative path of the hot-entry creation endpoint, resolved against BASE_URL by RestClient.
 */
package com.lanvavia.movienext.net.api;

public class HotCreate {
    public static final String URL = "hot/create";
}
