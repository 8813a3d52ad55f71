/*
 * A card showing one stage image with a movie link, share, add and more buttons, and an author
 * header with a like button when it is bound to a single post. Callers store data with
 * setStageSetInfo and then call updateView. updateView passes the stage, the post and the post
 * list to the StageView and shows or hides the movie button, the more button and the header. Every
 * click listener set here is this view, and onClick dispatches by view id. Mark and share clicks
 * go out to an OnStageItemClickListener, while likes, user pages, post creation and removal go
 * through a WeiboHelper built from the host BaseActivity.
 */
package com.lanvavia.movienext.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.movienext.MyApp;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.StageInfo;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.model.event.WeiboRemoveEvent;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.ui.movie.MovieDetailActivity;
import com.lanvavia.movienext.ui.stage.StagePagerActivity;
import com.lanvavia.movienext.ui.weibo.WeiboHelper;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.DateUtils;
import com.lanvavia.movienext.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StageItemView extends CardView implements View.OnClickListener {
    private static final String TAG = StageItemView.class.getSimpleName();
    @InjectView(R.id.header_stub)
    ViewStub headerStub;
    @InjectView(R.id.stage)
    StageView stageView;
    @InjectView(R.id.movie_icon)
    ImageView movieIconView;
    @InjectView(R.id.movie_name)
    TextView movieNameView;
    @InjectView(R.id.btn_movie)
    View movieButton;
    @InjectView(R.id.btn_stage_more)
    View moreButton;
    @InjectView(R.id.btn_stage_share)
    View shareButton;
    @InjectView(R.id.btn_stage_add)
    View addButton;

    /**
     * Header fields stay null until updateView binds a weibo and inflates the header; the header
     * bar and like clicks only reach onClick after that.
     */
    View headerView;
    ImageView headerAvatarView;
    ImageView vipView;
    TextView headerNameView;
    TextView timeView;
    View likeButton;

    /**
     * Bound data stored by setStageSetInfo and read by updateView and by the click handlers;
     * weiboInfo may be null for a card without a single post.
     */
    private StageInfo stageInfo;
    private WeiboInfo weiboInfo;
    private List<WeiboInfo> weiboInfos;

    /**
     * May be null; each forwarding call checks it first.
     */
    private OnStageItemClickListener listener;
    private WeiboHelper weiboHelper;

    public StageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.stage_item_layout, this);
        ButterKnife.inject(this, this);
        // In the layout editor no listeners or helper are set up, so the cast of the context to
        // BaseActivity happens only at runtime.
        if (!isInEditMode()) {
            stageView.setOnClickListener(this);
            movieButton.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            addButton.setOnClickListener(this);

            // Mark clicks from the stage are forwarded with the stage view added as the first
            // argument.
            stageView.setOnMarkClickListener(new StageView.OnMarkClickListener() {
                @Override
                public void onMarkClick(MarkView markView) {
                    if (listener != null) {
                        listener.onMarkClick(stageView, markView);
                    }
                }

                @Override
                public void onMarksClick(MarkView markView, int position) {
                    if (listener != null) {
                        listener.onMarksClick(stageView, markView, position);
                    }
                }
            });
            // The hosting context must be a BaseActivity, or this cast throws when the card is
            // built.
            weiboHelper = new WeiboHelper((BaseActivity) context);
            weiboHelper.setOnLikeListener(new WeiboHelper.OnLikeListener() {

                @Override
                public void onLikeSuccess(boolean isLike, int currentCount) {
                    // Both like callbacks update whichever post is bound when the result arrives,
                    // which may differ from the post that was liked if the card has been rebound
                    // since.
                    if (weiboInfo != null) {
                        weiboInfo.like(isLike);
                    }
                }

                @Override
                public void onLikeFailure(boolean isLike) {
                    if (weiboInfo != null) {
                        weiboInfo.setLike(isLike);
                    }
                }

                @Override
                public void onNetworkFailure() {

                }
            });
            weiboHelper.setOnRemoveListener(new WeiboHelper.OnRemoveListener() {
                @Override
                public void onRemoveSuccess() {
                    ToastUtils.shortT(getContext(), R.string.remove_success);
                    // Other components learn about the removal through the default EventBus, from
                    // an event carrying the bound post.
                    EventBus.getDefault().post(new WeiboRemoveEvent(weiboInfo));
                }

                @Override
                public void onRemoveFailure() {
                    ToastUtils.shortT(getContext(), R.string.remove_failure);
                }
            });
        }
    }

    public void setOnStageItemClickListener(OnStageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stage:
                toggleMark();
                break;
            case R.id.header_bar:
                openUser();
                break;
            case R.id.btn_like:
                toggleLike();
                break;
            case R.id.btn_movie:
                openMovieDetail();
                break;
            case R.id.btn_stage_add:
                createWeibo();
                break;
            case R.id.btn_stage_share:
                shareStage();
                break;
            case R.id.btn_stage_more:
                showMoreDialog();
                break;
        }
    }

    private void shareStage() {
        if (listener != null) {
            listener.onShareClick(stageView);
        }
    }

    private void openUser() {
        // Reached only from the header, which updateView shows only while a post is bound, so
        // weiboInfo is not null here.
        weiboHelper.startUser(weiboInfo.getUser());
    }

    private void toggleMark() {
        // Each tap on the stage flips the marks between open and closed.
        stageView.setMarkOpen(!stageView.isMarkOpen());
    }

    private void openStagePager() {
        // The pager reads a stage list and the index to show; this card's stage is the only entry.
        ArrayList<StageInfo> infos = new ArrayList<>();
        infos.add(stageInfo);
        Intent intent = new Intent(getContext(), StagePagerActivity.class);
        intent.putExtra("stageinfo_list", infos);
        intent.putExtra("position", 0);
        getContext().startActivity(intent);
    }

    private void openMovieDetail() {
        Intent intent = new Intent(getContext(), MovieDetailActivity.class);
        // The detail screen receives the movie id under the key "movie_id".
        intent.putExtra("movie_id", stageInfo.getMovieId());
        getContext().startActivity(intent);
    }

    private void createWeibo() {
        weiboHelper.startWeiboCreate(stageInfo);
    }

    private void openDetail() {
        weiboHelper.startDetail(stageInfo, weiboInfo);
    }

    private void toggleLike() {
        // A post must be bound because its like flag is read first; the like button exists only in
        // the header shown for one.
        boolean isLike = !weiboInfo.isLike();
        weiboHelper.likeWeibo(stageInfo, weiboInfo);
        if (weiboInfo != null) {
            // The new state is applied to the post, the stage and the button immediately, before
            // the helper's callbacks report how the request went.
            weiboInfo.setLike(isLike);
        }
        stageView.setLike(isLike);
        if (likeButton != null) {
            likeButton.setSelected(isLike);
        }
    }

    /**
     * Only stores the data; nothing on screen changes until updateView is called.
     */
    public void setStageSetInfo(StageInfo stageInfo, WeiboInfo weiboInfo, List<WeiboInfo> weiboInfos) {
        this.stageInfo = stageInfo;
        this.weiboInfo = weiboInfo;
        this.weiboInfos = weiboInfos;
    }

    public void setDisplayImageOptions(DisplayImageOptions displayImageOptions) {
        stageView.setDisplayImageOptions(displayImageOptions);
    }

    public void updateView() {
        // The stage is reset before the new data is set, so a reused card shows nothing left over
        // from its previous binding.
        stageView.reset();
        stageView.setStageInfo(stageInfo);
        stageView.setWeibo(weiboInfo);
        stageView.setWeibos(weiboInfos);
        stageView.updateStageImageView(true);

        if (stageInfo.getMovie() != null) {
            movieButton.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(stageInfo.getMoviePosterUrl(), movieIconView);
            movieNameView.setText(stageInfo.getMovieName());
        } else {
            movieButton.setVisibility(View.GONE);
        }

        // The more button, whose dialog leads to removing the post, is shown only when the
        // signed-in user created the bound post.
        if (weiboInfo != null && weiboInfo.getCreatedBy() == AccountUtils.getUserId(getContext())) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }

        // A card bound to one post shows its author header with the like button.
        if (weiboInfo != null) {
            inflateHeader();
            headerView.setVisibility(View.VISIBLE);
            // The header reads the post's user without a null check, so a bound post must carry
            // one.
            ImageLoader.getInstance().displayImage(weiboInfo.getUser().getAvatarUrl(), headerAvatarView, MyApp.getInstance().getAvatarOptions());
            vipView.setVisibility(weiboInfo.getUser().isVerified() ? View.VISIBLE : View.GONE);
            headerNameView.setText(weiboInfo.getUser().getUsername());
            timeView.setText(DateUtils.getTimeBySeconds(weiboInfo.getCreatedAt()));
            likeButton.setSelected(weiboInfo.isLike());
        } else if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
    }


    public void hide() {
        stageView.hide();
        // Hides the stage content and the movie link but leaves the header and the other buttons
        // as they are.
        movieButton.setVisibility(View.GONE);
    }

    private void inflateHeader() {
        // A ViewStub can be inflated only once, so the header views are created and wired on first
        // use and then reused for every later binding.
        if (headerView == null) {
            headerView = headerStub.inflate();
            headerAvatarView = ButterKnife.findById(headerView, R.id.avatar);
            vipView = ButterKnife.findById(headerView, R.id.vip);
            headerNameView = ButterKnife.findById(headerView, R.id.name);
            timeView = ButterKnife.findById(headerView, R.id.time);
            likeButton = ButterKnife.findById(headerView, R.id.btn_like);

            // These listeners are what let the header_bar and btn_like cases in onClick fire.
            headerView.setOnClickListener(this);
            likeButton.setOnClickListener(this);
        }
    }

    /**
     * Overrides the movie button visibility that updateView chose from the stage's movie, until
     * updateView runs again.
     */
    public void setMovieShow(boolean isShow) {
        if (isShow) {
            movieButton.setVisibility(View.VISIBLE);
        } else {
            movieButton.setVisibility(View.GONE);
        }
    }

    public void recycle() {
        // Delegates to the stage view; the card keeps its other views and bound data.
        stageView.recycle();
    }

    /**
     * Every callback receives the stage view, so the receiver can use it as the source, for
     * example when sharing.
     */
    public interface OnStageItemClickListener {
        void onMarkClick(View stage, MarkView markView);

        void onMarksClick(View stage, MarkView markView, int position);

        void onShareClick(View stageView);
    }

    private void showMoreDialog() {
        new MaterialDialog.Builder(getContext())
                .items(R.array.stage_more_item)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        weiboHelper.removeDialog(weiboInfo);
                    }
                })
                .show();
    }
}
