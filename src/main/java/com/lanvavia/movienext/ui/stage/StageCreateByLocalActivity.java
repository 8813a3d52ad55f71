/*
 * Previews a local image file and creates a stage from it in two network steps: when the right
 * top-bar button is pressed, the image is uploaded, and the resulting URL is then posted to
 * stage/create with the movie id and the image size. The upload helper's callbacks chain the
 * steps. Its bounds listener stores width and height in fields. Its completion listener calls
 * createStage. That response either opens WeiboEditActivity with the new stage id or shows a
 * failure toast.
 */
package com.lanvavia.movienext.ui.stage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.StageCreate;
import com.lanvavia.movienext.net.upyun.ImageUploadHelper;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.ui.weibo.WeiboEditActivity;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.ImageSelectorUtils;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.ToastUtils;
import com.lanvavia.movienext.view.TopBar;

import org.apache.http.Header;

/**
 * 本地添加Stage，需先上传图片，然后创建Stage，成功则进入微博编辑界面
 *
 */
public class StageCreateByLocalActivity extends BaseActivity {
    private ImageUploadHelper uploadHelper;

    @InjectView(R.id.topbar)
    TopBar topBar;

    @InjectView(R.id.image)
    ImageView imageView;

    /**
     * 电影ID
     */
    private int movieId;

    /**
     * 待上传图片路径
     */
    private String imagePath;

    /**
     * 用于发送微博时的内容
     */
    private String movieName;

    /**
     * 图片宽度
     */
    private int imageWidth;

    /**
     * 图片高度
     */
    private int imageHeight;

    @Override
    protected void init() {
        super.init();
        // Defaults to -1 when the extra is absent, and that value is still sent as movie_id.
        movieId = getIntent().getIntExtra("movie_id", -1);
        imagePath = getIntent().getStringExtra("image_path");
        movieName = getIntent().getStringExtra("movie_name");
        uploadHelper = new ImageUploadHelper("next-stage", "/{year}{mon}{day}a{hour}{min}{sec}{random32}.jpg");
        uploadHelper.setCompressSize(true);
        // Stores the size that createStage later sends; if this is never called, both values stay
        // 0.
        uploadHelper.setOnImageBoundsListener(new ImageUploadHelper.OnImageBoundsListener() {
            @Override
            public void onBounds(int width, int height) {
                L.d(TAG, "width %d, height %d", width, height);
                imageWidth = width;
                imageHeight = height;
            }
        });
        // On success the loading dialog stays up and control goes straight to createStage; only an
        // upload failure closes it here.
        uploadHelper.setOnUploadCompleteListener(new ImageUploadHelper.OnUploadCompleteListener() {
            @Override
            public void onComplete(String url) {
                createStage(url);
            }

            @Override
            public void onFailure() {
                dismissLoadingDialog();
                showFailureToast();
            }
        });
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_movie_add_stage;
    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {
        topBar.setListener(new TopBar.OnTopbarClickListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                /**
                 * 创建操作：先上传，再根据URL创建
                 */
                showLoadingDialog(R.string.uploading);
                // The loading dialog stays up across the upload and the create request, and is
                // dismissed in the create request's onFinish, or when the upload fails.
                uploadHelper.uploadImage(imagePath);
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // The preview loads from a file URI built from imagePath, and the same URI is later passed
        // to WeiboEditActivity.
        mImageLoader.displayImage(ImageSelectorUtils.getFileUri(imagePath), imageView);
    }

    /**
     * Sends the uploaded URL with the user id, movie id and whatever width and height the bounds
     * listener stored.
     */
    private void createStage(String imageUrl) {
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));
        params.put("movie_id", movieId);
        // 图片网络地址
        params.put("photo", imageUrl);
        // 图片宽度
        params.put("width", imageWidth);
        // 图片高度
        params.put("height", imageHeight);

        RestClient.post(mContext, "stage/create", params, new ResponseHandler<StageCreate.Response>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, StageCreate.Response errorResponse) {
                handleFailure(statusCode, headers, throwable, responseString, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, StageCreate.Response response) {
                handleSuccess(statusCode, headers, responseString, response);
            }

            // onFinish runs after either outcome, so it closes the dialog opened before the
            // upload.
            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            public void handleSuccess(int statusCode, Header[] headers, String responseString, StageCreate.Response response) {
                // A response that arrives but reports failure shows the same
                // movie_add_stage_failure toast as a transport failure.
                if (response.isSuccess()) {
                    // 创建剧照成功，分享
                    Intent intent = new Intent(mContext, WeiboEditActivity.class);
                    intent.putExtra("stage_id", response.model.getId());
                    intent.putExtra("image_uri", ImageSelectorUtils.getFileUri(imagePath));
                    intent.putExtra("movie_name", movieName);
                    startActivity(intent);
                    // Closing this screen means going back from the edit screen skips this upload
                    // preview.
                    finish();
                } else {
                    // 创建剧照失败
                    ToastUtils.shortT(mContext, R.string.movie_add_stage_failure);
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, StageCreate.Response response)  {
                showFailureToast();
            }

        });
    }

    private void showFailureToast(){
        ToastUtils.shortT(mContext, R.string.movie_add_stage_failure);
    }

}
