/*
 * Connects MarkDialog's annotated fields to views in its layout: inject looks each id up in the
 * given source and assigns it, and reset sets the same twelve fields back to null.
 */
package com.lanvavia.movienext.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

import org.apmem.tools.layouts.FlowLayout;

// Generated code from Butter Knife. Do not modify!
public class MarkDialog$$ViewInjector<T extends MarkDialog> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws when an id is missing from source, naming the field in its message;
   * castView then casts the view to the field's declared type, such as ImageView, TextView or
   * FlowLayout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.userFrame = finder.findRequiredView(source, R.id.user_frame, "field 'userFrame'");
    target.avatarView = finder.castView(finder.findRequiredView(source, R.id.avatar, "field 'avatarView'"), R.id.avatar, "field 'avatarView'");
    target.vipView = finder.castView(finder.findRequiredView(source, R.id.vip, "field 'vipView'"), R.id.vip, "field 'vipView'");
    target.nameView = finder.castView(finder.findRequiredView(source, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'");
    target.timeView = finder.castView(finder.findRequiredView(source, R.id.time, "field 'timeView'"), R.id.time, "field 'timeView'");
    // Fields declared as plain View, like this one, are assigned without a cast.
    target.closeButton = finder.findRequiredView(source, R.id.btn_close, "field 'closeButton'");
    target.contentView = finder.castView(finder.findRequiredView(source, R.id.content, "field 'contentView'"), R.id.content, "field 'contentView'");
    target.flowLayout = finder.castView(finder.findRequiredView(source, R.id.flow_layout, "field 'flowLayout'"), R.id.flow_layout, "field 'flowLayout'");
    target.shareButton = finder.findRequiredView(source, R.id.btn_share, "field 'shareButton'");
    target.likeButton = finder.findRequiredView(source, R.id.btn_like, "field 'likeButton'");
    target.likeTextView = finder.castView(finder.findRequiredView(source, R.id.text_like, "field 'likeTextView'"), R.id.text_like, "field 'likeTextView'");
    target.moreButton = finder.findRequiredView(source, R.id.btn_more, "field 'moreButton'");
  }

  /**
   * Dropping every view reference lets the views be collected while the MarkDialog object itself
   * lives on.
   */
  @Override public void reset(T target) {
    target.userFrame = null;
    target.avatarView = null;
    target.vipView = null;
    target.nameView = null;
    target.timeView = null;
    target.closeButton = null;
    target.contentView = null;
    target.flowLayout = null;
    target.shareButton = null;
    target.likeButton = null;
    target.likeTextView = null;
    target.moreButton = null;
  }
}
