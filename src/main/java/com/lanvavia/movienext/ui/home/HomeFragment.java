/*
 * Hosts a two-page ViewPager of the hot and recently lists, switched by a RadioGroup of tabs. init
 * builds the pager adapter with child fragments, and the listeners keep tab and page selection in
 * step in both directions. process then attaches the adapter to the pager.
 */
package com.lanvavia.movienext.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.InjectView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

  @InjectView(R.id.tab_group) RadioGroup tabGroup;
  @InjectView(R.id.pager) ViewPager mViewPager;

  private PagerAdapter pagerAdapter;

  @Override protected void init() {
    super.init();
    isStatistics = false;
    // The child fragment manager is used because the pages are nested inside this fragment.
    pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
  }

  @Override protected int initPageLayoutID() {
    return R.layout.fragment_home;
  }

  @Override protected void initPageView(View v) {

  }

  @Override protected void initPageViewListener() {
    tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The tab ids map to page indices 0 and 1, matching the order of the fragments in
        // HomePagerAdapter. Other ids are ignored.
        switch (checkedId) {
          case R.id.tab_hot:
            mViewPager.setCurrentItem(0);
            break;
          case R.id.tab_recently:
            mViewPager.setCurrentItem(1);
            break;
        }
      }
    });
    mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override public void onPageSelected(int position) {
        // Any position other than 0 checks the recently tab, which fits only while there are two
        // pages.
        if (position == 0) {
          tabGroup.check(R.id.tab_hot);
        } else {
          tabGroup.check(R.id.tab_recently);
        }
      }
    });
  }

  @Override protected void process(Bundle savedInstanceState) {
    mViewPager.setAdapter(pagerAdapter);
  }

  private static class HomePagerAdapter extends FragmentPagerAdapter {

    /**
     * Both page fragments are created once in the constructor and returned by index, so getItem
     * always hands back the same instances.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public HomePagerAdapter(FragmentManager fm) {
      super(fm);
      fragments.add(new HotFragment());
      fragments.add(new RecentlyFragment());
    }

    @Override public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override public int getCount() {
      return fragments.size();
    }
  }
}
