package com.lanvavia.movienext.model;

/**
 * A still or screenshot from a Douban photo page; url is the thumbnail.
 */
public class DoubanMoviePhoto {
    public String id;
    public String url;
    public String prop;

    public String getThumbUrl() {
        return url;
    }

    /**
     * The large picture lives beside the thumbnail, under "photo" instead of "thumb".
     */
    public String getGalleryUrl() {
        // Every "thumb" in the url is replaced. A url without it comes back unchanged, and a null
        // url throws.
        return url.replace("thumb", "photo");
    }
}
