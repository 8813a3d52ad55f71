/*
 * Binds the mViewPager field of MessageFragment to the view with id pager in the source, failing
 * if that view is absent. reset clears the field again.
 */
package com.lanvavia.movienext.ui.message;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class MessageFragment$$ViewInjector<T extends com.lanvavia.movienext.ui.message.MessageFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
  }

  @Override public void reset(T target) {
    target.mViewPager = null;
  }
}
