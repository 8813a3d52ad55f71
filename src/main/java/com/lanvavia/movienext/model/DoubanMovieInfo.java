package com.lanvavia.movienext.model;

/**
 * A movie found on the Douban search page; also kept in the search history.
 */
public class DoubanMovieInfo {
    public String id;
    public String logo;
    public String title;

    /**
     * Keeps the three values as given; none is checked for null.
     */
    public DoubanMovieInfo(String id, String logo, String title) {
        this.id = id;
        this.logo = logo;
        this.title = title;
    }
}
