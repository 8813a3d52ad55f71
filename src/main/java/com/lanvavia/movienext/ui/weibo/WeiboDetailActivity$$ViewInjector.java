/*
 * Binds WeiboDetailActivity's listView, inputView and commentButton to the views with ids list,
 * input and btn_ok in the source, and nulls them again in reset. Each lookup goes through
 * findRequiredView, so a missing id fails there with the field name as its message; commentButton
 * is stored as a plain View without a cast.
 */
package com.lanvavia.movienext.ui.weibo;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

// Generated code from Butter Knife. Do not modify!
public class WeiboDetailActivity$$ViewInjector<T extends com.lanvavia.movienext.ui.weibo.WeiboDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.input, "field 'inputView'");
    target.inputView = finder.castView(view, R.id.input, "field 'inputView'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'commentButton'");
    target.commentButton = view;
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.inputView = null;
    target.commentButton = null;
  }
}
