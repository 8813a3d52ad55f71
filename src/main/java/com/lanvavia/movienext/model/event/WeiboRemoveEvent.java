/*
 * Event carrying the weibo being removed, set once in the constructor and read through its getter.
 */
package com.lanvavia.movienext.model.event;

import com.lanvavia.movienext.model.WeiboInfo;

public class WeiboRemoveEvent {

    private WeiboInfo weibo;

    public WeiboRemoveEvent(final WeiboInfo weibo) {
        this.weibo = weibo;
    }

    public WeiboInfo getWeibo() {
        return weibo;
    }
}
