/*
 * Copies PhotoViewActivity's back, indicator, save and pager views into its fields, and sends
 * debounced clicks on back to back and on save to saveImage; reset nulls the four fields again.
 * Each id is looked up with the finder's required lookup and cast to its field's type.
 */
package com.lanvavia.movienext.ui.weibo;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvavia.movienext.R;

public class PhotoViewActivity$$ViewInjector<T extends com.lanvavia.movienext.ui.weibo.PhotoViewActivity> implements ButterKnife.Injector<T> {

  /**
   * The back and save views get their click listener right after their field is set, using the
   * same view reference.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'backView' and method 'back'");
    target.backView = finder.castView(view, R.id.back, "field 'backView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicatorView'");
    target.indicatorView = finder.castView(view, R.id.indicator, "field 'indicatorView'");
    view = finder.findRequiredView(source, R.id.save, "field 'saveView' and method 'saveImage'");
    target.saveView = finder.castView(view, R.id.save, "field 'saveView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.saveImage();
        }
      });
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mImagePager'");
    target.mImagePager = finder.castView(view, R.id.viewpager, "field 'mImagePager'");
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.backView = null;
    target.indicatorView = null;
    target.saveView = null;
    target.mImagePager = null;
  }
}
