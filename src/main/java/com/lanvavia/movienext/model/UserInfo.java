/*
 * A read-only user profile with getters and no setters. It is Serializable because WeiboInfo,
 * which is Serializable, holds one. MessageInfo forwards the avatar, the name and isVerified from
 * it. The counts and the verified, admin and fake flags have no defaults beyond Java's 0 and
 * false.
 */
package com.lanvavia.movienext.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private int id;
    private String username;
    private String avatarUrl;
    private String brief;
    private boolean verified;
    private boolean admin;
    private boolean fake;
    private int weiboCount;
    private int likedCount;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBrief() {
        return brief;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isFake() {
        return fake;
    }

    public int getWeiboCount() {
        return weiboCount;
    }

    public int getLikedCount() {
        return likedCount;
    }
}
