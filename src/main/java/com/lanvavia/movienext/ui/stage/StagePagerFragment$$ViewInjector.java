/*
 * Binds StagePagerFragment's stage item view. inject finds the required view with id stageitem in
 * the source and casts it into mStageItemView, and reset clears that field to null.
 */
package com.lanvavia.movienext.ui.stage;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class StagePagerFragment$$ViewInjector<T extends com.lanvavia.movienext.ui.stage.StagePagerFragment>
        implements ButterKnife.Injector<T> {

    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.mStageItemView = finder.castView(
                finder.findRequiredView(source, R.id.stageitem, "field 'mStageItemView'"),
                R.id.stageitem,
                "field 'mStageItemView'");
    }

    public void reset(T target) {
        target.mStageItemView = null;
    }
}
