/*
 * Fills a search-result holder's image and name fields from the row view by id, stopping with the
 * quoted field name when either view is missing. reset sets both fields back to null.
 */
package com.lanvavia.movienext.ui.movie;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class MovieSearchAdapter$MovieViewHolder$$ViewInjector<T extends com.lanvavia.movienext.ui.movie.MovieSearchAdapter.MovieViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
  }

  @Override public void reset(T target) {
    target.imageView = null;
    target.nameView = null;
  }
}
