/*
 * Shows the feed list for one feed type in a pull-to-refresh recycler, loading it page by page
 * from the server and opening a movie's detail screen on tap. loadPage picks the page from the
 * mode and sends a request whose handler can answer first from cache and then from the network.
 * Both paths go through applyResponse, which edits the shared feeds list, tracks currentPage and
 * turns load-more on or off. Failures go to stopIndicator, and to a retry view when nothing is
 * listed yet. Admin accounts also get a long-press delete, and a successful delete reloads the
 * list.
 */
package com.lanvavia.movienext.ui.movie;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.FeedInfo;
import com.lanvavia.movienext.net.BaseResponse;
import com.lanvavia.movienext.net.CacheResponseHandler;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.FeedList;
import com.lanvavia.movienext.ui.common.BaseFragment;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.PixelUtil;
import com.lanvavia.movienext.util.ToastUtils;
import com.lanvavia.movienext.view.DRecyclerView;
import com.lanvavia.movienext.view.LoadView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MovieListFragment extends BaseFragment {

    @InjectView(R.id.recycler)
    DRecyclerView mDRecyclerView;
    @InjectView(R.id.loadview)
    LoadView mLoadView;

    private MovieListAdapter adapter;

    // 类型
    private int feedType;
    /**
     * Created once in init and passed to the adapter. Later code only clears and appends to this
     * list and never reassigns it, calling notifyDataSetChanged after each change. Click handlers
     * index it by adapter position.
     */
    private List<FeedInfo> feeds;
    /**
     * Last page applied to feeds. Set to 1 when a first page replaces feeds, and raised only
     * after a load-more returns items.
     */
    private int currentPage;

    @Override
    protected void init() {
        super.init();
        isStatistics = false;

        // A missing "feed_type" argument falls back to 1, and the value is sent as the "type"
        // request parameter.
        feedType = getArguments().getInt("feed_type", 1);

        feeds = new ArrayList<>();
        // The adapter is built from the same feeds reference that applyResponse later clears and
        // refills.
        adapter = new MovieListAdapter(feeds, mContext);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_movie_list;
    }

    @Override
    protected void initPageView(View baseView) {
        mDRecyclerView.setRefreshColorSchemeResources(R.color.main, R.color.main_dark);
        mDRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        mDRecyclerView.setHasFixedSize(true);
        // Positions are split into three columns by position % 3. Each column gets 20dp of
        // horizontal offset in total (13+7, 10+10, 7+13), so the outer edges get 13dp and each gap
        // between neighbours gets 7+10 = 17dp. A view no longer in the adapter reports position
        // -1, and -1 % 3 is -1 in Java, so it takes the last branch.
        mDRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      /* ------------------------ 横向分隔线设置 --------------------------- */
                int position = parent.getChildAdapterPosition(view);

                // Every item gets 20dp above it, first row included.
                outRect.top = PixelUtil.dp2px(20);
                int column = position % 3;
                // 最左一列
                if (column == 0) {
                    outRect.left = PixelUtil.dp2px(13);
                    outRect.right = PixelUtil.dp2px(7);
                } else if (column == 1) {
                    // 中间
                    outRect.left = PixelUtil.dp2px(10);
                    outRect.right = PixelUtil.dp2px(10);
                } else {
                    // 最右一列
                    outRect.left = PixelUtil.dp2px(7);
                    outRect.right = PixelUtil.dp2px(13);
                }


            }
        });
        mDRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initPageViewListener() {
        // Pull-to-refresh and reaching the end both go to loadPage; only the mode differs.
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
        adapter.setOnItemClickListener(new MovieListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                L.d(TAG, "onItemClick %d", position);
                Intent intent = new Intent(mContext, MovieDetailActivity.class);
                // The detail screen gets the tapped feed's movie id under "movie_id".
                intent.putExtra("movie_id", feeds.get(position).getMovie_id());
                startActivity(intent);
            }
        });
        // Runs after the tap listener is set. Non-admin accounts get no long-click handling.
        initAdminActions();
    }

    @Override
    protected void process(Bundle savedInstanceState) {

    }

    @Override
    public void onPageFirstVisible() {
        super.onPageFirstVisible();
        // The first load starts when the page first becomes visible, using mode 0. That is the
        // only mode in which a cached response is applied.
        loadPage(DRecyclerView.LOADTYPE_FIRST);
    }

    /**
     * 请求信息流列表
     *
     * @param mode 0：初始化，1：下拉刷新，2：上拉加载更多
     */
    private void loadPage(final int mode) {
        // page starts at 1, so any mode outside the three cases below also asks for the first
        // page.
        int page = 1;

        switch (mode){
            case DRecyclerView.LOADTYPE_FIRST:
            case DRecyclerView.LOADTYPE_REFRESH:
                // currentPage follows feeds: it is set when the first page is applied, so a failed
                // reload keeps the pages already shown.
                page = 1;
                break;
            // Example: with currentPage 2, load-more asks for page 3. If page 3 comes back empty,
            // currentPage stays 2, so the next scroll asks for page 3 again.
            case DRecyclerView.LOADTYPE_MORE:
                // 页码在加载成功后才递增
                page =  currentPage + 1;
                break;
        }

        RequestParams params = new RequestParams();
        // Only the feed type goes into the parameters; the page number goes into the URL built by
        // getPageUrl.
        params.put("type", feedType);

        // A single handler holds the cache callbacks and the network callbacks. mode is captured,
        // so every callback knows which kind of load it answers.
        RestClient.postC(true, RestClient.getPageUrl("feed/list", RestClient.PRE_PAGE_3, page), params, new CacheResponseHandler<FeedList.Response>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onCacheSuccess(FeedList.Response response) {
                // Delegates to the helper below, which ignores cached data unless this is the
                // first load.
                handleCacheSuccess(response);
            }

            // A cache failure changes nothing on screen.
            @Override
            public void onCacheFailure(Throwable e) {

            }

            @Override
            public void onNetworkSuccess(int statusCode, Header[] headers, String responseString, FeedList.Response response) {
                handleNetworkSuccess(statusCode,headers,responseString, response);
            }

            @Override
            public void onNetworkFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, FeedList.Response response) {
                handleNetworkFailure(statusCode, headers, throwable, responseString, response);
            }

            public void handleCacheSuccess(FeedList.Response response){
                // Cached data is applied only for mode 0, so a refresh or load-more always waits
                // for network data.
                if (mode == DRecyclerView.LOADTYPE_FIRST) {
                    applyResponse(response, mode);
                }
            }

            public void handleNetworkFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, FeedList.Response response){
                // The retry view appears only when the adapter has no items; items already shown
                // from cache or earlier pages stay. A retry runs mode 0, so a cached copy can fill
                // the list again.
                if (adapter.getItemCount() == 0){
                    mLoadView.noNetWork(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPage(DRecyclerView.LOADTYPE_FIRST);
                        }
                    });
                }
                // For mode 0, stopIndicator does nothing.
                stopIndicator(mode);
            }

            public void handleNetworkSuccess(int statusCode, Header[] headers, String responseString, FeedList.Response response){
                // Closed on success only: onFinish runs after a failure too and would hide the
                // no-network view at once.
                mLoadView.close();
                // Network data takes the same path as cached data. After a cache hit in mode 0, an
                // unchanged first feed makes this call return early.
                applyResponse(response, mode);
            }
        });
    }

    /**
     * Applies a feed list response according to mode. A failed response or null models changes
     * no items and only stops the refresh or load-more indicator.
     */
    private void applyResponse(FeedList.Response response, int mode){
        // Needs both isSuccess and a non-null models list; otherwise only the indicator is
        // stopped.
        if (response.isSuccess() && response.models != null) {
            switch (mode) {
                case DRecyclerView.LOADTYPE_FIRST:
                    // An empty page in mode 0 keeps the existing items but still reaches the
                    // pageCount check below.
                    if (response.models.size() > 0) {
                        // Only the first ids are compared. When they match, the whole update is
                        // skipped, including the load-more and empty-prompt check. Example: feeds
                        // [A,B,C] with a response [A,B,D] leaves feeds unchanged.
                        if (feeds.size() > 0 && feeds.get(0).getId().equals(response.models.get(0).getId())) {
                            // 最新的数据，没有更新
                            return;
                        }
                        // 更新最新的数据
                        currentPage = 1;
                        feeds.clear();
                        feeds.addAll(response.models);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // A refresh replaces the items even with an empty result, so a feed deleted on
                // the server leaves the grid.
                case DRecyclerView.LOADTYPE_REFRESH:
                    // 刷新
                    currentPage = 1;
                    // 更新最新的数据
                    feeds.clear();
                    feeds.addAll(response.models);
                    adapter.notifyDataSetChanged();
                    // A refresh stops its indicator here on success; a failure stops it through
                    // stopIndicator.
                    mDRecyclerView.setRefreshing(false);
                    break;
                case DRecyclerView.LOADTYPE_MORE:
                    // 加载更多
                    if (response.models.size() > 0) {
                        // The page number goes up only when items arrived, so currentPage matches
                        // the number of pages held in feeds.
                        currentPage++;
                        feeds.addAll(response.models);
                        adapter.notifyDataSetChanged();
                    }
                    // The load-more indicator stops whether or not items came back.
                    mDRecyclerView.setLoading(false);
                    break;
            }
            // 总页数
            if (response.pageCount <= 0) {
                // A pageCount of 0 or less shows the empty prompt and leaves the load-more setting
                // as it was.
                mDRecyclerView.promptEmpty(R.string.movie_list_empty);
            } else {
                // Example: with pageCount 3, currentPage 2 keeps load-more on. Once page 3 is
                // appended, currentPage becomes 3 and load-more turns off. A refresh sets
                // currentPage back to 1 and turns it on again.
                if (currentPage < response.pageCount) {
                    mDRecyclerView.setLoadMoreEnabled(true);
                } else {
                    mDRecyclerView.setLoadMoreEnabled(false);
                }
            }
        } else {
            stopIndicator(mode);
        }
    }

    /**
     * Stops the indicator of a refresh (mode 1) or a load-more (mode 2) that brought no items.
     */
    private void stopIndicator(int mode) {
        if (mode == DRecyclerView.LOADTYPE_REFRESH) {
            mDRecyclerView.setRefreshing(false);
        } else if (mode == DRecyclerView.LOADTYPE_MORE) {
            mDRecyclerView.setLoading(false);
        }
    }

    /**
     * 初始化管理员特有的功能
     */
    private void initAdminActions() {
        // Admin status is checked only when this runs; a non-admin gets no long-press handler at
        // all.
        if (AccountUtils.isAdmin(mContext)) {
            adapter.setOnItemLongClickListener(new MovieListAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    L.d(TAG, "onItemLongClick %d", position);
                    // The feed is captured when the press happens, so confirming deletes that feed
                    // even if the list changes while the dialog is open.
                    final FeedInfo feed = feeds.get(position);
                    // 弹框确认删除
                    new MaterialDialog.Builder(mContext)
                            .content(R.string.feed_delete_dialog)
                            .positiveText(R.string.ok)
                            .positiveColorRes(R.color.main)
                            .negativeText(R.string.cancel)
                            .negativeColorRes(R.color.text_gray)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    deleteFeed(feed.getId());
                                }
                            })
                            .show();
                    // The long press is consumed whether or not the user confirms.
                    return true;
                }
            });
        }
    }

    private void deleteFeed(String feedId) {
        RequestParams params = new RequestParams();
        // The request carries the current user's id along with the feed id.
        params.put("user_id", AccountUtils.getUserId(mContext));
        params.put("feed_id", feedId);

        RestClient.post("feed/delete", params, new ResponseHandler<BaseResponse>() {

            @Override
            public void onStart() {
                // Paired with onFinish, which dismisses the loading dialog again.
                mContext.showLoadingDialog(R.string.requesting);
            }

            @Override
            public void onFinish() {
                mContext.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResponse response) {
                handleSuccess(statusCode, headers, responseString, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BaseResponse response) {
                handleFailure(statusCode, headers, throwable, responseString, response);
            }

            public void handleSuccess(int statusCode, Header[] headers, String responseString, BaseResponse baseResponse) {
                // After removal the list reloads from page 1 with mode 1, which replaces the list
                // (mode 0 keeps it while the first feed is unchanged).
                ToastUtils.shortT(mContext, R.string.remove_success);
                // 重新加载列表
                loadPage(DRecyclerView.LOADTYPE_REFRESH);
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BaseResponse baseResponse){
                // On failure only a toast appears; the list is not reloaded.
                ToastUtils.shortT(mContext, R.string.net_failure);
            }
        });
    }
}
