/*
 * A form for creating a user. The avatar comes from ImageSelectorUtils, whose pick and crop
 * results arrive through onActivityResult. When the top bar's right button is tapped,
 * validateInput checks the fields and the cropped file is uploaded. The upload's completion
 * callback, set in init, calls createUser, which posts the name, brief, avatar URL and a verified
 * flag to user/create. A successful create returns RESULT_OK to the caller and closes the screen.
 */
package com.lanvavia.movienext.ui.manage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import butterknife.InjectView;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.net.BaseResponse;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.upyun.ImageUploadHelper;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.util.ImageSelectorUtils;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.ToastUtils;
import com.lanvavia.movienext.view.TopBar;

import org.apache.http.Header;

public class ManageUserAddActivity extends BaseActivity {

    @InjectView(R.id.topbar)
    TopBar topBar;

    @InjectView(R.id.avatar)
    ImageView avatarView;

    @InjectView(R.id.name)
    EditText nameView;

    @InjectView(R.id.brief)
    EditText briefView;

    @InjectView(R.id.vip)
    Switch vipView;

    private ImageSelectorUtils imageSelector;
    private ImageUploadHelper imageUploader;

    /**
     * This is set only from a crop result. Until then it is null, and validateInput refuses to
     * submit.
     */
    private String avatarPath;
    /**
     * validateInput captures username and brief at submit time, and createUser reads them later,
     * so edits made while the upload runs are not sent.
     */
    private String username;
    private String brief;

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_user_add;
    }

    @Override
    protected void initPageView() {
        // do nothing
    }

    @Override
    protected void init() {
        super.init();

        imageSelector = new ImageSelectorUtils(this);
        imageSelector.setCrop(180, 180);
        imageSelector.setZoom(180, 180);

        imageUploader = new ImageUploadHelper("next-avatar",
                "/{year}{mon}{day}a{hour}{min}{sec}{random32}.jpg");
        // This listener is set once, so every upload started from the submit button ends in one of
        // two ways: createUser with the uploaded URL, or a closed dialog with a failure toast.
        imageUploader.setOnUploadCompleteListener(new ImageUploadHelper.OnUploadCompleteListener() {
            @Override
            public void onComplete(String url) {
                createUser(url);
            }

            @Override
            public void onFailure() {
                dismissLoadingDialog();
                showNetFailure();
            }
        });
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
                if (validateInput()) {
                    // createUser is reached only from the upload's completion callback, so a user
                    // is never posted without an uploaded avatar URL.
                    imageUploader.uploadImage(avatarPath);
                    // The dialog is dismissed in createUser's onFinish, or when the upload fails.
                    showLoadingDialog(R.string.creating);
                }
            }
        });
    }

    @OnClick(R.id.avatar)
    void selectAvatar() {
        imageSelector.startImagePick();
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // do nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or crop skips both branches and keeps any avatar chosen earlier.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The pick result: the picked image goes on to cropping.
                case ImageSelectorUtils.REQUEST_CODE_PICK:
                    Uri uri = data.getData();
                    imageSelector.startActionCrop(uri);
                    break;
                // The crop result: the crop is stored as the avatar and previewed from the
                // local file.
                case ImageSelectorUtils.REQUEST_CODE_CROP:
                    avatarPath = imageSelector.getProtraitPath();
                    L.d(TAG, "image path = %s", avatarPath);
                    mImageLoader.displayImage("file://" + avatarPath, avatarView);
                    break;
                default:
                    // do nothing
                    break;
            }
        }
    }

    /**
     * Checks the avatar, then the name, then the brief, and toasts only the first one that is
     * missing. Both texts are trimmed, so a name of three spaces counts as empty.
     */
    private boolean validateInput() {
        boolean validate = false;

        username = nameView.getText().toString().trim();
        brief = briefView.getText().toString().trim();

        if (TextUtils.isEmpty(avatarPath)) {
            ToastUtils.shortT(mContext, R.string.avatar_empty);
        } else if (TextUtils.isEmpty(username)) {
            ToastUtils.shortT(mContext, R.string.name_empty);
        } else if (TextUtils.isEmpty(brief)) {
            ToastUtils.shortT(mContext, R.string.brief_empty);
        } else {
            validate = true;
        }

        return validate;
    }

    private void createUser(String avatarUrl) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("brief", brief);
        params.put("logo", avatarUrl);
        // The switch state is sent as 1 or 0 rather than as a boolean.
        if (vipView.isChecked()) {
            params.put("verified", 1);
        } else {
            params.put("verified", 0);
        }

        RestClient.post(
                "user/create",
                params,
                new ResponseHandler<BaseResponse>() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(
                            int statusCode, Header[] headers, String responseString, BaseResponse response) {
                        // A reply the server marks as failed leaves the screen open with the failure
                        // message.
                        if (response.isSuccess()) {
                            ToastUtils.shortT(mContext, R.string.user_create_success);
                            // RESULT_OK tells the opener, such as ManageUserChangeActivity, to
                            // reload its user list.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showNetFailure();
                        }
                    }

                    @Override
                    public void onFailure(
                            int statusCode, Header[] headers, Throwable throwable, String errorResponse, BaseResponse response) {
                        showNetFailure();
                    }
                });
    }

    /**
     * The same toast is shown for an upload failure, a rejected reply and an HTTP failure.
     */
    private void showNetFailure() {
        ToastUtils.shortT(mContext, R.string.net_failure);
    }
}
