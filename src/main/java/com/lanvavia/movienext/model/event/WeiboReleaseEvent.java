/*
 * Immutable event that pairs a stage id with a weibo; both values are fixed in the constructor and
 * only read afterwards.
 */
package com.lanvavia.movienext.model.event;

import com.lanvavia.movienext.model.WeiboInfo;

public class WeiboReleaseEvent {
    private final int mStageId;
    private final WeiboInfo weibo;

    public WeiboReleaseEvent(final int stageId, final WeiboInfo weiboInfo) {
        mStageId = stageId;
        weibo = weiboInfo;
    }

    public int getStageId() {
        return mStageId;
    }

    public WeiboInfo getWeibo() {
        return weibo;
    }
}
