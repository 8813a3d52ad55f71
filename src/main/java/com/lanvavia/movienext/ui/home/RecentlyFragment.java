/*
 * Shows the paged list from the new-stage list endpoint with the same loading, merging, mark,
 * like, share and block handling as HotFragment, but with no admin deletion. init builds
 * stageInfos, the adapter and the dialogs before initPageView and initPageViewListener use them.
 * loadPage chooses the page and posts the request, and handleResult is the only code that fills
 * stageInfos and moves page. All three weibo events, updates included, reload from page 1 instead
 * of patching rows, and the last marks click sets markView and weiboInfo for the dismiss and like
 * listeners.
 */
package com.lanvavia.movienext.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.HotInfo;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.model.event.WeiboReleaseEvent;
import com.lanvavia.movienext.model.event.WeiboRemoveEvent;
import com.lanvavia.movienext.model.event.WeiboUpdateEvent;
import com.lanvavia.movienext.net.CacheResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.StageNewList;
import com.lanvavia.movienext.ui.common.BaseFragment;
import com.lanvavia.movienext.ui.dialog.MarkDialog;
import com.lanvavia.movienext.ui.dialog.ShareDialog;
import com.lanvavia.movienext.ui.stage.BaseStageItemAdapter;
import com.lanvavia.movienext.ui.stage.SimpleStageClickListener;
import com.lanvavia.movienext.ui.weibo.WeiboHelper;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.ScreenshotUtil;
import com.lanvavia.movienext.util.ToastUtils;
import com.lanvavia.movienext.util.recyclerview.PauseOnScrollListener;
import com.lanvavia.movienext.view.DRecyclerView;
import com.lanvavia.movienext.view.LoadView;
import com.lanvavia.movienext.view.MarkView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 近遇到的片
 */
public class RecentlyFragment extends BaseFragment {

    @InjectView(R.id.recycler)
    DRecyclerView mDRecyclerView;
    @InjectView(R.id.loadview)
    LoadView loadView;

    /**
     * Number of the last page merged into stageInfos; reset when an initial load or refresh
     * replaces the rows, raised only after a non-empty next page.
     */
    private int page;
    /**
     * Filled only by handleResult; the click handlers look up rows in it by the adapter index.
     */
    private List<HotInfo> stageInfos;
    private BaseStageItemAdapter adapter;

    private WeiboHelper weiboHelper;
    /**
     * Set by the last marks click: the dismiss listener unselects this view, and the like
     * callbacks write to the weiboInfo below.
     */
    private MarkView markView;
    private WeiboInfo weiboInfo;
    private MarkDialog markDialog;
    private ShareDialog shareDialog;

    @Override
    protected void init() {
        super.init();

        stageInfos = new ArrayList<HotInfo>();
        // The adapter is built over stageInfos, which handleResult changes in place before calling
        // notifyDataSetChanged.
        adapter = new HotAdapter(stageInfos);
        weiboHelper = new WeiboHelper(mContext);
        shareDialog = new ShareDialog(mContext);
        // The mark dialog receives the same weiboHelper and shareDialog instances, so the
        // listeners set on them below also hear about actions the dialog performs through them.
        markDialog = new MarkDialog(mContext, weiboHelper, shareDialog);
    }

    @Override
    public void onDestroyView() {
        // Matches the register in initPageView, so events stop reaching this fragment once its
        // views are gone.
        EventBus.getDefault().unregister(this);

        adapter.recycle();
        super.onDestroyView();
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_recently;
    }

