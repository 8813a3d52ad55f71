/*
 * Binds MovieListFragment's recycler and load-view fields by resource id on inject, stopping with
 * the quoted field name when a required view is missing. reset sets both fields back to null so
 * the fragment no longer holds its views.
 */
package com.lanvavia.movienext.ui.movie;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class MovieListFragment$$ViewInjector<T extends com.lanvavia.movienext.ui.movie.MovieListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mDRecyclerView'");
    target.mDRecyclerView = finder.castView(view, R.id.recycler, "field 'mDRecyclerView'");
    view = finder.findRequiredView(source, R.id.loadview, "field 'mLoadView'");
    target.mLoadView = finder.castView(view, R.id.loadview, "field 'mLoadView'");
  }

  @Override public void reset(T target) {
    target.mDRecyclerView = null;
    target.mLoadView = null;
  }
}
