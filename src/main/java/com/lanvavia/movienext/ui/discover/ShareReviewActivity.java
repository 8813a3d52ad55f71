/*
 * Shows a shareable review card for the HotInfo passed in the "hotinfo" intent extra. It shows the
 * user's avatar and name line, the stage photo and its first weibo. Each weibo becomes a tag in
 * the flow layout, and tapping a tag puts that weibo's text into the card. The OK button captures
 * the container view as a bitmap, saves it to a file and sends that file's URI through a share
 * chooser.
 */
package com.lanvavia.movienext.ui.discover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.HotInfo;
import com.lanvavia.movienext.model.UserInfo;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.ScreenshotUtil;

import java.io.File;

import org.apmem.tools.layouts.FlowLayout;

public class ShareReviewActivity extends BaseActivity {

  @InjectView(R.id.container)
  View containerView;
  @InjectView(R.id.avatar)
  ImageView avatarView;
  @InjectView(R.id.name)
  TextView nameView;
  @InjectView(R.id.stage)
  ImageView stageView;
  @InjectView(R.id.content)
  TextView contentView;
  @InjectView(R.id.flow_layout)
  FlowLayout flowLayout;
  @InjectView(R.id.ok)
  View okButton;

  /**
   * Read from the intent in init; initPageView dereferences it with no null check, so the extra
   * must be present.
   */
  private HotInfo hotInfo;

  @Override protected void init() {
    super.init();
    hotInfo = (HotInfo) getIntent().getSerializableExtra("hotinfo");
  }

  @Override protected int initPageLayoutID() {
    return R.layout.activity_sharereview;
  }

  @Override protected void initPageView() {
    UserInfo user = AccountUtils.getUserInfo(mContext);
    // With no logged-in user, the avatar and name line stay as the layout leaves them.
    if (null != user) {
      mImageLoader.displayImage(user.getAvatarUrl(), avatarView);
      String movieName = hotInfo.getStage().getMovieName();
      // Titles longer than 5 characters are cut: a 7-character title keeps its first 5 plus "...",
      // while a 5-character title stays whole.
      if (movieName.length() > 5) {
        movieName = movieName.substring(0, 5) + "...";
      }
      String name = user.getUsername() + "评价《" + movieName + "》";
      nameView.setText(name);
    }
    mImageLoader.displayImage(hotInfo.getStage().getPhotoGalleryUrl(), stageView);
    contentView.setText(hotInfo.getStage().getFirstWeibo());
    if (hotInfo.getStage().getWeibos() != null && hotInfo.getStage().getWeibos().size() > 0) {
      // Null entries are skipped. The final weibo captured by each listener lets a tap swap that
      // tag's text into contentView.
      for (final WeiboInfo weibo : hotInfo.getStage().getWeibos()) {
        if (weibo != null) {
          // attachToRoot is false because the tag is added explicitly after its text and listener
          // are set.
          TextView child = (TextView) getLayoutInflater().inflate(R.layout.activity_sharereview_tag, flowLayout, false);
          child.setText(weibo.getContent());
          child.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              contentView.setText(weibo.getContent());
            }
          });
          flowLayout.addView(child);
        }
      }
    }
  }

  @Override protected void initPageViewListener() {
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Only containerView is captured, so the screenshot is the card itself. The saved file's
        // path becomes the stream URI, labelled image/jpeg.
        Bitmap bitmap = ScreenshotUtil.takeScreenshot(containerView);
        String path = ScreenshotUtil.saveScreenshot(bitmap);
        Uri imageUri = Uri.fromFile(new File(path));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
      }
    });
  }

  @Override protected void process(Bundle savedInstanceState) {

  }
}
