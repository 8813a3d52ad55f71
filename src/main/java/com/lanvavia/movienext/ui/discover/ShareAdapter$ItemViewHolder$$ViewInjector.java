/*
 * Binds a share list row's two views to an ItemViewHolder. inject looks up each view by id in the
 * source and casts it into the holder field, and reset clears both fields.
 */
package com.lanvavia.movienext.ui.discover;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class ShareAdapter$ItemViewHolder$$ViewInjector<T extends ShareAdapter.ItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when the id is not found.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
  }

  @Override public void reset(T target) {
    target.imageView = null;
    target.textView = null;
  }
}
