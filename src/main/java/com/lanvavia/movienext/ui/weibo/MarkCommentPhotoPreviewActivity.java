/*
 * Pages through a list of local image paths starting at the intent's position and lets the user
 * delete the image shown. currentPosition is kept in step with the pager by the page listener and
 * is read by delete and the "n/total" indicator. Any deletion sets a flag, and the finish override
 * then returns the remaining list with RESULT_OK; with no deletion no result is set. Deleting the
 * last image closes the screen.
 */
package com.lanvavia.movienext.ui.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.util.L;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class MarkCommentPhotoPreviewActivity extends BaseActivity {

    @InjectView(R.id.back) TextView backView;
    @InjectView(R.id.indicator) TextView indicatorView;
    @InjectView(R.id.delete) TextView deleteView;
    @InjectView(R.id.viewpager) ViewPager mImagePager;

    private int currentPosition;
    private ArrayList<String> imageList;
    private PagerAdapter pagerAdapter;
    private DisplayImageOptions displayOptions;
    /**
     * Stays false unless delete runs, so an untouched preview returns no list.
     */
    private boolean imageListChanged = false;

    @Override
    protected void init() {
        super.init();
        // Defaults to the first image when the caller gives no position.
        currentPosition = getIntent().getIntExtra("position", 0);
        imageList = (ArrayList<String>) getIntent().getSerializableExtra("image_list");
        pagerAdapter = new PhotoPagerAdapter();
        displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {
        mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                L.d(TAG, "onPageSelected " + position);
                // Recorded so delete removes the image the user is actually viewing.
                currentPosition = position;
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.delete)
    void delete() {
        imageListChanged = true;
        // Removes by index, the same list index the pager shows.
        imageList.remove(currentPosition);

        // Redraws the pager while images remain; removing the last one ends the screen, which
        // still reports the empty list through finish.
        if (imageList.size() > 0) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every exit (back view, system back or emptied list) passes through here, so the result
        // is set whenever a deletion happened.
        if (imageListChanged) {
            Intent i = new Intent();
            i.putExtra("image_list", imageList);
            setResult(RESULT_OK, i);
        }

        super.finish();
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        updateIndicator(currentPosition);
        // Keeps one page on each side of the current one alive.
        mImagePager.setOffscreenPageLimit(1);
        mImagePager.setAdapter(pagerAdapter);
        mImagePager.setCurrentItem(currentPosition);
    }

    private void updateIndicator(int position) {
        // Shows a 1-based position, for example index 0 of 3 images as "1/3".
        indicatorView.setText(String.format("%d/%d", position + 1, imageList.size()));
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild every page after
            // notifyDataSetChanged, so a deleted image's page does not linger.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(mContext);
            // Each page is a new zoomable PhotoView loaded from the file path with this activity's
            // display options.
            mImageLoader.displayImage("file://" + imageList.get(position), photoView, displayOptions);
            container.addView(photoView, 0);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override
        public void notifyDataSetChanged() {
            // Refreshes the count after each deletion, using the current position.
            super.notifyDataSetChanged();
            updateIndicator(currentPosition);
        }
    }
}
