/*
 * Event carrying an updated weibo; the no-argument constructor leaves the weibo null, so
 * getWeibo() can return null.
 */
package com.lanvavia.movienext.model.event;

import com.lanvavia.movienext.model.WeiboInfo;

public class WeiboUpdateEvent {

    private WeiboInfo weibo;

    public WeiboUpdateEvent() {
    }

    public WeiboUpdateEvent(final WeiboInfo weibo) {
        this.weibo = weibo;
    }

    public WeiboInfo getWeibo() {
        return weibo;
    }
}
