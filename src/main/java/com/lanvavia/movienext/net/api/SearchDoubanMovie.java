/*
 * Absolute URL, so RestClient uses it unchanged instead of prefixing BASE_URL.
 */
package com.lanvavia.movienext.net.api;

public class SearchDoubanMovie {
    public static final String URL = "http://movie.douban.com/subject_search";
}
