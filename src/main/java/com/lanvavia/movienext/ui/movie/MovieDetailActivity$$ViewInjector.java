/*
 * Wires the three annotated views of MovieDetailActivity. inject looks up each id in source
 * through finder, which requires the view to exist, then casts it and assigns the matching field:
 * topbar to topBar, loadview to loadView and recycler to mDRecyclerView. reset sets the same three
 * fields back to null.
 */
package com.lanvavia.movienext.ui.movie;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class MovieDetailActivity$$ViewInjector<T extends MovieDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar, "field 'topBar'");
    target.topBar = finder.castView(view, R.id.topbar, "field 'topBar'");
    view = finder.findRequiredView(source, R.id.loadview, "field 'loadView'");
    target.loadView = finder.castView(view, R.id.loadview, "field 'loadView'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'mDRecyclerView'");
    target.mDRecyclerView = finder.castView(view, R.id.recycler, "field 'mDRecyclerView'");
  }

  @Override public void reset(T target) {
    target.topBar = null;
    target.loadView = null;
    target.mDRecyclerView = null;
  }
}
