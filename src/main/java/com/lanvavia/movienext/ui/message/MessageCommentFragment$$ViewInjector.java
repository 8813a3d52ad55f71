/*
 * Connects three fields of MessageCommentFragment to views found by id in the source: the
 * swipe-refresh layout, the list and the loading view. findRequiredView fails if a view is absent,
 * and castView gives it the field's type. reset nulls the same three fields.
 */
package com.lanvavia.movienext.ui.message;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class MessageCommentFragment$$ViewInjector<T extends com.lanvavia.movienext.ui.message.MessageCommentFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.loadview, "field 'loadView'");
    target.loadView = finder.castView(view, R.id.loadview, "field 'loadView'");
  }

  @Override public void reset(T target) {
    target.refreshLayout = null;
    target.listView = null;
    target.loadView = null;
  }
}
