/*
 * Binds the two count text views of TagCountActivity: inject looks each up by its ID in the
 * source, fails naming the field when one is absent, and casts it into the target; reset sets both
 * fields back to null.
 */
package com.lanvavia.movienext.ui.tag;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class TagCountActivity$$ViewInjector<T extends com.lanvavia.movienext.ui.tag.TagCountActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.totalcount_text, "field 'totalCountView'");
    target.totalCountView = finder.castView(view, R.id.totalcount_text, "field 'totalCountView'");
    view = finder.findRequiredView(source, R.id.uniquecount_text, "field 'uniqueCountView'");
    target.uniqueCountView = finder.castView(view, R.id.uniquecount_text, "field 'uniqueCountView'");
  }

  @Override public void reset(T target) {
    target.totalCountView = null;
    target.uniqueCountView = null;
  }
}
