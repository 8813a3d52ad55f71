package com.lanvavia.movienext.model;

/**
 * A mark a user created or liked.
 */
public class UserWeiboInfo {
    /**
     * A separate key, so the id is known even when weibo is null.
     */
    private int weibo_id;
    private WeiboInfo weibo;

    public int getWeibo_id() {
        return weibo_id;
    }

    public WeiboInfo getWeibo() {
        return weibo;
    }
}
