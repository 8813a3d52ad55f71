/*
 * Binds the list holder's poster and title views by id into MovieListAdapter.ItemViewHolder,
 * casting each to its field type; reset nulls both fields so the holder drops its view references.
 */
package com.lanvavia.movienext.ui.movie;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class MovieListAdapter$ItemViewHolder$$ViewInjector<T extends MovieListAdapter.ItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'iconView'");
    target.iconView = finder.castView(view, R.id.icon, "field 'iconView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
  }

  @Override public void reset(T target) {
    target.iconView = null;
    target.titleView = null;
  }
}
