/*
 * Binds the top bar and the two image views of a ManageTestActivity from its inflated layout, and
 * clears them again. The finder's required lookup stops injection with an error when an id is
 * missing. reset only nulls the three fields and leaves the views themselves untouched.
 */
package com.lanvavia.movienext.ui.manage;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class ManageTestActivity$$ViewInjector<T extends com.lanvavia.movienext.ui.manage.ManageTestActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.topbar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.source, "field 'sourceView'");
    target.sourceView = finder.castView(view, R.id.source, "field 'sourceView'");
    view = finder.findRequiredView(source, R.id.dest, "field 'destView'");
    target.destView = finder.castView(view, R.id.dest, "field 'destView'");
  }

  @Override public void reset(T target) {
    target.mTopBar = null;
    target.sourceView = null;
    target.destView = null;
  }
}
