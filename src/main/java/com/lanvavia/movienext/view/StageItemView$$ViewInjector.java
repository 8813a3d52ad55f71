/*
 * Binds StageItemView's eight fields to the views with matching ids in source, and clears them in
 * reset. The stub, stage, icon and name views are cast to their declared types. The header stub is
 * bound here but its inflated children are not, so StageItemView looks those up itself after
 * inflating the stub.
 */
package com.lanvavia.movienext.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class StageItemView$$ViewInjector<T extends com.lanvavia.movienext.view.StageItemView> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.header_stub, "field 'headerStub'");
        target.headerStub = finder.castView(view, R.id.header_stub, "field 'headerStub'");
        view = finder.findRequiredView(source, R.id.stage, "field 'stageView'");
        target.stageView = finder.castView(view, R.id.stage, "field 'stageView'");
        view = finder.findRequiredView(source, R.id.movie_icon, "field 'movieIconView'");
        target.movieIconView = finder.castView(view, R.id.movie_icon, "field 'movieIconView'");
        view = finder.findRequiredView(source, R.id.movie_name, "field 'movieNameView'");
        target.movieNameView = finder.castView(view, R.id.movie_name, "field 'movieNameView'");
        view = finder.findRequiredView(source, R.id.btn_movie, "field 'movieButton'");
        // The four button fields are declared as plain View, so the found view is stored without a
        // cast.
        target.movieButton = view;
        view = finder.findRequiredView(source, R.id.btn_stage_more, "field 'moreButton'");
        target.moreButton = view;
        view = finder.findRequiredView(source, R.id.btn_stage_share, "field 'shareButton'");
        target.shareButton = view;
        view = finder.findRequiredView(source, R.id.btn_stage_add, "field 'addButton'");
        target.addButton = view;
    }

    /**
     * All eight fields are nulled, the stub included, so the card keeps no references to these
     * views.
     */
    @Override public void reset(T target) {
        target.headerStub = null;
        target.stageView = null;
        target.movieIconView = null;
        target.movieNameView = null;
        target.movieButton = null;
        target.moreButton = null;
        target.shareButton = null;
        target.addButton = null;
    }
}
