/*
 * Binds the top bar, the search field and the user list of a ManageUserChangeActivity from its
 * layout, and injection fails when any id is missing. reset nulls those three fields so the
 * activity no longer holds its views.
 */
package com.lanvavia.movienext.ui.manage;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class ManageUserChangeActivity$$ViewInjector<T extends com.lanvavia.movienext.ui.manage.ManageUserChangeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar, "field 'topBar'");
    target.topBar = finder.castView(view, R.id.topbar, "field 'topBar'");
    view = finder.findRequiredView(source, R.id.search, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.topBar = null;
    target.searchView = null;
    target.listView = null;
  }
}
