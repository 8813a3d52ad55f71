/*
 * A read-only stage record. The movie getters check for null, so a stage without a movie gives 0
 * or null instead of throwing.
 */
package com.lanvavia.movienext.model;

import java.io.Serializable;
import java.util.List;

/**
 * A still of a movie with the marks placed on it.
 */
public class StageInfo implements Serializable {
    private int id;
    private int width;
    private int height;
    private String photoThumbUrl;
    private String photoGalleryUrl;
    private MovieInfo movie;
    private List<WeiboInfo> weibos;

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPhotoThumbUrl() {
        return photoThumbUrl;
    }

    public String getPhotoGalleryUrl() {
        return photoGalleryUrl;
    }

    public MovieInfo getMovie() {
        return movie;
    }

    public int getMovieId() {
        // Returns 0 when the stage has no movie. For example, a null movie gives 0, while a movie
        // with id 42 gives 42.
        return movie == null ? 0 : movie.getId();
    }

    public String getMovieName() {
        return movie == null ? null : movie.getName();
    }

    public String getMoviePosterUrl() {
        return movie == null ? null : movie.getLogoUrl();
    }

    public List<WeiboInfo> getWeibos() {
        return weibos;
    }

    /**
     * The content of the first mark, or "" when the stage has none.
     */
    public String getFirstWeibo() {
        // Null entries in the list are skipped, so the first non-null mark supplies the text, and
        // that text can itself be null.
        if (weibos != null) {
            for (WeiboInfo weibo : weibos) {
                if (weibo != null) {
                    return weibo.getContent();
                }
            }
        }
        return "";
    }
}
