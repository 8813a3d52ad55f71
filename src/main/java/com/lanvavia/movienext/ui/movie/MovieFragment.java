/*
 * Shows three movie lists in a ViewPager below a RadioGroup of tabs, with a top bar that opens
 * MovieSearchActivity. Each page is a MovieListFragment told which feed to use through a
 * "feed_type" argument. The tab listener moves the pager and the page listener checks the matching
 * tab, which keeps the two in step. The adapter is created in init and attached to the pager in
 * process.
 */
package com.lanvavia.movienext.ui.movie;

import android.content.Intent;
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

public class MovieFragment extends BaseFragment {

	@InjectView(R.id.topbar)
	View mTopBar;

    @InjectView(R.id.tab_group)
    RadioGroup mTabGroup;

	@InjectView(R.id.pager)
	ViewPager mViewPager;

    private PagerAdapter pagerAdapter;

    @Override
    protected void init() {
        super.init();

        // Uses the child fragment manager because the pages are fragments nested inside this
        // fragment.
        pagerAdapter = new MovieFragmentPagerAdapter(getChildFragmentManager());
    }

    @Override
	protected int initPageLayoutID() {

		return R.layout.fragment_movie;
	}

	@Override
	protected void initPageView(View view) {
	}

	@Override
	protected void initPageViewListener() {

		mTopBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MovieSearchActivity.class);
				startActivity(intent);
				// Fades the search screen in; the 0 means the current screen gets no exit
				// animation.
				mContext.overridePendingTransition(R.anim.fade_in, 0);
			}
		});

        mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Tabs map to pages 0, 1 and 2; an unknown id falls back to the first page.
                switch (checkedId) {
                    case R.id.tab_cinema:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.tab_internet:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.tab_classics:
                        mViewPager.setCurrentItem(2);
                        break;
                    default:
                        mViewPager.setCurrentItem(0);
                }
            }
        });

        // Checking a tab here fires the tab listener above, which asks the pager for the page that
        // is already current. The ViewPager ignores a request for its current page, so the two
        // listeners do not loop.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                switch(position) {
                    case 0:
                        mTabGroup.check(R.id.tab_cinema);
                        break;
                    case 1:
                        mTabGroup.check(R.id.tab_internet);
                        break;
                    case 2:
                        mTabGroup.check(R.id.tab_classics);
                        break;
                    default:
                        mTabGroup.check(R.id.tab_cinema);
                }
            }


        });

	}

	@Override
	protected void process(Bundle savedInstanceState) {

        // A limit of 2 keeps both neighbours of any page alive, so all three lists stay built
        // while switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(pagerAdapter);
	}

    private static class MovieFragmentPagerAdapter extends FragmentPagerAdapter {

        public MovieFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {

            int feedType;
            // Maps pages 0, 1 and 2 to feed types 1, 2 and 3; any other position also gets 1.
            switch (position) {
                case 1:
                    feedType = 2;
                    break;
                case 2:
                    feedType = 3;
                    break;
                default:
                    feedType = 1;
            }
            // FragmentPagerAdapter calls getItem only when it has no fragment for that position,
            // so a new fragment is built each time.
            Fragment fragment = new MovieListFragment();
            Bundle args = new Bundle();
            args.putInt("feed_type", feedType);
            fragment.setArguments(args);

            return fragment;
        }
    }
}
