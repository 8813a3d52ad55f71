/*
 * Composes a post on a stage mark: the text, an optional image list, the topic and the mark's x/y
 * position, all received through the intent. Text edits update the trimmed content field and a
 * remaining-characters indicator. Releasing first uploads any images through ImageUploadHelper,
 * whose completion callback calls submitWeibo with the uploaded image string. Otherwise
 * submitWeibo runs at once with an empty string. The imageList instance is shared by the grid
 * adapter, the image picker result and the preview screen's result. Success returns the created
 * WeiboInfo with RESULT_OK; back returns the draft text and images with RESULT_CANCELED so the
 * caller can reopen with them.
 */
package com.lanvavia.movienext.ui.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnTextChanged;

import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.WeiboCreate;
import com.lanvavia.movienext.net.upyun.ImageUploadHelper;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.CommonUtils;
import com.lanvavia.movienext.util.ImageSelectorUtils;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.PixelUtil;
import com.lanvavia.movienext.util.ToastUtils;
import com.lanvavia.movienext.view.BlockListAdapter;
import com.lanvavia.movienext.view.BlockListView;
import com.lanvavia.movienext.view.MyScrollView;
import com.lanvavia.movienext.view.TopBar;

import java.util.ArrayList;

import org.apache.http.Header;

public class MarkCommentActivity extends BaseActivity {

    /**
     * Limit on the trimmed text; longer text blocks release and turns the indicator red.
     */
    private static final int MAX_CONTENT_LENGTH = 140;

    @InjectView(R.id.topbar) TopBar topBar;
    @InjectView(R.id.scrollview) MyScrollView scrollView;
    @InjectView(R.id.mark_text) TextView markView;
    @InjectView(R.id.num_indicator) TextView indicatorView;
    @InjectView(R.id.input_text) EditText inputView;
    @InjectView(R.id.image_grid) BlockListView imageGridView;

    private String stageId;
    private String topic;
    private String content;
    private int markX;
    private int markY;
    private ImageSelectorUtils imageSelector;
    private ArrayList<String> imageList;
    private BlockListAdapter<String> imageAdapter;
    private ImageUploadHelper uploadHelper;

    @Override
    protected void init() {
        super.init();

        stageId = getIntent().getStringExtra("stage_id");
        topic = getIntent().getStringExtra("topic");
        // Mark coordinates default to 50 when the caller passes none.
        markX = getIntent().getIntExtra("mark_x", 50);
        markY = getIntent().getIntExtra("mark_y", 50);
        content = getIntent().getStringExtra("content");

        imageSelector = new ImageSelectorUtils(this);
        // Taken as a mutable list that later code adds to and clears in place.
        imageList = (ArrayList<String>) getIntent().getSerializableExtra("image_list");
        imageAdapter = new MarkCommentAdapter();
        // Grid layout: 100dp square blocks, 10dp gaps, three per row.
        imageAdapter.setSpace(PixelUtil.dp2px(10), PixelUtil.dp2px(10));
        imageAdapter.setBlockSize(PixelUtil.dp2px(100), PixelUtil.dp2px(100));
        imageAdapter.setColumnNum(3);

        uploadHelper = new ImageUploadHelper("next-weibo");
        // Upload completion carries the request on to submitWeibo; upload failure ends it with the
        // same dialog dismissal and toast as a failed post.
        uploadHelper.setOnUploadCompleteListener(new ImageUploadHelper.OnUploadCompleteListener() {
            @Override
            public void onComplete(String bodyImages) {
                submitWeibo(bodyImages);
            }

            @Override
            public void onFailure() {
                showNetFailure();
            }
        });
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_mark_comment;
    }

