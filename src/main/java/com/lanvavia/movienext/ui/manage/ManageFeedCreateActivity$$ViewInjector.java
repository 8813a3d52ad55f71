/*
 * Binds the feed-creation screen. The back and crop views are cast to their field types and get
 * debounced clicks to back() and crop(). The progress bar, type container, spinner and image are
 * only stored as fields. reset nulls all six fields, matching every assignment made in inject.
 */
package com.lanvavia.movienext.ui.manage;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lanvavia.movienext.R;

public class ManageFeedCreateActivity$$ViewInjector<T extends com.lanvavia.movienext.ui.manage.ManageFeedCreateActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'backView' and method 'back'");
    // castView checks the found view against the field's declared type and reports a mismatch
    // using the given description.
    target.backView = finder.castView(view, R.id.back, "field 'backView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.crop, "field 'cropView' and method 'crop'");
    target.cropView = finder.castView(view, R.id.crop, "field 'cropView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.crop();
        }
      });
    view = finder.findRequiredView(source, R.id.number_progress_bar, "field 'numberProgressBar'");
    target.numberProgressBar = finder.castView(view, R.id.number_progress_bar, "field 'numberProgressBar'");
    // There is no cast here because typeLayout is declared as a plain View.
    target.typeLayout = finder.findRequiredView(source, R.id.type_layout, "field 'typeLayout'");
    view = finder.findRequiredView(source, R.id.type_spinner, "field 'typeSpinner'");
    target.typeSpinner = finder.castView(view, R.id.type_spinner, "field 'typeSpinner'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
  }

  @Override public void reset(T target) {
    target.backView = null;
    target.cropView = null;
    target.numberProgressBar = null;
    target.typeLayout = null;
    target.typeSpinner = null;
    target.imageView = null;
  }
}
