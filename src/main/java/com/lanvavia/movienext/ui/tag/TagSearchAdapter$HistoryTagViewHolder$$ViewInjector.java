/*
 * Binds the history row holder's contentView to the TextView with id content, failing injection if
 * the row lacks it; reset sets the field back to null.
 */
package com.lanvavia.movienext.ui.tag;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class TagSearchAdapter$HistoryTagViewHolder$$ViewInjector<T extends com.lanvavia.movienext.ui.tag.TagSearchAdapter.HistoryTagViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.contentView = finder.castView(finder.findRequiredView(source, R.id.content, "field 'contentView'"), R.id.content, "field 'contentView'");
  }

  @Override public void reset(T target) {
    target.contentView = null;
  }
}
