/*
 * A read-only movie record with getters and no setters. It is Serializable because StageInfo,
 * which is Serializable, holds one in its movie field.
 */
package com.lanvavia.movienext.model;

import java.io.Serializable;

public class MovieInfo implements Serializable {
    private int id;
    private int douban_id;
    private String name;
    private String director;
    private String actors;
    private String logoUrl;

    public int getId() {
        return id;
    }

    public int getDouban_id() {
        return douban_id;
    }

    public String getName() {
        return name;
    }

    public String getDirector() {
        return director;
    }

    public String getActors() {
        return actors;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
