package com.lanvavia.movienext.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One mark (a short post) placed at x%, y% on a stage photo.
 * <p>
 * The field names of the model classes are the JSON keys the backend sends (Gson, default
 * naming); getters that derive a value from a nested object name no key of their own.
 * <ul>
 * <li>WeiboInfo: id, stage_id, content, x, y (0..100), likeCount, createdAt (unix seconds),
 * createdBy (user id), user (UserInfo), stage (StageInfo), tags (list of TagWeiboInfo);
 * "like" is kept locally (set from upweibos), not sent.</li>
 * <li>StageInfo: id, width, height, photoThumbUrl, photoGalleryUrl, movie (MovieInfo),
 * weibos (list of WeiboInfo). Movie id, name and poster come from movie.</li>
 * <li>MovieInfo: id, douban_id (number), name, director, actors, logoUrl.</li>
 * <li>UserInfo: id, username, avatarUrl, brief, verified, admin, fake, weiboCount,
 * likedCount.</li>
 * <li>HotInfo: id (the hot entry), stage_id, stage.</li>
 * <li>WeiboLikeInfo: weiboId.</li>
 * <li>TagInfo: id, title.</li>
 * <li>TagWeiboInfo: tagTitle, created_at (unix seconds), tag (TagInfo), weibo (WeiboInfo).</li>
 * <li>TagStageInfo: stage.</li>
 * <li>TagHotInfo: tagTitle, count, tag (TagInfo).</li>
 * <li>UserWeiboInfo: weibo_id, weibo (WeiboInfo).</li>
 * <li>MessageInfo: updated_at (unix seconds), photoThumbUrl, user (UserInfo); avatar, name
 * and badge come from user.</li>
 * <li>CommentInfo: body, userinfo (UserInfo).</li>
 * <li>FeedInfo: id (string), movie_id, title, posterUrl.</li>
 * <li>FirVersionInfo (fir.im): version, versionShort, changelog, installUrl.</li>
 * </ul>
 */
public class WeiboInfo implements Serializable {
    private int id;
    private int stage_id;
    private String content;
    /**
     * Percent of the stage size, not pixels. A mark at x 50, y 25 on a 640 by 360 stage sits at
     * pixel 320, 90.
     */
    private int x;
    private int y;
    private int likeCount;
    private long createdAt;
    private int createdBy;
    private UserInfo user;
    private StageInfo stage;
    private List<TagWeiboInfo> tags;
    /**
     * Not a JSON key. Gson leaves it false until bundleLikes or a like callback sets it.
     */
    private boolean like;
    /**
     * Built once from tags; editors change this list in place. Not read from JSON.
     */
    private transient List<String> tagTitles;

    public int getId() {
        return id;
    }

    public int getStage_id() {
        return stage_id;
    }

    public String getContent() {
        return content;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public StageInfo getStage() {
        return stage;
    }

    public List<TagWeiboInfo> getTags() {
        return tags;
    }

    public List<String> getTagTitles() {
        // Built on the first call and cached. Later changes to tags do not show here. Callers get
        // the cached list itself, so their edits stay. The field is transient, so a deserialized
        // copy rebuilds the list from tags.
        if (tagTitles == null) {
            tagTitles = new ArrayList<>();
            if (tags != null) {
                for (TagWeiboInfo tag : tags) {
                    // A tag with a null title adds null to the list.
                    tagTitles.add(tag.getTagTitle());
                }
            }
        }
        return tagTitles;
    }

    public boolean isLike() {
        return like;
    }

    /**
     * Sets the flag only and leaves likeCount as it is. DiscoverActivity uses it when a like
     * fails.
     */
    public void setLike(boolean like) {
        this.like = like;
    }

    /**
     * A like or unlike the server accepted: sets the flag and moves the count by one.
     */
    public void like(boolean like) {
        // Each call moves the count, so there must be exactly one call per accepted change. A
        // likeCount of 5 becomes 6 on like(true) and goes back to 5 on like(false).
        this.like = like;
        if (like) {
            likeCount++;
        } else {
            likeCount--;
        }
    }
}
