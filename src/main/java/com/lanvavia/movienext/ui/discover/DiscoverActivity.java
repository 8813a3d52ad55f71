/*
 * Pages through the recent-marks list into one list that the adapter also holds. loadData picks
 * the page and posts the request, and handleResponse replaces or appends the rows and sets the end
 * or load-more state. init must build the list, adapter, helper and dialogs before initPageView
 * and initPageViewListener use them. A mark tap stores selectedWeibo, and the like callbacks write
 * into that stored object.
 */
package com.lanvavia.movienext.ui.discover;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.WeiboListRecently;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.ui.dialog.MarkDialog;
import com.lanvavia.movienext.ui.dialog.ShareDialog;
import com.lanvavia.movienext.ui.home.RecentlyAdapter;
import com.lanvavia.movienext.ui.stage.SimpleStageClickListener;
import com.lanvavia.movienext.ui.weibo.WeiboHelper;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.ScreenshotUtil;
import com.lanvavia.movienext.view.DRecyclerView;
import com.lanvavia.movienext.view.MarkView;
import com.lanvavia.movienext.view.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Admin list of the newest marks, each on its stage card, for finding marks worth recommending:
 * tapping a mark opens the mark popup with its admin menu. Pull to refresh reloads page 1; the end
 * of the list loads the next page.
 */
public class DiscoverActivity extends BaseActivity {

    /**
     * FIRST and REFRESH both request page 1 and replace the list. MORE requests the page after
     * currentPage and appends.
     */
    private static final int LOAD_FIRST = 0;
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;

    @InjectView(R.id.topbar) TopBar topBar;
    @InjectView(R.id.recycler) DRecyclerView mDRecyclerView;

    /**
     * Held by the adapter too, so changes show after a notify call.
     */
    private List<WeiboInfo> weibos;
    private RecentlyAdapter adapter;
    /**
     * The last page whose rows are in the list. A load-more advances it only when the response has
     * rows.
     */
    private int currentPage;

    private WeiboHelper weiboHelper;
    private ShareDialog shareDialog;
    private MarkDialog markDialog;
    private MarkView selectedMarkView;
    /**
     * The weibo last opened in the mark popup; the like callbacks write into it.
     */
    private WeiboInfo selectedWeibo;

    @Override
    protected void init() {
        super.init();
        weibos = new ArrayList<>();
        adapter = new RecentlyAdapter(weibos);
        weiboHelper = new WeiboHelper(mContext);
        shareDialog = new ShareDialog(mContext);
        // The mark popup gets this helper and share dialog, so its like, remove and share actions
        // reach the listeners set below.
        markDialog = new MarkDialog(mContext, weiboHelper, shareDialog);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_discover;
    }

    @Override
    protected void initPageView() {
        topBar.setTitle(R.string.discover_title);
        mDRecyclerView.setHasFixedSize(true);
        mDRecyclerView.addNullItemDecoration();
        mDRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initPageViewListener() {
        mDRecyclerView.setOnLoadListener(new DRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                loadData(LOAD_REFRESH);
            }

            @Override
            public void onLoadMore() {
                loadData(LOAD_MORE);
            }
        });

        adapter.setListener(new SimpleStageClickListener() {
            @Override
            public void onMarkClick(View v, MarkView markView, int position) {
                markView.select();
                selectedMarkView = markView;
                // The position indexes weibos, and the popup is shown over that mark's own stage.
                selectedWeibo = weibos.get(position);
                markDialog.updateInfo(selectedWeibo.getStage(), selectedWeibo, markView, v);
                markDialog.show();
            }

            @Override
            public void onShareClick(View v, int position) {
                // Captures the tapped card view as it is drawn now.
                Bitmap bitmap = ScreenshotUtil.takeScreenshot(v);
                shareDialog.setContent(bitmap, weibos.get(position).getStage().getMovieName());
                shareDialog.show();
            }
        });

        weiboHelper.setOnLikeListener(new WeiboHelper.OnLikeListener() {
            @Override
            public void onLikeSuccess(boolean isLike, int count) {
                // like() moves the count by one as well as setting the flag. The failure path
                // below sets only the flag. Both callbacks write into the last mark tapped.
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
                // The blocked stage leaves the list on reload.
                loadData(LOAD_REFRESH);
            }
        });

        markDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The check covers a dismiss before any mark was selected.
                if (selectedMarkView != null) selectedMarkView.unselect();
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        mDRecyclerView.promptLoading();
        loadData(LOAD_FIRST);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the adapter's views still exist.
        adapter.recycle();
        super.onDestroy();
    }

    private void loadData(final int loadType) {
        int page = 1;
        switch (loadType) {
            case LOAD_FIRST:
            case LOAD_REFRESH:
                currentPage = 1;
                break;
            case LOAD_MORE:
                // currentPage is not changed here. For example, with currentPage 2 this requests
                // page 3, and currentPage becomes 3 only after page 3 returns rows, so a failed
                // load retries the same page.
                page = currentPage + 1;
                break;
        }

        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));

        RestClient.post(RestClient.getPageUrl(WeiboListRecently.URL, page), params,
                new ResponseHandler<WeiboListRecently.Response>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, WeiboListRecently.Response response) {
                handleResponse(response, loadType);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, WeiboListRecently.Response errorResponse) {
                mDRecyclerView.setRefreshing(false);
                // With nothing shown, a full retry prompt restarts as LOAD_FIRST. Otherwise the
                // rows already loaded stay, and only the load-more state ends.
                if (weibos.isEmpty()) {
                    mDRecyclerView.promptButton(R.string.ui_net_failure, R.string.ui_retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDRecyclerView.promptLoading();
                            loadData(LOAD_FIRST);
                        }
                    });
                } else {
                    mDRecyclerView.setLoading(false);
                }
            }
        });
    }

    private void handleResponse(WeiboListRecently.Response response, int loadType) {
        // An unsuccessful reply, or one without models, leaves the list as it is.
        if (!response.isSuccess() || response.models == null) {
            return;
        }
        // Marks the user already likes, before they are shown.
        response.bundleLikes();

        switch (loadType) {
            case LOAD_FIRST:
            case LOAD_REFRESH:
                // The list is cleared and refilled in place because the adapter holds this same
                // reference.
                weibos.clear();
                weibos.addAll(response.models);
                adapter.notifyDataSetChanged();
                mDRecyclerView.setRefreshing(false);
                break;
            case LOAD_MORE:
                // An empty page leaves both currentPage and the list unchanged.
                if (response.models.size() > 0) {
                    currentPage++;
                    weibos.addAll(response.models);
                    adapter.notifyDataSetChanged();
                }
                mDRecyclerView.setLoading(false);
                break;
        }

        // Example: with pageCount 3, currentPage 2 enables load-more, and after page 3 arrives
        // currentPage is 3 and the end prompt shows.
        if (response.pageCount <= 0) {
            mDRecyclerView.promptEmpty(R.string.ui_list_empty);
        } else if (currentPage < response.pageCount) {
            mDRecyclerView.setLoadMoreEnabled(true);
        } else {
            mDRecyclerView.promptEnd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on so that a platform sign-in started by a share can finish.
        shareDialog.onActivityResult(requestCode, resultCode, data);
    }
}
