package com.lanvavia.movienext.model;

/**
 * A notice that a user liked or commented on one of your marks.
 */
public class MessageInfo {
    /**
     * Unix seconds.
     */
    private long updated_at;
    private String photoThumbUrl;
    private UserInfo user;

    public long getUpdated_at() {
        return updated_at;
    }

    public String getPhotoThumbUrl() {
        return photoThumbUrl;
    }

    public UserInfo getUser() {
        return user;
    }

    /**
     * These three read through user and throw when the message has no user.
     */
    public String getAvatarUrl() {
        return user.getAvatarUrl();
    }

    public String getUsername() {
        return user.getUsername();
    }

    public boolean isVerified() {
        return user.isVerified();
    }
}