    @Override
    protected void initPageView() {
        topBar.setListener(new TopBar.OnTopbarClickListener() {
            @Override
            public void onRightClick(View view) {
                // Checks the content field as last trimmed by onInputChanged. For example, 141
                // characters only shows a toast and sends nothing.
                if (content.length() > MAX_CONTENT_LENGTH) {
                    ToastUtils.shortT(mContext, R.string.mark_comment_content_over);
                } else {
                    showLoadingDialog(R.string.releasing);
                    // The loading dialog opened above is dismissed by submitWeibo's callbacks or
                    // showNetFailure on every path.
                    if (imageList.size() > 0) {
                        uploadHelper.uploadImageList(imageList);
                    }
                    else {
                        submitWeibo("");
                    }
                }
            }

            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }
        });

        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(MyScrollView view, int scrollState) {
                // The touch-scroll state hides the keyboard as scrolling begins.
                if (scrollState == MyScrollView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    CommonUtils.hideSoftInput(mContext, view);
                }
            }
        });
    }

    @OnTextChanged(R.id.input_text)
    void onInputChanged(CharSequence text, int start, int before, int count) {
        // Trimming means leading and trailing whitespace never counts toward the limit.
        content = text.toString().trim();
        int contentLength = content.length();
        L.i(TAG, "input num = " + contentLength);

        // The counter appears only from 130 characters on. At 130 it shows "10" in gray, at
        // exactly 140 "0" still in gray, and at 145 "-5" in red.
        if (contentLength < MAX_CONTENT_LENGTH - 10) {
            indicatorView.setVisibility(View.INVISIBLE);
        } else {
            indicatorView.setVisibility(View.VISIBLE);
            indicatorView.setText(String.valueOf(MAX_CONTENT_LENGTH - contentLength));

            if (contentLength <= MAX_CONTENT_LENGTH) {
                indicatorView.setTextColor(getResources().getColor(R.color.text_gray));
            } else {
                indicatorView.setTextColor(getResources().getColor(R.color.text_red));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sends back the current draft so the caller can keep it even though the result is a
        // cancel.
        Intent i = new Intent();
        i.putExtra("content", content);
        i.putExtra("image_list", imageList);
        setResult(RESULT_CANCELED, i);
        finish();
    }

    @Override
    protected void initPageViewListener() {
        imageGridView.setOnItemClickListener(new BlockListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position one past the last image is the adapter's trailing add block, which
                // opens the picker. Any other position opens the preview at that index under
                // request code 1003.
                if (position == imageList.size()) {
                    imageSelector.startImagePick();
                }
                else {
                    Intent i = new Intent(mContext, MarkCommentPhotoPreviewActivity.class);
                    i.putExtra("image_list", imageList);
                    i.putExtra("position", position);
                    startActivityForResult(i, 1003);
                }
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        markView.setText(topic);
        inputView.requestFocus();
        // Restores the draft passed in and puts the cursor after it.
        inputView.setText(content);
        inputView.setSelection(content.length());
        imageGridView.setAdapter(imageAdapter);
        imageAdapter.displayBlocks(imageList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.v(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);

        // Only RESULT_OK results are handled; the preview screen sets RESULT_OK only when images
        // were deleted, so an unchanged preview leaves the list alone.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ImageSelectorUtils.REQUEST_CODE_PICK:
                    // This is the image pick started by imageSelector, and results without a URI
                    // are ignored.
                    if (data != null && data.getData() != null) {
                        L.d(TAG, data.getData().toString());
                        String picturePath = ImageSelectorUtils.getRealPathFromURI(mContext, data.getData());
                        L.d(TAG, picturePath);
                        // The picked image's resolved file path is appended, and the grid is
                        // redrawn from the same list.
                        imageList.add(picturePath);
                        imageAdapter.displayBlocks(imageList);
                    }
                    break;

                case 1003:
                    // The list's contents are replaced in place, so imageList keeps referring to
                    // the same list object.
                    ArrayList<String> remainingImages = (ArrayList<String>) data.getSerializableExtra("image_list");
                    imageList.clear();
                    imageList.addAll(remainingImages);
                    imageAdapter.displayBlocks(imageList);
                    break;
            }
        }
    }

    private void submitWeibo(String bodyImages) {
        // Builds the post from state gathered earlier: the trimmed content, the intent's topic,
        // coordinates and stage ID, and the image string from upload, or "" when there are no
        // images.
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));
        params.put("body", content);
        params.put("topic_name", topic);
        params.put("x", markX);
        params.put("y", markY);
        params.put("stage_id", stageId);
        params.put("images", bodyImages);

        RestClient.post("weibo/create", params, new ResponseHandler<WeiboCreate.Response>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, WeiboCreate.Response response) {
                dismissLoadingDialog();
                // A reply that arrives but reports no success is treated like a network failure.
                if (response.isSuccess()) {
                    ToastUtils.shortT(mContext, R.string.mark_release_success);

                    WeiboInfo weiboInfo = response.model;
                    Intent i = new Intent();
                    i.putExtra("weiboinfo", weiboInfo);
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    showNetFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, WeiboCreate.Response response) {
                showNetFailure();
            }
        });
    }

    /**
     * Closes the loading dialog before showing the failure toast, so every failure path ends the
     * release attempt the same way.
     */
    private void showNetFailure() {
        dismissLoadingDialog();
        ToastUtils.shortT(mContext, R.string.net_failure);
    }

}
