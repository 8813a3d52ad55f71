package com.lanvavia.movienext.ui.discover;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

/**
 * Binds the top bar and the list; binding fails if either id is missing from activity_share.
 */
public class ShareActivity$$ViewInjector<T extends ShareActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.topBar = finder.castView(finder.findRequiredView(source, R.id.topbar, "field 'topBar'"), R.id.topbar, "field 'topBar'");
    target.mDRecyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler, "field 'mDRecyclerView'"), R.id.recycler, "field 'mDRecyclerView'");
  }

  /**
   * Clears both view fields so the activity holds no views; inject must run again before either
   * field is used.
   */
  @Override public void reset(T target) {
    target.topBar = null;
    target.mDRecyclerView = null;
  }
}
