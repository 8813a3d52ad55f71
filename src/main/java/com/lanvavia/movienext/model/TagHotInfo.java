package com.lanvavia.movienext.model;

/**
 * A tag with the number of times it was used.
 */
public class TagHotInfo {
    /**
     * Sent as its own key beside the nested tag.
     */
    private String tagTitle;
    private int count;
    private TagInfo tag;

    public String getTagTitle() {
        return tagTitle;
    }

    public int getCount() {
        return count;
    }

    public TagInfo getTag() {
        return tag;
    }
}
