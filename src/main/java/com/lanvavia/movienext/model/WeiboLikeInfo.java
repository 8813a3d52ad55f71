package com.lanvavia.movienext.model;

/**
 * A like of the current user, matched against weibo ids by the bundleLikes() of the responses.
 */
public class WeiboLikeInfo {
    /**
     * The only key read. It holds a weibo id, not an id of the like.
     */
    private int weiboId;

    public int getWeiboId() {
        return weiboId;
    }
}
