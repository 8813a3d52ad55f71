/*
 * Binds a hot-tag row's two text views: inject finds each by ID in the source, fails naming the
 * field when one is missing, and casts each into the holder; reset clears both fields to null.
 */
package com.lanvavia.movienext.ui.tag;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class TagListHotAdapter$ItemViewHolder$$ViewInjector<T extends com.lanvavia.movienext.ui.tag.TagListHotAdapter.ItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tag, "field 'tagView'");
    target.tagView = finder.castView(view, R.id.tag, "field 'tagView'");
    view = finder.findRequiredView(source, R.id.time, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.time, "field 'timeView'");
  }

  @Override public void reset(T target) {
    target.tagView = null;
    target.timeView = null;
  }
}
