/*
 * Hosts the message center as a ViewPager with two child pages, likes first and comments second.
 * init builds the pager adapter on the child fragment manager. process attaches it to the injected
 * pager once the views exist.
 */
package com.lanvavia.movienext.ui.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.InjectView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 消息中心列表Fragment
 */
public class MessageFragment extends BaseFragment {

    @InjectView(R.id.pager)
    ViewPager mViewPager;

    private PagerAdapter pagerAdapter;

    @Override
    protected void init() {
        super.init();
        // Turns off the base class's isStatistics flag for this container fragment.
        isStatistics = false;
        pagerAdapter = new MessageFragmentPagerAdapter(getChildFragmentManager());
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initPageView(View rootView) {
    }

    @Override
    protected void initPageViewListener() {
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        mViewPager.setAdapter(pagerAdapter);
    }


    /**
     * Creates both page fragments once, in its constructor, and hands out the same instances by
     * index, so getCount is always 2.
     */
    private static class MessageFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MessageFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            // Page 0 the likes, page 1 the comments.
            fragments.add(new MessageLikeFragment());
            fragments.add(new MessageCommentFragment());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // position must be 0 or 1; the list throws for any other index.
            return fragments.get(position);
        }
    }
}
