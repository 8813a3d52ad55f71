/*
 * Binds the poster grid screen's top bar, grid and load view into the activity's fields, casting
 * each to its declared type. There are no click bindings here; the grid's item clicks are set up
 * by the activity itself. reset nulls the same three fields.
 */
package com.lanvavia.movienext.ui.manage;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.view.LoadView;
import com.lanvavia.movienext.view.TopBar;

public class ManageMoviePosterActivity$$ViewInjector<T extends com.lanvavia.movienext.ui.manage.ManageMoviePosterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar, "field 'topBar'");
    target.topBar = finder.castView(view, R.id.topbar, "field 'topBar'");
    view = finder.findRequiredView(source, R.id.grid, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.grid, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.loadview, "field 'loadView'");
    target.loadView = finder.castView(view, R.id.loadview, "field 'loadView'");
  }

  @Override public void reset(T target) {
    target.topBar = null;
    target.gridView = null;
    target.loadView = null;
  }
}
