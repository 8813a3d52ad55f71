package com.lanvavia.movienext.model;

/**
 * A movie on one of the curated movie lists.
 */
public class FeedInfo {
    /**
     * Unlike the other models, the id here is a string, while movie_id is numeric.
     */
    private String id;
    private int movie_id;
    private String title;
    private String posterUrl;

    public String getId() {
        return id;
    }

    public int getMovie_id() {
        return movie_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPosterUrl() {
        return posterUrl;
    }
}
