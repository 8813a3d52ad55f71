package com.lanvavia.movienext.ui.stage;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.view.StageItemView;

/**
 * Binds the stage item view by id; findRequiredView fails if the layout lacks R.id.stageitem.
 */
public class StagePagerFragment$$ViewInjector<T extends com.lanvavia.movienext.ui.stage.StagePagerFragment>
        implements ButterKnife.Injector<T> {

    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.mStageItemView = (StageItemView) finder.castView(
                (View) finder.findRequiredView(source, R.id.stageitem, "field 'mStageItemView'"),
                R.id.stageitem,
                "field 'mStageItemView'");
    }

    public void reset(T target) {
        // Drops the view reference when the view is released.
        target.mStageItemView = null;
    }
}
