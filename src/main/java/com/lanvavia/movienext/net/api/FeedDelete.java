/*
 * Relative path of the feed deletion endpoint, resolved against BASE_URL by RestClient.
 */
package com.lanvavia.movienext.net.api;

public class FeedDelete {
    public static final String URL = "feed/delete";
}
