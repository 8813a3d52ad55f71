/*
 * Shows one chosen image at full size and publishes it as a feed entry. The image url and an id
 * arrive as intent extras. process downloads the image while showing progress. Only once the image
 * is loaded does crop take the cached file and upload it, then hand the hosted url to createFeed.
 * createFeed posts that url together with the user id, the id and the type picked in the spinner.
 * The loading dialog opened in crop is closed either by the upload failure callback or by the
 * post's onFinish, and a successful post closes the screen.
 */
package com.lanvavia.movienext.ui.manage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.net.BaseResponse;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.upyun.ImageUploadHelper;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.ToastUtils;

import java.io.File;

import org.apache.http.Header;

public class ManageFeedCreateActivity extends BaseActivity {

    @InjectView(R.id.back)
    TextView backView;
    @InjectView(R.id.crop)
    TextView cropView;
    @InjectView(R.id.number_progress_bar)
    NumberProgressBar numberProgressBar;
    @InjectView(R.id.type_layout)
    View typeLayout;
    @InjectView(R.id.type_spinner)
    Spinner typeSpinner;
    @InjectView(R.id.image)
    ImageView imageView;

    /**
     * Both values are null if the caller omits the extras. imageUrl is the key for both the
     * download and the later disk-cache lookup.
     */
    private String doubanId;
    private String imageUrl;
    private DisplayImageOptions displayOptions;
    private ImageUploadHelper uploadHelper;
    /**
     * Set only by onLoadingComplete; until then crop ignores clicks.
     */
    private boolean imageLoaded;
    /**
     * Until the spinner reports a selection this keeps the int default 0; after that it is 1, 2 or
     * 3.
     */
    private int feedType;

    @Override
    protected void init() {
        super.init();
        doubanId = getIntent().getStringExtra("douban_id");
        imageUrl = getIntent().getStringExtra("image_url");

        // Disk caching is required here, because crop reads the downloaded file back from the disk
        // cache instead of keeping its own copy.
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true).cacheOnDisk(true).build();

        // Upload flow: on completion createFeed posts the hosted URL; a failure closes the
        // loading dialog shown in crop and is reported.
        uploadHelper = new ImageUploadHelper("next-feed");
        uploadHelper.setOnUploadCompleteListener(new ImageUploadHelper.OnUploadCompleteListener() {
            @Override
            public void onComplete(String url) {
                createFeed(url);
            }

            @Override
            public void onFailure() {
                dismissLoadingDialog();
                ToastUtils.shortT(mContext, R.string.net_failure);
            }
        });
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_manage_preview;
    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // spinner position to feed type sent to the server
                switch (position) {
                    case 1:
                        feedType = 2;
                        break;
                    case 2:
                        feedType = 3;
                        break;
                    // Position 0, and any position above 2, sends type 1, so the three items map
                    // to 1, 2 and 3 in order.
                    default:
                        feedType = 1;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.crop)
    void crop() {
        // Clicks made before the download completes are dropped with no message.
        if (imageLoaded) {
            // Relies on the disk cache still holding imageUrl; if it was evicted, nothing is
            // uploaded and the release is reported as failed.
            File file = mImageLoader.getDiskCache().get(imageUrl);
            if (file == null) {
                ToastUtils.shortT(mContext, R.string.mark_release_failure);
                return;
            }
            uploadHelper.uploadImage(file.getPath());
            // The dialog is shown after the upload starts. Closing it is left to the upload
            // failure listener or to createFeed's onFinish.
            showLoadingDialog(R.string.releasing);
        }
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // The null target means the loader binds no view itself; the bitmap is set by hand in
        // onLoadingComplete, and cacheOnDisk keeps the file for crop. Only start and complete are
        // overridden, so a failed or cancelled load leaves the progress bar shown and the type
        // controls hidden.
        mImageLoader.loadImage(imageUrl, null, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                numberProgressBar.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageLoaded = true;

                numberProgressBar.setVisibility(View.GONE);
                typeLayout.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(loadedImage);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                L.d(TAG, "progress total %d, current %d", total, current);
                // The max is set on every update because total is only known from this callback.
                // For example, current 512 of total 2048 fills a quarter of the bar.
                numberProgressBar.setMax(total);
                numberProgressBar.setProgress(current);
            }
        });
    }

    /**
     * Called from the upload listener once the image is hosted; resultUrl is that hosted url.
     */
    private void createFeed(String resultUrl) {
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));
        params.put("douban_id", doubanId);
        // feedType is sent as it stands, so a post made before any spinner selection carries 0.
        params.put("type", feedType);
        params.put("photo", resultUrl);

        RestClient.post(mContext, "feed/create", params, new ResponseHandler<BaseResponse>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, BaseResponse response) {
                // Finishing on success returns to the poster grid; on failure, a refusal included,
                // the screen stays so the admin can retry.
                if (response.isSuccess()) {
                    ToastUtils.shortT(mContext, R.string.mark_release_success);
                    finish();
                } else {
                    ToastUtils.shortT(mContext, R.string.mark_release_failure);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, BaseResponse errorResponse) {
                ToastUtils.shortT(mContext, R.string.net_failure);
            }

            // onFinish closes the dialog after both success and failure, so it never stays open
            // after the request ends.
            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }
}
