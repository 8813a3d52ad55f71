/*
 * Links a tag title and its TagInfo to the mark it is used on. It is Serializable because
 * WeiboInfo holds a list of these.
 */
package com.lanvavia.movienext.model;

import java.io.Serializable;

/**
 * A tag used on a mark.
 */
public class TagWeiboInfo implements Serializable {
    private String tagTitle;
    private long created_at;
    private TagInfo tag;
    private WeiboInfo weibo;

    public String getTagTitle() {
        return tagTitle;
    }

    public long getCreated_at() {
        return created_at;
    }

    public TagInfo getTag() {
        return tag;
    }

    public WeiboInfo getWeibo() {
        return weibo;
    }
}
