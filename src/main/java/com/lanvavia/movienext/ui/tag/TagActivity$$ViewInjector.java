/*
 * Binds TagActivity's top bar, recycler wrapper and load view: inject looks each one up by its ID
 * in the given source, fails with the named field in its message when a view is absent, and casts
 * it into the target's field; reset sets all three fields back to null.
 */
package com.lanvavia.movienext.ui.tag;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class TagActivity$$ViewInjector<T extends com.lanvavia.movienext.ui.tag.TagActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.topbar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'mDRecyclerView'");
    target.mDRecyclerView = finder.castView(view, R.id.recycler, "field 'mDRecyclerView'");
    view = finder.findRequiredView(source, R.id.loadview, "field 'mLoadView'");
    target.mLoadView = finder.castView(view, R.id.loadview, "field 'mLoadView'");
  }

  @Override public void reset(T target) {
    target.mTopBar = null;
    target.mDRecyclerView = null;
    target.mLoadView = null;
  }
}
