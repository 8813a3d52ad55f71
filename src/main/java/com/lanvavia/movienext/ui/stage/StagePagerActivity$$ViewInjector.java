/*
 * ButterKnife injector for StagePagerActivity. inject finds the top bar and the ViewPager by id in
 * the given source and assigns them to topBar and mViewPager, and reset sets both fields back to
 * null.
 */
package com.lanvavia.movienext.ui.stage;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.view.TopBar;

public class StagePagerActivity$$ViewInjector<T extends StagePagerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
      // findRequiredView fails when the id is absent, and the quoted field name goes into that
      // error message.
      view = finder.findRequiredView(source, R.id.topbar, "field 'topBar'");
      target.topBar = finder.castView(view, R.id.topbar, "field 'topBar'");
      view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
      target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
  }

  @Override public void reset(T target) {
    target.topBar = null;
    target.mViewPager = null;
  }
}
