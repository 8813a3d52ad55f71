/*
 * Binds the activity's recycler field to the view with id recycler, cast to the field's type,
 * failing injection if that view is missing; reset sets the field back to null.
 */
package com.lanvavia.movienext.ui.tag;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class TagListRecentlyActivity$$ViewInjector<T extends com.lanvavia.movienext.ui.tag.TagListRecentlyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mDRecyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler, "field 'mDRecyclerView'"), R.id.recycler, "field 'mDRecyclerView'");
  }

  @Override public void reset(T target) {
    target.mDRecyclerView = null;
  }
}
