/*
 * Binds the tag row holder's iconView and contentView to the views with ids icon and content,
 * casting each to its field type. Injection fails if either id is missing, and reset sets both
 * fields to null.
 */
package com.lanvavia.movienext.ui.tag;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class TagSearchAdapter$TagViewHolder$$ViewInjector<T extends com.lanvavia.movienext.ui.tag.TagSearchAdapter.TagViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.iconView = finder.castView(finder.findRequiredView(source, R.id.icon, "field 'iconView'"), R.id.icon, "field 'iconView'");
    target.contentView = finder.castView(finder.findRequiredView(source, R.id.content, "field 'contentView'"), R.id.content, "field 'contentView'");
  }

  @Override public void reset(T target) {
    target.iconView = null;
    target.contentView = null;
  }
}
