/*
 * Finds the history row's content text view by id and stores it in the holder, stopping with the
 * quoted field name if the row lacks it; reset clears the field.
 */
package com.lanvavia.movienext.ui.movie;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class MovieSearchAdapter$HistoryViewHolder$$ViewInjector<T extends com.lanvavia.movienext.ui.movie.MovieSearchAdapter.HistoryViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.content, "field 'contentView'");
  }

  @Override public void reset(T target) {
    target.contentView = null;
  }
}
