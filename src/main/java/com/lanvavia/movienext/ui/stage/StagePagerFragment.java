/*
 * Shows one stage of a pager, which it takes from the hosting StagePagerActivity by page position.
 * On it the user can open a mark dialog for a weibo, share a screenshot, and like or block a
 * weibo. A click on marks stores the chosen mark view and weibo in fields, and the like, block and
 * dismiss callbacks later act on those fields. After every change to the stage's weibo list,
 * whether a block or a weibo released through EventBus, refreshView pushes the whole list back
 * into the stage item view. The EventBus registration made in init is undone in onDestroy.
 */
package com.lanvavia.movienext.ui.stage;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.StageInfo;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.model.event.WeiboReleaseEvent;
import com.lanvavia.movienext.ui.common.BaseFragment;
import com.lanvavia.movienext.ui.dialog.MarkDialog;
import com.lanvavia.movienext.ui.dialog.ShareDialog;
import com.lanvavia.movienext.ui.weibo.WeiboHelper;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.ScreenshotUtil;
import com.lanvavia.movienext.util.ToastUtils;
import com.lanvavia.movienext.view.MarkView;
import com.lanvavia.movienext.view.StageItemView;

import de.greenrobot.event.EventBus;

public class StagePagerFragment extends BaseFragment {
    private StagePagerActivity activity;

    @InjectView(R.id.stageitem)
    StageItemView mStageItemView;

    private int position;
    private boolean showMovie;
    private StageInfo stageInfo;
    private WeiboHelper weiboHelper;
    private ShareDialog shareDialog;

    private MarkDialog markDialog;

    private DisplayImageOptions imageOptions;

    private WeiboInfo selectedWeibo;
    private MarkView selectedMarkView;

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_stage;
    }

    @Override
    protected void init() {
        super.init();

        EventBus.getDefault().register(this);

        // The cast requires the host to be a StagePagerActivity, which also supplies the stage
        // info for this page's position.
        activity = (StagePagerActivity) getActivity();
        isStatistics = false;

        position = getArguments().getInt("position");
        // Movie display is on when the argument is missing.
        showMovie = getArguments().getBoolean("show_movie", true);
        stageInfo = activity.getStageInfo(position);

        weiboHelper = new WeiboHelper(mContext);
        shareDialog = new ShareDialog(mContext);
        // The mark dialog gets the same helper whose like and remove listeners are set in
        // initPageView, and the same share dialog.
        markDialog = new MarkDialog(mContext, weiboHelper, shareDialog);

        // Images are decoded at a power-of-two sample size and cached on disk only, not in memory.
        imageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showImageOnLoading(R.drawable.ic_loading)
                .cacheInMemory(false) // 不在内存中缓存
                .cacheOnDisk(true)
                .build();
    }

    @Override
    protected void initPageView(View view) {
        mStageItemView.setOnStageItemClickListener(new StageItemView.OnStageItemClickListener() {
            @Override
            public void onMarkClick(View v, MarkView mark) {

            }

            @Override
            public void onMarksClick(View v, MarkView markView, int weiboPosition) {
                // The mark stays selected until the mark dialog is dismissed, when the dismiss
                // listener unselects it.
                markView.select();
                selectedMarkView = markView;

                // weiboPosition indexes the stage's weibo list, and the weibo chosen here is the
                // one the like and block callbacks later update.
                selectedWeibo = stageInfo.getWeibos().get(weiboPosition);
                markDialog.updateInfo(stageInfo, selectedWeibo, markView, v);
                markDialog.show();
            }

            @Override
            public void onShareClick(View v) {
                L.d(TAG, "onShareClick");
                Bitmap bmp = ScreenshotUtil.takeScreenshot(v);
                shareDialog.setContent(bmp, stageInfo.getMovieName());
                shareDialog.show();
            }
        });

        weiboHelper.setOnLikeListener(new WeiboHelper.OnLikeListener() {
            @Override
            public void onLikeSuccess(boolean isLike, int likeNum) {
                // Both like callbacks act on the weibo picked by the most recent onMarksClick.
                selectedWeibo.like(isLike);
            }

            @Override
            public void onLikeFailure(boolean isLike) {
                selectedWeibo.setLike(isLike);
            }

            @Override
            public void onNetworkFailure() {

            }
        });

        weiboHelper.setOnRemoveListener(new WeiboHelper.OnRemoveListener() {
            @Override
            public void onBlockSuccess() {
                ToastUtils.shortT(mContext, R.string.block_success);
                // Removing the blocked weibo from the stage's list and redrawing drops it from the
                // view.
                stageInfo.getWeibos().remove(selectedWeibo);
                refreshView();
            }

            @Override
            public void onBlockFailure() {
                ToastUtils.shortT(mContext, R.string.block_failure);
            }
        });

        markDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The null check covers a dismiss that happens before any mark was chosen.
                if (selectedMarkView != null) selectedMarkView.unselect();
            }
        });
    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        refreshView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unregistering first stops released-weibo events from reaching a view that is being
        // recycled.
        mStageItemView.recycle();

        super.onDestroy();
    }

    private void refreshView() {
        // The second argument is null. The view is rebuilt from the current weibo list, so
        // additions and removals appear after this call.
        mStageItemView.setStageSetInfo(stageInfo, null, stageInfo.getWeibos());
        mStageItemView.setDisplayImageOptions(imageOptions);
        mStageItemView.updateView();
        mStageItemView.setMovieShow(showMovie);
    }

    // EventBus methods -------------------------------------------------------
    public void onEvent(WeiboReleaseEvent event) {
        // Every fragment in the pager receives the event; only the one showing that stage appends
        // the new weibo.
        if (event.getStageId() == stageInfo.getId() && event.getWeibo() != null) {
            stageInfo.getWeibos().add(event.getWeibo());
            refreshView();
        }
    }

    // Override methods -------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.v(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Every result is handed to the share dialog with the request and result codes unchanged.
        shareDialog.onActivityResult(requestCode, resultCode, data);
    }
}
