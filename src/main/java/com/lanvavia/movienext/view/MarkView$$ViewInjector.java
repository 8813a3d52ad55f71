/*
 * Binds the six MarkView child views to the view's fields by resource id, and clears them again.
 * inject looks up each id in the given source through the finder, which fails with the quoted
 * field description when a required view is absent. It then casts the view to the field's type.
 * reset nulls the same fields so the view tree is no longer referenced from the target.
 */
package com.lanvavia.movienext.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lanvavia.movienext.R;

public class MarkView$$ViewInjector<T extends MarkView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.avatarView = finder.castView(finder.findRequiredView(source, R.id.mark_avatar, "field 'avatarView'"), R.id.mark_avatar, "field 'avatarView'");
    target.vipView = finder.castView(finder.findRequiredView(source, R.id.mark_vip, "field 'vipView'"), R.id.mark_vip, "field 'vipView'");
    // contentLayout is declared as a plain View, so it is stored without a cast.
    target.contentLayout = finder.findRequiredView(source, R.id.mark_content_layout, "field 'contentLayout'");
    target.contentView = finder.castView(finder.findRequiredView(source, R.id.mark_content, "field 'contentView'"), R.id.mark_content, "field 'contentView'");
    target.tag1View = finder.castView(finder.findRequiredView(source, R.id.mark_tag1, "field 'tag1View'"), R.id.mark_tag1, "field 'tag1View'");
    target.tag2View = finder.castView(finder.findRequiredView(source, R.id.mark_tag2, "field 'tag2View'"), R.id.mark_tag2, "field 'tag2View'");
  }

  @Override public void reset(T target) {
    target.avatarView = null;
    target.vipView = null;
    target.contentLayout = null;
    target.contentView = null;
    target.tag1View = null;
    target.tag2View = null;
  }
}
