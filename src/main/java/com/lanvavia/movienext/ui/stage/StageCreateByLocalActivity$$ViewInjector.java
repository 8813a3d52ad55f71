/*
 * ButterKnife injector for StageCreateByLocalActivity. inject finds the top bar and the image view
 * by id in the given source and assigns them to the activity's fields, and reset sets both fields
 * back to null.
 */
package com.lanvavia.movienext.ui.stage;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.view.TopBar;

public class StageCreateByLocalActivity$$ViewInjector<T extends StageCreateByLocalActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
      // findRequiredView fails when the id is absent, and the quoted field name goes into that
      // error message.
      view = finder.findRequiredView(source, R.id.topbar, "field 'topBar'");
      target.topBar = finder.castView(view, R.id.topbar, "field 'topBar'");
      view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
      target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
  }

  @Override public void reset(T target) {
    target.topBar = null;
    target.imageView = null;
  }
}
