/*
 * Copies the fragment's two annotated views into its fields: inject finds each one by id in the
 * source, casts it to the field's type and fails with the quoted field name if a required view is
 * missing; reset sets both fields back to null so the fragment keeps no references to torn-down
 * views.
 */
package com.lanvavia.movienext.ui.account;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.view.DRecyclerView;
import com.lanvavia.movienext.view.TopBar;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class UserFragment$$ViewInjector<T extends com.lanvavia.movienext.ui.account.UserFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar, "field 'topBar'");
    target.topBar = finder.castView(view, R.id.topbar, "field 'topBar'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'mDRecyclerView'");
    target.mDRecyclerView = finder.castView(view, R.id.recycler, "field 'mDRecyclerView'");
  }

  @Override public void reset(T target) {
    target.topBar = null;
    target.mDRecyclerView = null;
  }
}
