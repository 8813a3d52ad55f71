/*
 * Copies the views of MarkEditActivity's layout into its fields and routes their events to its
 * handler methods, and reset clears those same fields again. inject looks up each id with the
 * finder's required lookup and casts the view where the field's type needs it. It then attaches
 * listeners: text changes on the input go to onInputChanged, debounced clicks on the OK and back
 * buttons go to onOk and onBack, and list item clicks go to onListClick. The activity's view
 * fields and handlers can be used only after inject has run on its view tree.
 */
package com.lanvavia.movienext.ui.weibo;

import android.text.TextWatcher;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvavia.movienext.R;

public class MarkEditActivity$$ViewInjector<T extends com.lanvavia.movienext.ui.weibo.MarkEditActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input, "field 'inputView' and method 'onInputChanged'");
    target.inputView = finder.castView(view, R.id.input, "field 'inputView'");
    ((android.widget.TextView) view).addTextChangedListener(new TextWatcher() {

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      

      // Only this callback is forwarded, with all four arguments unchanged; the before and after
      // callbacks do nothing.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onInputChanged(s, start, before, count);
      }
      

      @Override public void afterTextChanged(android.text.Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.progress, "field 'progressView'");
    target.progressView = finder.castView(view, R.id.progress, "field 'progressView'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'okButton' and method 'onOk'");
    // The field is declared as a plain View, so no cast is needed.
    target.okButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onOk();
        }
      });
    view = finder.findRequiredView(source, R.id.container, "field 'containerView'");
    target.containerView = view;
    view = finder.findRequiredView(source, R.id.image, "field 'stageView'");
    target.stageView = finder.castView(view, R.id.image, "field 'stageView'");
    view = finder.findRequiredView(source, R.id.mark_hint, "field 'markHintView'");
    target.markHintView = finder.castView(view, R.id.mark_hint, "field 'markHintView'");
    view = finder.findRequiredView(source, R.id.mark, "field 'markView'");
    target.markView = finder.castView(view, R.id.mark, "field 'markView'");
    view = finder.findRequiredView(source, R.id.list, "field 'topicListView' and method 'onListClick'");
    target.topicListView = finder.castView(view, R.id.list, "field 'topicListView'");
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // The raw adapter position is passed, header rows included; onListClick subtracts the
          // header count itself.
          target.onListClick(p2);
        }
      });
    // The back button is bound only to a method, so no field holds it and reset leaves it alone.
    view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBack();
        }
      });
  }

  /**
   * Nulls every view field that inject set; the listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.inputView = null;
    target.progressView = null;
    target.okButton = null;
    target.containerView = null;
    target.stageView = null;
    target.markHintView = null;
    target.markView = null;
    target.topicListView = null;
  }
}
