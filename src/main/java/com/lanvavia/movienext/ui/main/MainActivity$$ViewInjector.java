/*
 * Binds MainActivity's tab host to the layout's android.R.id.tabhost view through ButterKnife, and
 * clears the reference again on reset.
 */
package com.lanvavia.movienext.ui.main;

import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming tabHost if the layout lacks the view, so a
    // layout change cannot leave the field silently null.
    view = finder.findRequiredView(source, android.R.id.tabhost, "field 'tabHost'");
    target.tabHost = finder.castView(view, android.R.id.tabhost, "field 'tabHost'");
  }

  @Override public void reset(T target) {
    target.tabHost = null;
  }
}
