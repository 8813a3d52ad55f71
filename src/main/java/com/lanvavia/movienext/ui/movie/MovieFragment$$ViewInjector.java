/*
 * Fills MovieFragment's top bar, tab group and pager fields by id. The top bar is kept as a plain
 * View, so it needs no cast, while the other two are cast to their field types. reset nulls all
 * three so the fragment holds no view references.
 */
package com.lanvavia.movienext.ui.movie;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class MovieFragment$$ViewInjector<T extends MovieFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar, "field 'mTopBar'");
    target.mTopBar = view;
    view = finder.findRequiredView(source, R.id.tab_group, "field 'mTabGroup'");
    target.mTabGroup = finder.castView(view, R.id.tab_group, "field 'mTabGroup'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
  }

  @Override public void reset(T target) {
    target.mTopBar = null;
    target.mTabGroup = null;
    target.mViewPager = null;
  }
}
