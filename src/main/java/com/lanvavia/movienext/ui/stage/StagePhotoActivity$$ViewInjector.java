/*
 * Binds the three views of StagePhotoActivity by id. inject looks up each one as a required view
 * in the source, and reset sets all three fields back to null.
 */
package com.lanvavia.movienext.ui.stage;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class StagePhotoActivity$$ViewInjector<T extends com.lanvavia.movienext.ui.stage.StagePhotoActivity>
        implements ButterKnife.Injector<T> {

    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // The back button is kept as a plain View, so unlike the radio group and the pager it
        // needs no cast.
        target.backView = finder.findRequiredView(source, R.id.btn_back, "field 'backView'");
        target.tabGroup = finder.castView(
                finder.findRequiredView(source, R.id.tab_group, "field 'tabGroup'"),
                R.id.tab_group,
                "field 'tabGroup'");
        target.mViewPager = finder.castView(
                finder.findRequiredView(source, R.id.pager, "field 'mViewPager'"),
                R.id.pager,
                "field 'mViewPager'");
    }

    public void reset(T target) {
        target.backView = null;
        target.tabGroup = null;
        target.mViewPager = null;
    }
}
