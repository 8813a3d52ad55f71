/*
 * Shows one tag entry passed in through the intent (the tag title, the poster's avatar, a one-line
 * summary and the stage image) and lets the user share a screenshot of it. init reads the
 * TagWeiboInfo extra, which initPageView and the listeners then read without null checks, so init
 * has to run before them. The top bar's left button closes the screen. The right button captures
 * the container view, saves it as a file and offers it through the system share chooser as a JPEG.
 */
package com.lanvavia.movienext.ui.tag;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.TagWeiboInfo;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.util.ScreenshotUtil;
import com.lanvavia.movienext.view.TopBar;

import java.io.File;

public class TagWeiboDetailActivity extends BaseActivity {

    private TagWeiboInfo tagWeiboInfo;

    @InjectView(R.id.topbar) TopBar mTopBar;
    @InjectView(R.id.container) View containerView;
    @InjectView(R.id.avatar) ImageView avatarView;
    @InjectView(R.id.content) TextView contentView;
    @InjectView(R.id.stage) ImageView stageView;
    @InjectView(R.id.tag) TextView tagView;

    @Override
    protected void init() {
        super.init();
        // Cast from the serializable "tagweiboinfo" extra; a caller must put a TagWeiboInfo under
        // that key.
        tagWeiboInfo = (TagWeiboInfo) getIntent().getSerializableExtra("tagweiboinfo");
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_tagweibo_detail;
    }

    @Override
    protected void initPageView() {
        tagView.setText(tagWeiboInfo.getTagTitle());
        // With no weibo attached, only the tag title is filled in and the avatar, summary and
        // stage image stay as in the layout.
        if (tagWeiboInfo.getWeibo() != null) {
            ImageLoader.getInstance().displayImage(tagWeiboInfo.getWeibo().getUser().getAvatarUrl(), avatarView);
            String stageName = tagWeiboInfo.getWeibo().getStage().getMovieName();
            // Long movie names are cut for the summary line. For example, the 7-character
            // "ABCDEFG" becomes "ABCD...", while a name of 5 characters or fewer is kept whole.
            if (stageName.length() > 5) {
                stageName = stageName.substring(0, 4) + "...";
            }
            // The format puts the user name first and the possibly shortened movie name second.
            contentView.setText(String.format("%s 为《%s》添加了标签",
                    tagWeiboInfo.getWeibo().getUser().getUsername(), stageName));
            ImageLoader.getInstance().displayImage(tagWeiboInfo.getWeibo().getStage().getPhotoGalleryUrl(), stageView);
        }
    }

    @Override
    protected void initPageViewListener() {
        mTopBar.setListener(new TopBar.OnTopbarClickListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                // Only containerView is captured, so the share image holds what is inside that
                // view, not the whole window.
                String filePath = ScreenshotUtil.saveScreenshot(ScreenshotUtil.takeScreenshot(containerView));
                Uri screenshotUri = Uri.fromFile(new File(filePath));

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                shareIntent.setType("image/jpeg");
                // The chooser is titled with the share string resource.
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
    }
}
