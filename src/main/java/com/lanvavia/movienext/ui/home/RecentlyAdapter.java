/*
 * Binds WeiboInfo items to stage item views, showing each weibo's stage together with that weibo.
 */
package com.lanvavia.movienext.ui.home;

import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.ui.stage.BaseStageItemAdapter;
import com.lanvavia.movienext.view.StageItemView;

import java.util.List;

/**
 * 首页近遇到的片Adapter
 */
public class RecentlyAdapter extends BaseStageItemAdapter<WeiboInfo> {

    public RecentlyAdapter(List<WeiboInfo> models) {
        super(models);
    }

    @Override
    public void onBindStageItemView(StageItemView view, int position) {
        WeiboInfo weibo = getItem(position);

        // A null entry or one without a stage hides its view; otherwise the stage and weibo are
        // set, with null as the third argument, and the view redraws.
        if (weibo == null || weibo.getStage() == null) {
            view.hide();
        } else {
            view.setStageSetInfo(weibo.getStage(), weibo, null);
            view.updateView();
        }
    }
}
