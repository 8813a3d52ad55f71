/*
 * Binds the fragment's recycler view and load view by resource id: inject looks each one up as
 * required and casts it into the matching target field, and reset sets both fields back to null.
 */
package com.lanvavia.movienext.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.view.DRecyclerView;
import com.lanvavia.movienext.view.LoadView;

public class HotFragment$$ViewInjector<T extends HotFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, so a missing view produces an error that says which
    // field failed.
    view = finder.findRequiredView(source, R.id.recycler, "field 'mDRecyclerView'");
    target.mDRecyclerView = finder.castView(view, R.id.recycler, "field 'mDRecyclerView'");
    view = finder.findRequiredView(source, R.id.loadview, "field 'loadView'");
    target.loadView = finder.castView(view, R.id.loadview, "field 'loadView'");
  }

  @Override public void reset(T target) {
    target.mDRecyclerView = null;
    target.loadView = null;
  }
}
