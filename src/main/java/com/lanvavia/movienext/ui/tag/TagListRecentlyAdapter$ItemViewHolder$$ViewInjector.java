/*
 * Fills the row holder's five view fields (avatar, content, tag, time and stage) from the row view
 * by id, casting each to its field's type. Injection fails as soon as any of those ids is missing.
 * reset sets all five fields back to null, so the holder drops its references to the row's views.
 */
package com.lanvavia.movienext.ui.tag;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class TagListRecentlyAdapter$ItemViewHolder$$ViewInjector<T extends com.lanvavia.movienext.ui.tag.TagListRecentlyAdapter.ItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.avatarView = finder.castView(finder.findRequiredView(source, R.id.avatar, "field 'avatarView'"), R.id.avatar, "field 'avatarView'");
    target.contentView = finder.castView(finder.findRequiredView(source, R.id.content, "field 'contentView'"), R.id.content, "field 'contentView'");
    target.tagView = finder.castView(finder.findRequiredView(source, R.id.tag, "field 'tagView'"), R.id.tag, "field 'tagView'");
    target.timeView = finder.castView(finder.findRequiredView(source, R.id.time, "field 'timeView'"), R.id.time, "field 'timeView'");
    target.stageView = finder.castView(finder.findRequiredView(source, R.id.stage, "field 'stageView'"), R.id.stage, "field 'stageView'");
  }

  @Override public void reset(T target) {
    target.avatarView = null;
    target.contentView = null;
    target.tagView = null;
    target.timeView = null;
    target.stageView = null;
  }
}
