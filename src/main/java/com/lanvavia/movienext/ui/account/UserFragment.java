/*
 * Shows a profile page: a header row with avatar, name, brief, two counts and two tabs, followed
 * by a paged list of posts the user created or liked. init decides whether the page belongs to the
 * logged-in account (no arguments) or to another user (arguments carry id, name and avatar).
 * initPageView builds the header and the adapter, initPageViewListener wires the controls, and
 * process loads the profile and the first page. Each tab keeps its own list and page counters;
 * showCreateWeibo chooses which list the single adapter shows, and loadWeiboPage with
 * handleWeiboList fills them. The mark and share dialogs act on the post tapped last, and EventBus
 * events reload or prune the current list.
 */
package com.lanvavia.movienext.ui.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.StageInfo;
import com.lanvavia.movienext.model.UserInfo;
import com.lanvavia.movienext.model.UserWeiboInfo;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.model.event.WeiboReleaseEvent;
import com.lanvavia.movienext.model.event.WeiboRemoveEvent;
import com.lanvavia.movienext.net.CacheResponseHandler;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.UserGetInfo;
import com.lanvavia.movienext.net.api.UserWeiboListByCreate;
import com.lanvavia.movienext.ui.common.BaseFragment;
import com.lanvavia.movienext.ui.dialog.MarkDialog;
import com.lanvavia.movienext.ui.dialog.ShareDialog;
import com.lanvavia.movienext.ui.manage.ManageUserChangeActivity;
import com.lanvavia.movienext.ui.stage.BaseStageItemAdapter;
import com.lanvavia.movienext.ui.stage.SimpleStageClickListener;
import com.lanvavia.movienext.ui.weibo.WeiboHelper;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.ScreenshotUtil;
import com.lanvavia.movienext.util.ToastUtils;
import com.lanvavia.movienext.util.recyclerview.PauseOnScrollListener;
import com.lanvavia.movienext.view.DRecyclerView;
import com.lanvavia.movienext.view.MarkView;
import com.lanvavia.movienext.view.TopBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserFragment extends BaseFragment {

    /**
     * Html.fromHtml renders these, so the label is colored and &nbsp; keeps it on the same line as
     * the number.
     */
    private static final String LIKED_FORMAT = "<font color=\"#0092FF\">被赞:&nbsp;</font>%s";
    /**
     * bindUserStats fills this with the user's post count and fills LIKED_FORMAT with the liked
     * count.
     */
    private static final String CONTENT_FORMAT = "<font color=\"#0092FF\">内容:&nbsp;</font>%s";

    /**
     * Set by UserFragment$$ViewInjector's inject and set back to null by its reset.
     */
    @InjectView(R.id.topbar) TopBar topBar;
    @InjectView(R.id.recycler) DRecyclerView mDRecyclerView;

    /**
     * Total page counts from the last successful list response for each tab; they are compared
     * with createPage and likePage to decide whether load-more stays on.
     */
    private int likePageCount;
    private int createPageCount;
    /**
     * Number of the last page loaded into each list, where 0 means nothing is loaded. A first or
     * refresh load that returns rows sets it to 1, and each non-empty load-more adds 1; for
     * example, createPage 2 makes the next load-more ask for page 3.
     */
    private int createPage;
    private int likePage;

    /**
     * One adapter serves both tabs: setShowCreateWeibo swaps its backing list between createWeibos
     * and likeWeibos, and row 0 is always the header.
     */
    private BaseStageItemAdapter<UserWeiboInfo> weiboAdapter;
    private List<UserWeiboInfo> createWeibos;
    private List<UserWeiboInfo> likeWeibos;
    /**
     * The post whose mark button was tapped last; the like callbacks change this object, not the
     * post the result was requested for.
     */
    private WeiboInfo selectedWeibo;
    /**
     * Highlighted in onMarkClick and unselected when markDialog is dismissed.
     */
    private MarkView selectedMarkView;


    /**
     * Views inside the header layout, looked up in bindHeaderViews; the header is shown as the
     * adapter's first row, not as part of the fragment's own layout.
     */
    View headerView;
    ImageView avatarView;
    TextView nameView;
    TextView marksView;
    TextView likesView;
    TextView briefView;
    RadioGroup tabGroup;
    RadioButton releaseTab;
    RadioButton likeTab;

    private WeiboHelper weiboHelper;
    private ShareDialog shareDialog;
    private MarkDialog markDialog;

    /**
     * Identity of the profile on screen; a userId of 0 or less makes process skip all loading.
     */
    private String userName;
    private String avatarUrl;
    private int userId;
    private boolean isSelf;
    /**
     * Profile returned by the server; null means not fetched yet, which makes loadUserProfile
     * request it together with the first page.
     */
    private UserInfo userInfo;
    /**
     * True shows the created-posts tab and false the liked-posts tab; the page opens on created.
     */
    private boolean showCreateWeibo = true;

    /**
     * With arguments, shows another user's profile, and user_id defaults to 0 if it is absent.
     * Without arguments, shows the stored account; if none is stored, userId stays 0 and process
     * shows empty stats. markDialog is given the same weiboHelper and shareDialog whose listeners
     * are set in initPageViewListener, so its actions report back here.
     */
    @Override
    protected void init() {
        super.init();
        if (getArguments() != null) {
            isSelf = false;
            userId = getArguments().getInt("user_id", 0);
            userName = getArguments().getString("user_name");
            avatarUrl = getArguments().getString("user_avatar_url");
        } else {
            isSelf = true;
            UserInfo userInfo = AccountUtils.getUserInfo(mContext);
            if (userInfo != null) {
                userId = userInfo.getId();
                userName = userInfo.getUsername();
                avatarUrl = userInfo.getAvatarUrl();
            }
        }
        createWeibos = new ArrayList<>();
        likeWeibos = new ArrayList<>();
        weiboHelper = new WeiboHelper(mContext);
        shareDialog = new ShareDialog(mContext);
        markDialog = new MarkDialog(mContext, weiboHelper, shareDialog);
    }

    /**
     * Undoes the EventBus register from initPageView so events stop reaching a fragment without
     * views, and recycles the adapter before the superclass tears the view down.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        weiboAdapter.recycle();
        super.onDestroyView();
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_user;
    }

    /**
     * Registers for events, inflates the header and sets the top bar: the own profile gets the
     * title and the settings button but no back button, while another user's profile gets only the
     * back button and a blank title. The adapter is created here over the current tab's list, so
     * initPageViewListener, which sets its listener, depends on this running first.
     */
    @Override
    protected void initPageView(View view) {
        EventBus.getDefault().register(this);

        bindHeaderViews();
        if (isSelf) {
            topBar.setTitle(getResources().getString(R.string.user_title));
            topBar.showLeftView(false);
            topBar.showRightView(true);
            setupAdminLongClick();
        } else {
            topBar.setTitle("");
            topBar.showLeftView(true);
            topBar.showRightView(false);
        }

        if (showCreateWeibo) {
            weiboAdapter = new UserWeiboAdapter(createWeibos, headerView);
        } else {
            weiboAdapter = new UserWeiboAdapter(likeWeibos, headerView);
        }
        mDRecyclerView.setRefreshColorSchemeResources(R.color.main);
        mDRecyclerView.setHasFixedSize(true);
        mDRecyclerView.addNullItemDecoration();
        mDRecyclerView.setAdapter(weiboAdapter);
    }

    /**
     * Inflates the header with the inner RecyclerView as parent but not attached, so it gets that
     * parent's layout params and is placed only by UserWeiboAdapter as row 0.
     */
    private void bindHeaderViews() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.fragment_user_header,
                mDRecyclerView.getRecyclerView(), false);
        avatarView = ButterKnife.findById(headerView, R.id.avatar);
        nameView = ButterKnife.findById(headerView, R.id.name);
        marksView = ButterKnife.findById(headerView, R.id.marks);
        likesView = ButterKnife.findById(headerView, R.id.likes);
        briefView = ButterKnife.findById(headerView, R.id.brief);
        tabGroup = ButterKnife.findById(headerView, R.id.tab_group);
        releaseTab = ButterKnife.findById(headerView, R.id.tab_release);
        likeTab = ButterKnife.findById(headerView, R.id.tab_like);
    }

    @Override
    protected void initPageViewListener() {
        // Left closes the host activity. Right opens settings with request code 1005, the same
        // code onActivityResult checks before reloading after an account change.
        topBar.setListener(new TopBar.OnTopbarClickListener() {
            @Override
            public void onLeftClick(View leftView) {
                mContext.finish();
            }

            @Override
            public void onRightClick(View rightView) {
                Intent setting = new Intent(mContext, SettingsActivity.class);
                mContext.startActivityForResult(setting, 1005);
            }
        });


        // Any id other than tab_like, including tab_release, selects the created tab.
        // updateTabState's setChecked calls come back through here, and setShowCreateWeibo returns
        // early on the unchanged value, so they cause no reload.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_like:
                        setShowCreateWeibo(false);
                        break;
                    case R.id.tab_release:
                    default:
                        setShowCreateWeibo(true);
                        break;

                }
            }
        });

        // load types: 0 = initial, 1 = refresh, 2 = load more
        mDRecyclerView.setOnLoadListener(new DRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
               loadWeiboPage(DRecyclerView.LOADTYPE_REFRESH);
            }

            @Override
            public void onLoadMore() {
                loadWeiboPage(DRecyclerView.LOADTYPE_MORE);
            }
        });
        mDRecyclerView.addOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                true, true));

        // position is used as an index into the current tab's list, which matches the header-free
        // position UserWeiboAdapter passes to the base bind.
        weiboAdapter.setListener(new SimpleStageClickListener() {
            @Override
            public void onMarkClick(View v, MarkView markView, int position) {
                L.d(TAG, "onMarkClick position %d", position);
                // The mark view stays highlighted until the dialog is dismissed; see the dismiss
                // listener below.
                markView.select();
                selectedMarkView = markView;
                StageInfo stageInfo;
                if (showCreateWeibo) {
                    selectedWeibo = createWeibos.get(position).getWeibo();
                    stageInfo = createWeibos.get(position).getWeibo().getStage();
                } else {
                    selectedWeibo = likeWeibos.get(position).getWeibo();
                    stageInfo = likeWeibos.get(position).getWeibo().getStage();
                }
                markDialog.updateInfo(stageInfo, selectedWeibo, markView, v);
                markDialog.show();
            }

            @Override
            public void onShareClick(View v, int position) {
                L.d(TAG, "onShareClick %d", position);
                // Reads through the adapter, which serves the current tab's list; a screenshot of
                // the tapped view becomes the shared image, labeled with the movie name.
                WeiboInfo weiboInfo = weiboAdapter.getItem(position).getWeibo();
                Bitmap bitmap = ScreenshotUtil.takeScreenshot(v);
                shareDialog.setContent(bitmap, weiboInfo.getStage().getMovieName());
                shareDialog.show();
            }
        });

        // Both like callbacks act on selectedWeibo: success applies like(like), failure sets the
        // flag to the given value, and a network failure changes nothing.
        weiboHelper.setOnLikeListener(new WeiboHelper.OnLikeListener() {
            @Override
            public void onLikeSuccess(boolean like, int count) {
                selectedWeibo.like(like);
            }

            @Override
            public void onLikeFailure(boolean like) {
                selectedWeibo.setLike(like);
            }

            @Override
            public void onNetworkFailure() {
            }
        });

        // Block results only show a toast; no list is changed here.
        weiboHelper.setOnRemoveListener(new WeiboHelper.OnRemoveListener() {
            @Override
            public void onBlockSuccess() {
                ToastUtils.shortT(mContext, R.string.block_success);
            }

            @Override
            public void onBlockFailure() {
                ToastUtils.shortT(mContext, R.string.block_failure);
            }
        });

        // Clears the highlight set in onMarkClick however the dialog ends.
        markDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (selectedMarkView != null) {
                    selectedMarkView.unselect();
                }
            }
        });
    }

    /**
     * With no valid user id (0 from missing arguments or from no stored account), the header shows
     * blank text and zero counts and no request is sent; otherwise the profile and the first page
     * load.
     */
    @Override
    protected void process(Bundle savedInstanceState) {
        if (userId <= 0) {
            nameView.setText("");
            briefView.setText("");
            marksView.setText("0");
            likesView.setText("0");
        } else {
            loadUserProfile();
        }
    }

    /**
     * Avatar and name come from the local fields at once. When userInfo is null, the profile and
     * the current tab's first page are fetched. When userInfo is already set, only the stats are
     * rebound and the tab and load-more state are restored from the counters, with no request.
     */
    private void loadUserProfile() {
        mImageLoader.displayImage(avatarUrl, avatarView, mApplication.getAvatarOptions());
        nameView.setText(userName);

        if (userInfo == null) {
            requestUserInfo();
            loadWeiboPage(DRecyclerView.LOADTYPE_FIRST);
        } else {
            bindUserStats();
            updateTabState();
        }
    }

    /**
     * Checks the radio button for the current tab and sets load-more from that tab's counters. For
     * example, createPage 2 with createPageCount 3 enables load-more, and 3 of 3 shows the end
     * prompt. With both at 0, the end prompt shows until a response arrives.
     */
    private void updateTabState() {
        if (showCreateWeibo) {
            releaseTab.setChecked(true);
            if (createPage < createPageCount) {
                mDRecyclerView.setLoadMoreEnabled(true);
            } else {
                mDRecyclerView.promptEnd();
            }
        } else {
            likeTab.setChecked(true);
            if (likePage < likePageCount) {
                mDRecyclerView.setLoadMoreEnabled(true);
            } else {
                mDRecyclerView.promptEnd();
            }
        }
    }

    /**
     * Returning early on an unchanged value also ends the loop through setChecked in
     * updateTabState. Switching points the adapter at the other tab's list and restores that tab's
     * load-more state; a tab that already has rows keeps them and is not fetched again.
     */
    private void setShowCreateWeibo(boolean showCreateWeibo) {
        if (this.showCreateWeibo == showCreateWeibo) return;
        this.showCreateWeibo = showCreateWeibo;
        if (showCreateWeibo) {
            weiboAdapter.setData(createWeibos);
        } else {
            weiboAdapter.setData(likeWeibos);
        }
        weiboAdapter.notifyDataSetChanged();
        updateTabState();
        // only the header is shown, nothing loaded yet for this tab
        if (weiboAdapter.getItemCount() <= 1) {
            loadWeiboPage(DRecyclerView.LOADTYPE_FIRST);
        }
    }

    /**
     * Posts user_id to user/info through postC. Both a cached and a network response store the
     * model and rebind the stats, so the header can update twice. The network result is used only
     * if it succeeded and has a model, while the cache path stores response.model unchecked;
     * failures on either path leave the header unchanged.
     */
    private void requestUserInfo() {
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        RestClient.postC(true, "user/info", params, new CacheResponseHandler<UserGetInfo.Response>() {
            @Override
            public void onCacheSuccess(UserGetInfo.Response response) {
                handleUserInfo(response);
            }

            @Override
            public void onNetworkSuccess(int statusCode, Header[] headers, String rawJsonResponse, UserGetInfo.Response response) {
                handleUserInfoSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onNetworkFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UserGetInfo.Response errorResponse) {
                handleUserInfoFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            public void onCacheFailure(Throwable throwable) {
            }

            public void handleUserInfo(UserGetInfo.Response response) {
                userInfo = response.model;
                bindUserStats();
            }

            public void handleUserInfoSuccess(int statusCode, Header[] headers, String rawJsonData, UserGetInfo.Response response) {
                if (response.isSuccess() && response.model != null) {
                    userInfo = response.model;
                    bindUserStats();
                }
            }

            public void handleUserInfoFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UserGetInfo.Response errorResponse) {
            }
        });
    }

    /**
     * Requires a non-null userInfo. Each count is inserted into its HTML format, so a post count
     * of 12 shows as the blue content label followed by 12.
     */
    private void bindUserStats() {
        briefView.setText(userInfo.getBrief());
        marksView.setText(Html.fromHtml(String.format(CONTENT_FORMAT, userInfo.getWeiboCount())));
        likesView.setText(Html.fromHtml(String.format(LIKED_FORMAT, userInfo.getLikedCount())));
    }

    /**
     * Copies the tab at call time into showCreate, so a response that arrives after a tab switch
     * still goes into the list it was requested for. Sends the profile's id as author_id and the
     * logged-in account's id as user_id, and picks the created or liked list endpoint. For
     * example, with likePage 2, a load-more on the liked tab requests page 3 of
     * user-up-weibo/list.
     */
    private void loadWeiboPage(final int loadType) {
        final boolean showCreate = showCreateWeibo;
        RequestParams params = new RequestParams();
        params.put("author_id", userId);
        params.put("user_id", AccountUtils.getUserId(mContext));
        String pageUrl;
        // Refresh and initial loads always request page 1 and reset the page counter once the rows
        // are replaced. Load-more asks for the next page and advances the counter only on success.
        int pageIndex = 1;

        if (showCreate) {
            if (loadType == DRecyclerView.LOADTYPE_MORE) {
                pageIndex = createPage + 1;
            }
            pageUrl = RestClient.getPageUrl("user-create-weibo/list", pageIndex);
        } else {
            if (loadType == DRecyclerView.LOADTYPE_MORE) {
                pageIndex = likePage + 1;
            }
            pageUrl = RestClient.getPageUrl("user-up-weibo/list", pageIndex);
        }

        RestClient.post(pageUrl, params, new ResponseHandler<UserWeiboListByCreate.Response>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, UserWeiboListByCreate.Response response) {
                handleWeiboSuccess(statusCode, headers, rawJsonData, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UserWeiboListByCreate.Response errorResponse) {
                handleWeiboFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            public void handleWeiboSuccess(int statusCode, Header[] headers, String rawJsonData,
                                           UserWeiboListByCreate.Response response) {
                handleWeiboList(showCreate, response, loadType);
            }

            public void handleWeiboFailure(int statusCode, Header[] headers, Throwable throwable,
                                           String rawJsonData, UserWeiboListByCreate.Response errorResponse) {
                // The rows stay; only the refresh or load-more ends.
                mDRecyclerView.setRefreshing(false);
                mDRecyclerView.setLoading(false);
            }
        });
    }

    /**
     * A first or refresh load replaces the tab's list and sets its page to 1 only if rows came
     * back; an empty result keeps the old rows and page. A non-empty load-more appends the rows
     * and advances the page. The tab's page count is then taken from the response, and load-more
     * stays on while page < pageCount; otherwise the end prompt shows, so page 1 of 1 ends at
     * once.
     */
    private void handleWeiboList(boolean showCreate, UserWeiboListByCreate.Response response,
                                 int loadType) {
        // Any answer ends the refresh or load-more, also an unsuccessful one.
        mDRecyclerView.setRefreshing(false);
        mDRecyclerView.setLoading(false);
        if (response.isSuccess() && response.models != null) {
            response.bundleLikes();
            switch (loadType) {
                case DRecyclerView.LOADTYPE_FIRST:
                case DRecyclerView.LOADTYPE_REFRESH:
                    if (response.models.size() > 0) {
                        if (showCreate) {
                            createPage = 1;
                            createWeibos.clear();
                            createWeibos.addAll(response.models);
                        } else {
                            likePage = 1;
                            likeWeibos.clear();
                            likeWeibos.addAll(response.models);
                        }
                        weiboAdapter.notifyDataSetChanged();
                    }
                    break;
                case DRecyclerView.LOADTYPE_MORE:
                    if (response.models.size() > 0) {
                        if (showCreate) {
                            createPage++;
                            createWeibos.addAll(response.models);
                        } else {
                            likePage++;
                            likeWeibos.addAll(response.models);
                        }
                        weiboAdapter.notifyDataSetChanged();
                    }
                    break;
            }

            if (showCreate) {
                createPageCount = response.pageCount;
                if (createPage < response.pageCount) {
                    mDRecyclerView.setLoadMoreEnabled(true);
                } else {
                    mDRecyclerView.promptEnd();
                }
            } else {
                likePageCount = response.pageCount;
                if (likePage < response.pageCount) {
                    mDRecyclerView.setLoadMoreEnabled(true);
                } else {
                    mDRecyclerView.promptEnd();
                }
            }
        }
    }

    /**
     * Every result is passed to shareDialog whatever its request code. Only request 1005 with
     * RESULT_OK, from settings or the admin screen, reloads from the stored account.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.v(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);
        shareDialog.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1005 && resultCode == Activity.RESULT_OK){
            UserInfo userInfo = AccountUtils.getUserInfo(mContext);
            if (userInfo != null) {
                userId = userInfo.getId();
                userName = userInfo.getUsername();
                avatarUrl = userInfo.getAvatarUrl();
                // Clearing the cached userInfo makes loadUserProfile fetch the profile and first
                // page again for the possibly different account; both tabs drop the previous
                // account's posts and pages, so the other tab loads afresh when shown.
                this.userInfo = null;
                createWeibos.clear();
                likeWeibos.clear();
                // With every counter at 0, a later load-more on either tab would ask for page 1.
                createPage = likePage = createPageCount = likePageCount = 0;
                weiboAdapter.clear();
                weiboAdapter.notifyDataSetChanged();
                loadUserProfile();
            }
        }
    }

    /**
     * A newly released post starts a first-page load of whichever tab is shown, and its rows
     * replace the current ones if the response has any.
     */
    public void onEvent(WeiboReleaseEvent event) {
        loadWeiboPage(DRecyclerView.LOADTYPE_FIRST);
    }

    /**
     * Removes the first row in the current tab's list whose weibo_id equals the removed post's id,
     * and stops iterating right after the list changes. The other tab's list is left as is, and
     * the adapter is notified even when nothing matched.
     */
    public void onEvent(WeiboRemoveEvent event) {
        if (event.getWeibo() != null) {
            if (showCreateWeibo) {
                for (UserWeiboInfo userWeibo : createWeibos) {
                    if (userWeibo.getWeibo_id() == event.getWeibo().getId()) {
                        createWeibos.remove(userWeibo);
                        break;
                    }
                }
            } else {
                for (UserWeiboInfo userWeibo : likeWeibos) {
                    if (userWeibo.getWeibo_id() == event.getWeibo().getId()) {
                        likeWeibos.remove(userWeibo);
                        break;
                    }
                }
            }
            weiboAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called only in the isSelf branch and active only for admin accounts: a long press on the
     * avatar opens ManageUserChangeActivity with weibo_id -1 and request code 1005, so an OK
     * result reloads the profile the same way a return from settings does.
     */
    private void setupAdminLongClick(){
        if(AccountUtils.isAdmin(mContext)) {
            avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Intent intent = new Intent(mContext, ManageUserChangeActivity.class);
                    intent.putExtra("weibo_id", -1);
                    startActivityForResult(intent, 1005);
                    return true;
                }
            });
        }
    }
}
