/*
 * Shows a list of images full screen in a swipeable pager, starting at the position passed in the
 * intent, with an "n/total" indicator, a save button and tap-to-close. currentPosition is set from
 * the intent, updated by the page-change listener, and read by the indicator and by saveImage.
 * Each page is a PhotoView loaded from a fixed host plus the image's path and tagged with its
 * position, which lets saveImage find the page on show by that tag. imageUrls must be non-null,
 * since the indicator and the adapter read its size.
 */
package com.lanvavia.movienext.ui.weibo;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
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
import com.lanvavia.movienext.util.ImageUtils;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.PixelUtil;
import com.lanvavia.movienext.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends BaseActivity {

    @InjectView(R.id.back)   TextView backView;
    @InjectView(R.id.indicator) TextView indicatorView;
    @InjectView(R.id.save) TextView saveView;
    @InjectView(R.id.viewpager) ViewPager mImagePager;

    private DisplayImageOptions displayOptions;
    /**
     * Paths relative to the image host, taken from the "image_list" extra.
     */
    private ArrayList<String> imageUrls;
    private PagerAdapter pagerAdapter;

    private int currentPosition;

    //===================================================================================================
    // Life
    //===================================================================================================

    @Override
    protected void init(){
        super.init();
        currentPosition = getIntent().getIntExtra("position", 0);
        // Unchecked cast; the extra must be a serializable ArrayList of strings.
        imageUrls = (ArrayList<String>) getIntent().getSerializableExtra("image_list");

        pagerAdapter = new PhotoPagerAdapter();
        //TODO 添加查看大图界面 DisplayImageOptions
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    protected int initPageLayoutID() {
        //TODO 查看大图的UI
        return R.layout.activity_photo_view;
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
                // Stored before the indicator refresh so that saveImage and notifyDataSetChanged
                // use the page on show.
                currentPosition = position;
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //===================================================================================================
    // Listener
    //===================================================================================================


    @OnClick(R.id.back)
    void back() {
        finish();
    }

    /**
     * Saves the photo on show as a JPEG in the phone's Pictures folder; a photo that has not
     * loaded yet, or a failed write, says so instead.
     */
    @OnClick(R.id.save)
    void saveImage() {
        // Finds only pages the pager currently holds; the tag is a boxed Integer, matched by
        // equals against the boxed position.
        View page = mImagePager.findViewWithTag(currentPosition);
        Drawable drawable = page == null ? null : ((PhotoView) page).getDrawable();
        // Also false for a null page or a drawable that is not a bitmap, such as one shown before
        // the image arrives; both cases end in the failure toast.
        if (drawable instanceof BitmapDrawable) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The file is named by the current time in milliseconds.
            String filePath = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg").getPath();
            try {
                // 90 is passed as the JPEG quality.
                ImageUtils.saveImageToSD(mContext, filePath, ((BitmapDrawable) drawable).getBitmap(), 90);
                ToastUtils.shortT(mContext, getString(R.string.photo_save_success, filePath));
                // Returning here skips the failure toast below.
                return;
            } catch (IOException e) {
                L.e(TAG, "save failed: " + e.getMessage());
            }
        }
        ToastUtils.shortT(mContext, R.string.photo_save_failure);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays no enter animation and fade_out_zero on the way out.
        overridePendingTransition(0, R.anim.fade_out_zero);
    }


//===================================================================================================
// Logic
//===================================================================================================
    @Override
    protected void process(Bundle savedInstanceState) {
        // The indicator is set from the intent's position before the adapter exists.
        updateIndicator(currentPosition);

        mImagePager.setPageMargin(PixelUtil.dp2px(6));
        // Keeps one page alive on each side of the current one, so only those pages can be found
        // by saveImage.
        mImagePager.setOffscreenPageLimit(1);

        mImagePager.setAdapter(pagerAdapter);
        // Set after the adapter so the pager has pages to move to.
        mImagePager.setCurrentItem(currentPosition);
    }

    private void updateIndicator(int position){
        // The position is zero-based: position 0 of 5 images shows "1/5".
        indicatorView.setText(String.format("%d/%d", position + 1,imageUrls.size()));
    }




    private class PhotoPagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener{

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on a data change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView view = new PhotoView(mContext);
            // Each entry is appended to the fixed host.
            String fullUrl = String.format("http://images.example/%s", imageUrls.get(position));
            mImageLoader.displayImage(fullUrl, view, displayOptions);
            // This tag is the key that saveImage looks up.
            view.setTag(position);
            view.setOnPhotoTapListener(this);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Keeps the indicator in step after any data change.
            updateIndicator(currentPosition);
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            // A tap on the photo closes the viewer, as the back button does.
            finish();
        }
    }
}
