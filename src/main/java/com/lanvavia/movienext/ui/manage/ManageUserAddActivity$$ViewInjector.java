/*
 * Binds the five form views of a ManageUserAddActivity and routes taps on the avatar view to its
 * selectAvatar method; reset nulls the field references. Each lookup is required, so a layout
 * lacking one of these ids stops injection with an error.
 */
package com.lanvavia.movienext.ui.manage;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvavia.movienext.R;

public class ManageUserAddActivity$$ViewInjector<T extends com.lanvavia.movienext.ui.manage.ManageUserAddActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar, "field 'topBar'");
    target.topBar = finder.castView(view, R.id.topbar, "field 'topBar'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView' and method 'selectAvatar'");
    target.avatarView = finder.castView(view, R.id.avatar, "field 'avatarView'");
    // ButterKnife's debouncing listener drops clicks that arrive before its posted re-enable runs,
    // so a quick double tap calls selectAvatar once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.selectAvatar();
        }
      });
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.brief, "field 'briefView'");
    target.briefView = finder.castView(view, R.id.brief, "field 'briefView'");
    view = finder.findRequiredView(source, R.id.vip, "field 'vipView'");
    target.vipView = finder.castView(view, R.id.vip, "field 'vipView'");
  }

  /**
   * Only the field references are cleared; the click listener stays on the avatar view.
   */
  @Override public void reset(T target) {
    target.topBar = null;
    target.avatarView = null;
    target.nameView = null;
    target.briefView = null;
    target.vipView = null;
  }
}
