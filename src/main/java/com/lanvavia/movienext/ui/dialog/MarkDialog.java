/*
 * Shows one post about a movie stage in a dialog: the poster's avatar, verified mark, name and
 * time, the text, its tags, and buttons to close, share, like and, for admins, manage. The
 * constructor inflates the layout, injects views, builds the Dialog and binds clicks. updateInfo
 * must then supply the stage and post before show, as the click handlers read those fields.
 * Choosing the poster, share, a tag or a manage item hands off to WeiboHelper and then closes
 * after a short delay, while the dismissing flag blocks clicks. Dismissal is forwarded to an
 * optional outside listener.
 */
package com.lanvavia.movienext.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.movienext.MyApp;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.StageInfo;
import com.lanvavia.movienext.model.TagInfo;
import com.lanvavia.movienext.model.TagWeiboInfo;
import com.lanvavia.movienext.model.UserInfo;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.ui.weibo.WeiboHelper;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.DateUtils;
import com.lanvavia.movienext.util.ScreenshotUtil;
import com.lanvavia.movienext.view.MarkView;

import org.apmem.tools.layouts.FlowLayout;

public class MarkDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private BaseActivity       activity;
    private WeiboHelper        weiboHelper;
    private ShareDialog        shareDialog;
    private Dialog             dialog;
    private DialogInterface.OnDismissListener dismissListener;

    private StageInfo     stage;
    private WeiboInfo     weibo;
    private MarkView      markView;
    private View          screenshotView;
    /**
     * True from a dismiss call until its delayed runnable has closed the dialog.
     */
    private boolean       dismissing;

    View rootView;
    /**
     * Fields are left package-private so the view injector can assign them.
     */
    @InjectView(R.id.user_frame)    View userFrame;
    @InjectView(R.id.avatar)           ImageView avatarView;
    @InjectView(R.id.vip)              ImageView vipView;

    @InjectView(R.id.name)          TextView nameView;
    @InjectView(R.id.time)          TextView timeView;

    @InjectView(R.id.btn_close)         View     closeButton;
    @InjectView(R.id.content)          TextView contentView;
    @InjectView(R.id.flow_layout)      FlowLayout flowLayout;

    @InjectView(R.id.btn_share)         View   shareButton;
    @InjectView(R.id.btn_like)          View   likeButton;
    @InjectView(R.id.text_like)         TextView likeTextView;
    @InjectView(R.id.btn_more)          View   moreButton;

    public MarkDialog(BaseActivity activity, WeiboHelper weiboHelper, ShareDialog shareDialog) {
        this.activity    = activity;
        this.weiboHelper = weiboHelper;
        this.shareDialog = shareDialog;

        setupDialog();
        bindListeners();
    }

    private void setupDialog() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.mark_menu_layout, null);
        // Injection comes before setupMoreButton and bindListeners, which both use the injected
        // views.
        ButterKnife.inject(this, rootView);

        dialog = new Dialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        dialog.setContentView(rootView);
        // The dialog reports its dismissal to this object, which passes it on to dismissListener.
        dialog.setOnDismissListener(this);

        setupMoreButton();
    }

    private void bindListeners() {
        userFrame.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // moreButton is wired in setupMoreButton, and each tag view gets its own listener in
        // addTag.
        likeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps arriving while a dismiss is pending are dropped, so a quick double tap on share
        // starts only one share.
        if (dismissing) return;
        switch (v.getId()) {
            case R.id.user_frame:
                weiboHelper.startUser(weibo.getUser());
                dismiss();
                break;
            case R.id.btn_share:
                shareWeibo();
                break;
            case R.id.btn_like:
                // Liking keeps the dialog open so the new state shows on the button.
                toggleLike();
                break;
            case R.id.btn_close:
                dismiss();
                break;
        }
    }

    private void toggleLike() {
        // The new state is computed before calling likeWeibo, so the helper sees the old state:
        // with isLike false, likeWeibo runs on a post still marked unliked, then the post,
        // markView and button switch to liked.
        boolean like = !weibo.isLike();
        weiboHelper.likeWeibo(stage, weibo);
        weibo.setLike(like);
        // markView may be passed as null to updateInfo; the model and the button still change.
        if (markView != null) markView.setLike(like);
        updateLikeView(like);
    }


    private void shareScreenshot() {
        // Nothing happens unless both a screenshot view and a share dialog were given; the view's
        // bitmap goes to the share dialog with the movie name.
        if (screenshotView != null && shareDialog != null) {
            Bitmap bitmap = ScreenshotUtil.takeScreenshot(screenshotView);
            shareDialog.setContent(bitmap, stage.getMovieName());
            shareDialog.show();
            dismiss();
        }
    }

    private void shareWeibo() {
        weiboHelper.startWeiboShare(stage.getPhotoGalleryUrl(), stage.getMovieName(), weibo);
        dismiss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Even a 1 ms delay posts the close to the view's message queue, so it runs after the
        // current click handling returns.
        dismiss(1);
    }

    public void dismiss(int delay) {
        dismissing = true;
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                // Clearing the flag after closing lets the dialog accept clicks again when it is
                // next shown.
                dismissing = false;
            }
        }, delay);
    }

    public void setMoreVisible(boolean visible) {
        if (visible)
            moreButton.setVisibility(View.VISIBLE);
        else
            moreButton.setVisibility(View.GONE);
    }

    public void updateInfo(StageInfo stage, WeiboInfo weibo, MarkView markView, View screenshotView) {
        // Stage and post are required; markView and screenshotView may be null.
        if (stage == null)
            throw new NullPointerException("stage not be null");
        if (weibo == null)
            throw new NullPointerException("weibo not be null");

        this.stage          = stage;
        this.weibo          = weibo;
        this.markView       = markView;
        this.screenshotView = screenshotView;

        UserInfo poster = weibo.getUser();
        // The avatar loads through the shared image loader with the app's avatar options, and the
        // verified mark shows only for verified posters.
        ImageLoader.getInstance().displayImage(poster.getAvatarUrl(), avatarView, MyApp.getInstance().getAvatarOptions());
        if (poster.isVerified()) vipView.setVisibility(View.VISIBLE);
        else vipView.setVisibility(View.GONE);

        nameView.setText(poster.getUsername());
        timeView.setText(DateUtils.getTimeBySeconds(weibo.getCreatedAt()));
        contentView.setText(weibo.getContent());

        likeButton.setSelected(weibo.isLike());

        // Clearing first lets one dialog be reused for another post without old tags piling up.
        flowLayout.removeAllViews();
        for (TagWeiboInfo tagWeibo : weibo.getTags()) {
            // Tag entries with no tag are skipped.
            if(tagWeibo.getTag() != null)
                addTag(tagWeibo.getTag(), flowLayout);
        }
    }


    private void addTag(final TagInfo tag, ViewGroup viewGroup) {
        // Inflating against the flow layout gives the tag its layout parameters, while attachment
        // is left to addView below.
        TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.mark_menu_layout_tag, viewGroup, false);
        tagView.setText(tag.getTitle());
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weiboHelper.startTag(tag);
                dismiss();
            }
        });
        viewGroup.addView(tagView);
    }

    /**
     * Only the button changes; the post model and markView keep their state.
     */
    public void setLike(boolean like) {
        updateLikeView(like);
    }

    public void updateLikeView(boolean like) {
        likeButton.setSelected(like);
    }

    private void setupMoreButton() {
        // The admin check runs once, at construction; setMoreVisible can change visibility later,
        // but the click listener is attached only here.
        if (!AccountUtils.isAdmin(activity)) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showManageMenu();
                }
            });
        }
    }

    private void showManageMenu() {
        new MaterialDialog.Builder(activity)
                .items(R.array.weibo_manage_item)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // which is the position in the weibo_manage_item array: 0 recommend, 1
                        // edit, 2 switch user, 3 block; any other index only closes the dialog.
                        switch (which) {
                            case 0:
                                weiboHelper.recommendDialog(stage.getId(), weibo.getId());
                                break;
                            case 1:
                                weiboHelper.startWeiboEdit(stage, weibo);
                                break;
                            case 2:
                                weiboHelper.switchUser(weibo.getId());
                                break;
                            case 3:
                                weiboHelper.blockDialog(weibo);
                                break;
                        }
                        // Every selection also closes this dialog, whatever the helper opens.
                        dismiss();
                    }
                })
                .show();
    }

}