    @Override
    protected void initPageView(View view) {
        // Registered together with the view, so the event handlers, which all call loadPage, only
        // run while mDRecyclerView is bound.
        EventBus.getDefault().register(this);

        mDRecyclerView.setRefreshColorSchemeResources(R.color.main);
        mDRecyclerView.setHasFixedSize(true);
        mDRecyclerView.addNullItemDecoration();
        mDRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initPageViewListener() {
        // Pull-to-refresh asks for page 1 and reaching the end asks for page + 1; both end in a
        // path that stops the spinners.
        mDRecyclerView.setOnLoadListener(new DRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                loadPage(DRecyclerView.LOADTYPE_REFRESH);
            }

            @Override
            public void onLoadMore() {
                loadPage(DRecyclerView.LOADTYPE_MORE);
            }
        });

        mDRecyclerView.addOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        adapter.setListener(new SimpleStageClickListener() {
            @Override
            public void onMarksClick(View view, MarkView markItem, int index, int position) {
                L.d(TAG, "onMarksClick position %d, mark %d", index, position);
                // index selects the row in stageInfos and position selects the weibo within that
                // row's stage; neither is range-checked here.
                HotInfo item = stageInfos.get(index);

                // The mark stays selected until the dialog's dismiss listener unselects it through
                // markView.
                markItem.select();
                markView = markItem;
                weiboInfo = item.getStage().getWeibos().get(position);
                markDialog.updateInfo(item.getStage(), weiboInfo, markView, view);
                markDialog.show();
            }

            @Override
            public void onShareClick(View view, int index) {
                L.d(TAG, "onShareClick %d", index);

                HotInfo item = stageInfos.get(index);
                // The clicked view is captured at click time and passed to the share dialog with
                // the movie name.
                Bitmap bitmap = ScreenshotUtil.takeScreenshot(view);

                shareDialog.setContent(bitmap, item.getStage().getMovieName());
                shareDialog.show();
            }
        });

        weiboHelper.setOnRemoveListener(new WeiboHelper.OnRemoveListener() {
            @Override
            public void onBlockSuccess() {
                ToastUtils.shortT(mContext, R.string.block_success);
                // A successful block rebuilds from page 1 with the initial-load type, so a cached
                // page may show before the network answer.
                loadPage(DRecyclerView.LOADTYPE_FIRST);
            }

            @Override
            public void onBlockFailure() {
                ToastUtils.shortT(mContext, R.string.block_failure);
            }
        });

        weiboHelper.setOnLikeListener(new WeiboHelper.OnLikeListener() {
            @Override
            public void onLikeSuccess(boolean like, int count) {
                // Both like callbacks act on weiboInfo, the weibo from the most recent marks
                // click.
                weiboInfo.like(like);
            }

            @Override
            public void onLikeFailure(boolean like) {
                weiboInfo.setLike(like);
            }

            @Override
            public void onNetworkFailure() {
            }
        });

        markDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // markView stays null until the first marks click.
                if (markView != null) {
                    markView.unselect();
                }
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
    }

    @Override
    public void onPageFirstVisible() {
        super.onPageFirstVisible();
        // The first load uses the initial-load type, so a cached page may appear before the
        // network answer.
        loadPage(DRecyclerView.LOADTYPE_FIRST);
    }

    // loadType: 0 = initial load, 1 = refresh, 2 = load next page
    private void loadPage(final int loadType) {
        // Any loadType other than 0, 1 or 2 requests page 1 without resetting page.
        int pageIndex = 1;
        switch (loadType) {
            case DRecyclerView.LOADTYPE_FIRST:
            case DRecyclerView.LOADTYPE_REFRESH:
                pageIndex = 1;
                break;

            case DRecyclerView.LOADTYPE_MORE:
                // Example: with page at 2, load-more requests page 3; before any rows are merged,
                // page is 0 and page 1 is requested.
                pageIndex = page + 1;
                break;
        }

        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));
        // The handler captures loadType, so each answer is merged the way its own request asked,
        // even if another load has started since.
        RestClient.postC(true, RestClient.getPageUrl("new-stage/list", pageIndex), params, new CacheResponseHandler<StageNewList.Response>() {
            @Override
            public void onCacheSuccess(StageNewList.Response response) {
                handleCacheData(response);
            }

            @Override
            public void onCacheFailure(Throwable throwable) {

            }

            @Override
            public void onNetworkSuccess(int statusCode, Header[] headers, String responseBody, StageNewList.Response response) {
                handleNetworkSuccess(statusCode, headers, responseBody, response);
            }

            @Override
            public void onNetworkFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, StageNewList.Response response) {
                handleNetworkFailure(statusCode, headers, throwable, responseBody, response);
            }

            public void handleCacheData(StageNewList.Response response) {
                // Cached data is shown only on the initial load.
                if (loadType == DRecyclerView.LOADTYPE_FIRST) {
                    handleResult(response, loadType);
                }
            }

            public void handleNetworkSuccess(int statusCode, Header[] headers, String responseBody, StageNewList.Response response) {
                // On the initial load, the cached and network answers each replace the rows, so
                // the later one stays instead of being appended.
                handleResult(response, loadType);
            }

            public void handleNetworkFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, StageNewList.Response response) {
                // Retry UI only appears when nothing is already displayed; the spinners stop.
                mDRecyclerView.setRefreshing(false);
                mDRecyclerView.setLoading(false);
                if (adapter.getItemCount() == 0) {
                    loadView.noNetWork(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry repeats an initial load, so a cached page may appear first.
                            loadPage(DRecyclerView.LOADTYPE_FIRST);
                        }
                    });
                }
            }

            @Override
            public void onStart() {
                // Closed as each request starts, not when it finishes: onFinish runs right after
                // onFailure and would hide the no-network view at once.
                loadView.close();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void handleResult(StageNewList.Response response, int loadType) {
        // Any answer ends the refresh or load-more, also a null or unsuccessful one.
        mDRecyclerView.setRefreshing(false);
        mDRecyclerView.setLoading(false);
        if (response == null) {
            return;
        }

        if (response.isSuccess() && response.models != null) {
            response.bundleLikes();

            switch (loadType) {
                case DRecyclerView.LOADTYPE_FIRST:
                case DRecyclerView.LOADTYPE_REFRESH:
                    // An empty first or refresh page keeps the old rows and page; for example, a
                    // refresh returning 0 models after 3 pages leaves page at 3.
                    if (response.models.size() > 0) {
                        page = 1;
                        stageInfos.clear();
                        stageInfos.addAll(response.models);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                case DRecyclerView.LOADTYPE_MORE:
                    if (response.models.size() > 0) {
                        // page moves only with data, so after an empty answer the next load-more
                        // asks for the same page number again.
                        page += 1;
                        stageInfos.addAll(response.models);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

            // A pageCount of 0 or less shows the empty view and leaves load-more as it was.
            if (response.pageCount <= 0) {
                loadView.noData();
            } else {
                // Example: pageCount 3 and page 1 keep load-more on; after pages 2 and 3 arrive,
                // page is 3 and load-more is switched off.
                if (page < response.pageCount) {
                    mDRecyclerView.setLoadMoreEnabled(true);
                } else {
                    mDRecyclerView.setLoadMoreEnabled(false);
                }
            }
        }
    }

    public void onEvent(WeiboReleaseEvent event) {
        // A released weibo triggers a refresh from page 1 rather than a local insert.
        loadPage(DRecyclerView.LOADTYPE_REFRESH);
    }

    public void onEvent(WeiboUpdateEvent event) {
        // Unlike HotFragment, an update is not patched into place; the whole list reloads from
        // page 1, whether or not the event carries a weibo.
        loadPage(DRecyclerView.LOADTYPE_REFRESH);
    }

    public void onEvent(WeiboRemoveEvent event) {
        // A removal also reloads page 1 instead of dropping the entry locally.
        loadPage(DRecyclerView.LOADTYPE_REFRESH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.v(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Every activity result goes to the share dialog, whatever its requestCode.
        shareDialog.onActivityResult(requestCode, resultCode, data);
    }
}
