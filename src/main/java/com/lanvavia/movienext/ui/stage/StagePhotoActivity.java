/*
 * Hosts a two-page pager of stage photos and screenshots for one movie, with a radio tab group
 * kept in step with the pager. The movie id, douban id and name come from the launching intent.
 * They are passed unchanged to each page's StagePhotoFragment through its arguments.
 */
package com.lanvavia.movienext.ui.stage;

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
import com.lanvavia.movienext.ui.common.BaseActivity;

public class StagePhotoActivity extends BaseActivity {
    @InjectView(R.id.btn_back)
    View backView;

    @InjectView(R.id.tab_group)
    RadioGroup tabGroup;

    @InjectView(R.id.pager)
    ViewPager mViewPager;

    // intent extras
    private int movieId;
    private int doubanId;
    private String movieName;

    private PagerAdapter pagerAdapter;

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_stage_photo;
    }

    @Override
    protected void init() {
        super.init();

        // Both ids default to 0 when missing, and 0 is rejected below, so a missing extra ends the
        // launch with an exception.
        movieId = getIntent().getIntExtra("movie_id", 0);
        doubanId = getIntent().getIntExtra("douban_id", 0);
        movieName = getIntent().getStringExtra("movie_name");
        if (movieId == 0 || doubanId == 0) {
            throw new IllegalArgumentException("movie_id or douban_id not be 0");
        }

        // The adapter is built here but attached to the pager only in process.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    }

    @Override
    protected void initPageView() {
    }

    @Override
    protected void initPageViewListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The two tab ids map to pages 0 and 1, in the adapter's order, and any other
                // checked id is ignored.
                switch (checkedId) {
                    case R.id.tab_stage:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.tab_screenshot:
                        mViewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each listener mirrors the other. Checking the tab that is already checked, or
                // setting the current page again, changes nothing, so the two updates do not keep
                // calling each other.
                if (position == 0) {
                    tabGroup.check(R.id.tab_stage);
                } else {
                    tabGroup.check(R.id.tab_screenshot);
                }
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        mViewPager.setAdapter(pagerAdapter);
    }

    // Adapters ---------------------------------------------------------------
    private class PhotoPagerAdapter extends FragmentPagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * 返回特定位置的Fragment.
         * position = 0 : 剧照
         * position = 1 : 截图
         */
        @Override
        public Fragment getItem(int position) {
            // A new fragment is built on each call. FragmentPagerAdapter asks for one only when
            // the fragment manager holds none for that position.
            Fragment fragment = new StagePhotoFragment();
            Bundle args = new Bundle();
            // Only page 0 is flagged as the stage page, and the fragment uses this flag to pick
            // its photo subtype.
            args.putBoolean("is_stage", position == 0);
            args.putInt("movie_id", movieId);
            args.putInt("douban_id", doubanId);
            args.putString("movie_name", movieName);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
