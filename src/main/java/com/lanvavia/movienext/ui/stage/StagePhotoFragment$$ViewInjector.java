/*
 * Binds StagePhotoFragment's list view. inject finds the required view with id recycler in the
 * source and casts it into mDRecyclerView, and reset sets that field back to null.
 */
package com.lanvavia.movienext.ui.stage;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class StagePhotoFragment$$ViewInjector<T extends com.lanvavia.movienext.ui.stage.StagePhotoFragment>
        implements ButterKnife.Injector<T> {

    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.mDRecyclerView = finder.castView(
                finder.findRequiredView(source, R.id.recycler, "field 'mDRecyclerView'"),
                R.id.recycler,
                "field 'mDRecyclerView'");
    }

    public void reset(T target) {
        target.mDRecyclerView = null;
    }
}
