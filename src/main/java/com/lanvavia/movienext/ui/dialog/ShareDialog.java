package com.lanvavia.movienext.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.util.ScreenshotUtil;
import com.lanvavia.movienext.util.ShareHelper;
import com.lanvavia.movienext.util.ToastUtils;
import com.lanvavia.movienext.view.NoFrameDialog;
import com.lanvavia.movienext.view.SingleWeiboView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Share sheet at the bottom of the screen: a preview of what is shared and one button per
 * platform. It shares either a screenshot of a stage (setContent) or a card of one mark over its
 * stage image (setWeibo), which is captured when a platform is picked.
 */
public class ShareDialog implements View.OnClickListener {

    /**
     * The same service ShareHelper uses, so its SSO callbacks reach the shares started here.
     */
    private static final String DESCRIPTOR = "com.umeng.share";
    /**
     * The code onComplete treats as a successful share. Any other code shows the failure toast.
     */
    private static final int STATUS_OK = 200;

    private Activity activity;
    private NoFrameDialog dialog;
    private UMSocialService socialService;

    private Bitmap bitmap;
    private String title;
    /**
     * Set only while a mark card is shown; null means the stage screenshot is shared.
     */
    private WeiboInfo weibo;

    View rootView;
    @InjectView(R.id.share_image)   ImageView imageView;
    @InjectView(R.id.share_weibo)   SingleWeiboView weiboView;
    @InjectView(R.id.share_sina)    View sinaButton;
    @InjectView(R.id.share_wechat)  View wechatButton;
    @InjectView(R.id.share_cancel)  View cancelButton;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        socialService = UMServiceFactory.getUMSocialService(DESCRIPTOR);

        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        // Binding runs before the listeners below are set. It throws if dialog_share lacks any
        // bound id.
        ButterKnife.inject(this, rootView);
        dialog = new NoFrameDialog(activity, rootView);

        sinaButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Shares this screenshot of a stage; the title is the movie name.
     */
    public void setContent(Bitmap bitmap, String title) {
        this.bitmap = bitmap;
        this.title = title;
        // Clearing weibo makes share use this bitmap instead of capturing the card.
        this.weibo = null;
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
        weiboView.setVisibility(View.GONE);
    }

    /**
     * Shares a card of the mark over the stage image at imageUrl.
     */
    public void setWeibo(String imageUrl, String movieName, WeiboInfo weibo) {
        // The bitmap is dropped; share captures the card from weiboView when a platform is picked.
        this.bitmap = null;
        this.title = movieName;
        this.weibo = weibo;
        weiboView.updateView(imageUrl, movieName, weibo);
        weiboView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }

    public void show() {
        dialog.show();
    }

    private void dismiss() {
        dialog.dismiss();
    }

    /**
     * Hosts forward their results here so a platform sign-in started by a share can finish.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareHelper.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Other ids are ignored.
        switch (v.getId()) {
            case R.id.share_sina:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.share_wechat:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_cancel:
                dismiss();
                break;
        }
    }

    private void share(SHARE_MEDIA platform) {
        Bitmap image = bitmap;
        String content = title;
        // A set weibo takes precedence over the bitmap, and its content replaces the movie name as
        // the text.
        if (weibo != null) {
            // The card is captured as drawn now, with whatever of its image has loaded.
            image = ScreenshotUtil.takeScreenshot(weiboView);
            content = weibo.getContent();
        }
        // The service is shared by descriptor, so this content replaces whatever was last set
        // through it.
        socialService.setShareContent(content);
        socialService.setShareImage(image);
        socialService.postShare(activity, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                if (stCode == STATUS_OK) {
                    ToastUtils.shortT(activity, R.string.share_dialog_success);
                } else {
                    ToastUtils.shortT(activity, R.string.share_dialog_failure);
                }
            }
        });
        // Dismissed right after posting. The result comes later as a toast from onComplete.
        dismiss();
    }
}
