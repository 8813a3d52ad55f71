/*
 * Binds each view field of the mark-editing screen to its view by id, then clears those fields
 * again. inject looks up every id through the finder; ButterKnife's findRequiredView fails with
 * the quoted field description when the id has no view. Where the field's type is narrower than
 * View, the result goes through castView. reset sets the same ten fields back to null.
 */
package com.lanvavia.movienext.ui.weibo;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class WeiboEditActivity$$ViewInjector<T extends WeiboEditActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar, "field 'topBar'");
    target.topBar = finder.castView(view, R.id.topbar, "field 'topBar'");
    view = finder.findRequiredView(source, R.id.image, "field 'stageView'");
    target.stageView = finder.castView(view, R.id.image, "field 'stageView'");
    view = finder.findRequiredView(source, R.id.mark_hint, "field 'markHintView'");
    target.markHintView = finder.castView(view, R.id.mark_hint, "field 'markHintView'");
    view = finder.findRequiredView(source, R.id.mark, "field 'markView'");
    target.markView = finder.castView(view, R.id.mark, "field 'markView'");
    view = finder.findRequiredView(source, R.id.cover, "field 'coverView'");
    // coverView, inputLayout and tagButton are declared as plain View, so they take the found view
    // without a cast.
    target.coverView = view;
    view = finder.findRequiredView(source, R.id.input_layout, "field 'inputLayout'");
    target.inputLayout = view;
    view = finder.findRequiredView(source, R.id.btn_tag, "field 'tagButton'");
    target.tagButton = view;
    view = finder.findRequiredView(source, R.id.input, "field 'inputView'");
    target.inputView = finder.castView(view, R.id.input, "field 'inputView'");
    view = finder.findRequiredView(source, R.id.flow_layout, "field 'flowLayout'");
    target.flowLayout = finder.castView(view, R.id.flow_layout, "field 'flowLayout'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'okView'");
    target.okView = finder.castView(view, R.id.btn_ok, "field 'okView'");
  }

  /**
   * Nulls every field that inject assigned, so after reset the target holds none of its views.
   */
  @Override public void reset(T target) {
    target.topBar = null;
    target.stageView = null;
    target.markHintView = null;
    target.markView = null;
    target.coverView = null;
    target.inputLayout = null;
    target.tagButton = null;
    target.inputView = null;
    target.flowLayout = null;
    target.okView = null;
  }
}
