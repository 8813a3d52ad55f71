/*
 * Binds the recycler wrapper of TagListHotActivity by its ID, failing with the field name when the
 * view is missing, and casts it into the target; reset sets the field back to null.
 */
package com.lanvavia.movienext.ui.tag;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class TagListHotActivity$$ViewInjector<T extends com.lanvavia.movienext.ui.tag.TagListHotActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mDRecyclerView'");
    target.mDRecyclerView = finder.castView(view, R.id.recycler, "field 'mDRecyclerView'");
  }

  @Override public void reset(T target) {
    target.mDRecyclerView = null;
  }
}
