/*
 * Binds HomeFragment's tab RadioGroup and ViewPager from the source by id, casting each into its
 * field. reset nulls both fields.
 */
package com.lanvavia.movienext.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class HomeFragment$$ViewInjector<T extends HomeFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_group, "field 'tabGroup'");
    target.tabGroup = finder.castView(view, R.id.tab_group, "field 'tabGroup'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
  }

  @Override public void reset(T target) {
    target.tabGroup = null;
    target.mViewPager = null;
  }
}
