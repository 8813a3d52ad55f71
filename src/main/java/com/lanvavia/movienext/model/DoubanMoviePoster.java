package com.lanvavia.movienext.model;

/**
 * A poster from a Douban photo page; url is the thumbnail.
 */
public class DoubanMoviePoster {
    /**
     * Same shape as DoubanMoviePhoto plus a name, but with no gallery url helper.
     */
    public String id;
    public String url;
    public String prop;
    public String name;
}
