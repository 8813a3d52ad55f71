/*
 * Binds dialog_share's views to ShareDialog's fields when ButterKnife.inject runs, and clears them
 * again in reset.
 */
package com.lanvavia.movienext.ui.dialog;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

// Generated code from Butter Knife. Do not modify!
public class ShareDialog$$ViewInjector<T extends ShareDialog> implements ButterKnife.Injector<T> {
  /**
   * Binds the preview views and the platform buttons from dialog_share; every id is required.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // castView casts to the field's type, so a layout view of another type fails here instead of
    // later.
    target.imageView = finder.castView(finder.findRequiredView(source, R.id.share_image, "field 'imageView'"), R.id.share_image, "field 'imageView'");
    target.weiboView = finder.castView(finder.findRequiredView(source, R.id.share_weibo, "field 'weiboView'"), R.id.share_weibo, "field 'weiboView'");
    // The three buttons are plain View fields, so no cast is needed.
    target.sinaButton = finder.findRequiredView(source, R.id.share_sina, "field 'sinaButton'");
    target.wechatButton = finder.findRequiredView(source, R.id.share_wechat, "field 'wechatButton'");
    target.cancelButton = finder.findRequiredView(source, R.id.share_cancel, "field 'cancelButton'");
  }

  /**
   * Nulls each of the five fields that inject set.
   */
  @Override public void reset(T target) {
    target.imageView = null;
    target.weiboView = null;
    target.sinaButton = null;
    target.wechatButton = null;
    target.cancelButton = null;
  }
}
