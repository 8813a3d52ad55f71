/*
 * Shows a remote image and lets the user create a stage from it by posting the image URL and movie
 * id to stage/create-from-douban, with no upload step. The confirm button stays hidden until the
 * image has loaded. The request's start and finish hooks show and hide the loading dialog. On
 * success it opens WeiboEditActivity with the new stage id and the original image URL, then closes
 * itself.
 */
package com.lanvavia.movienext.ui.stage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.StageCreateByDouban;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.ui.weibo.WeiboEditActivity;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.ToastUtils;
import com.lanvavia.movienext.view.TopBar;

import org.apache.http.Header;

public class StageCreateByNetworkActivity extends BaseActivity {

    @InjectView(R.id.topbar)
    TopBar mTopBar;

    @InjectView(R.id.image)
    ImageView mImageView;

    //Intent参数
    private int movieId;
    private String movieName;
    private String imageUrl;

    @Override
    protected void init() {
        super.init();
        // Defaults to 0 when the extra is absent, and that value is still sent as movie_id.
        movieId = getIntent().getIntExtra("movie_id", 0);
        movieName = getIntent().getStringExtra("movie_name");
        imageUrl = getIntent().getStringExtra("image_url");
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_stagecreate_network;
    }

    @Override
    protected void initPageView() {
        // The button is hidden first so no stage can be created before the image shows. Only
        // onLoadingComplete shows it again, so a failed load leaves it hidden.
        mTopBar.showRightView(false);

        /**
         * 异步加载图片，成功后显示成功按钮
         */
        mImageLoader.displayImage(imageUrl, mImageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mTopBar.showRightView(true);
            }
        });
    }

    @Override
    protected void initPageViewListener(){
        mTopBar.setListener(new TopBar.OnTopbarClickListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                createStageFromDouban();
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {

    }

    private void createStageFromDouban() {
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));
        params.put("movie_id", movieId);
        params.put("photo", imageUrl);

        // No width or height is sent, unlike the local upload path.
        RestClient.post("stage/create-from-douban", params, new ResponseHandler<StageCreateByDouban.Response>() {

            // The dialog covers only this request: onStart opens it and onFinish closes it,
            // whatever the outcome.
            @Override
            public void onStart() {
                showLoadingDialog(R.string.requesting);
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, StageCreateByDouban.Response errorResponse) {
                handleFailure(statusCode, headers, throwable, responseString, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, StageCreateByDouban.Response response) {
                handleSuccess(statusCode, headers, responseString, response);
            }

            public void handleSuccess(int statusCode, Header[] headers, String responseString, StageCreateByDouban.Response response) {
                // A failure reported in the response and a transport failure both show
                // net_failure.
                if (response.isSuccess()) {
                    // 创建剧照成功，分享
                    Intent intent = new Intent(mContext, WeiboEditActivity.class);
                    intent.putExtra("stage_id", response.model.getId());
                    // The remote URL goes under the same image_uri key that the local creation
                    // screen fills with a file URI.
                    intent.putExtra("image_uri", imageUrl);
                    intent.putExtra("movie_name", movieName);
                    startActivity(intent);
                    finish();
                } else {
                    // 创建剧照失败
                    ToastUtils.shortT(mContext, R.string.net_failure);
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, StageCreateByDouban.Response errorResponse) {
                ToastUtils.shortT(mContext, R.string.net_failure);
            }
        });
    }

}
