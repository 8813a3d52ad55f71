/*
 * Relative path of the feed creation endpoint, resolved against BASE_URL by RestClient.
 */
package com.lanvavia.movienext.net.api;

public class FeedCreate {
    public static final String URL = "feed/create";
}
