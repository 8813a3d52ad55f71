/*
 * Binds the activity's four view fields by id. The input, recycler and load view are cast to their
 * field types, while the cancel button is kept as a plain View. A missing id fails injection, and
 * reset sets all four fields to null.
 */
package com.lanvavia.movienext.ui.tag;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class TagSearchActivity$$ViewInjector<T extends com.lanvavia.movienext.ui.tag.TagSearchActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.inputView = finder.castView(finder.findRequiredView(source, R.id.input, "field 'inputView'"), R.id.input, "field 'inputView'");
    target.cancelButton = finder.findRequiredView(source, R.id.btn_cancel, "field 'cancelButton'");
    target.mRecyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'"), R.id.recycler, "field 'mRecyclerView'");
    target.loadView = finder.castView(finder.findRequiredView(source, R.id.loadview, "field 'loadView'"), R.id.loadview, "field 'loadView'");
  }

  @Override public void reset(T target) {
    target.inputView = null;
    target.cancelButton = null;
    target.mRecyclerView = null;
    target.loadView = null;
  }
}
