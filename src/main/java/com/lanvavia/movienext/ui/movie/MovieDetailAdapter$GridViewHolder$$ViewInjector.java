/*
 * Binds the grid holder's two views by id: inject looks up each required view in the source and
 * casts it into the matching field of MovieDetailAdapter.GridViewHolder.
 */
package com.lanvavia.movienext.ui.movie;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class MovieDetailAdapter$GridViewHolder$$ViewInjector<T extends MovieDetailAdapter.GridViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stage_icon, "field 'stageView'");
    target.stageView = finder.castView(view, R.id.stage_icon, "field 'stageView'");
    view = finder.findRequiredView(source, R.id.stage_marks, "field 'marksView'");
    target.marksView = finder.castView(view, R.id.stage_marks, "field 'marksView'");
  }

  /**
   * Nulls both fields so the holder keeps no references to views that are being released.
   */
  @Override public void reset(T target) {
    target.stageView = null;
    target.marksView = null;
  }
}
