/*
 * Shows a paged list driven by DRecyclerView's load callbacks. process starts the first load, and
 * pull-to-refresh and reaching the end call loadData with a load type. Each reply goes through
 * handleResponse, which fills or extends the ShareAdapter and sets the list's footer state.
 * currentPage is the only state a request and its reply share: loadData picks the page from it and
 * handleResponse advances it. Network failures are handled in the request callback, which shows a
 * retry prompt only while the list is still empty.
 */
package com.lanvavia.movienext.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.HotInfo;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.HotList;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.recyclerview.ItemClickSupport;
import com.lanvavia.movienext.view.DRecyclerView;
import com.lanvavia.movienext.view.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Admin list of the hot stages to share: each row shows a stage and its first mark, and a tap
 * opens ShareReviewActivity on that entry. Pull to refresh reloads page 1; the end of the list
 * loads the next page.
 */
public class ShareActivity extends BaseActivity {

    /**
     * Load types that loadData hands on to handleResponse; the first two replace the list starting
     * from page 1, and LOAD_MORE appends the next page.
     */
    private static final int LOAD_FIRST = 0;
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;

    @InjectView(R.id.topbar) TopBar topBar;
    @InjectView(R.id.recycler) DRecyclerView mDRecyclerView;

    private ShareAdapter adapter;
    /**
     * Highest page shown; only advanced after a non-empty next page.
     */
    private int currentPage;

    @Override
    protected void init() {
        super.init();
        adapter = new ShareAdapter();
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_share;
    }

    @Override
    protected void initPageView() {
        topBar.setTitle(R.string.share_activity_title);
        mDRecyclerView.setHasFixedSize(true);
        mDRecyclerView.addDividerItemDecoration();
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

        // Taps are caught by ItemClickSupport on the inner RecyclerView, and the tapped row's
        // HotInfo is passed on as the "hotinfo" extra.
        ItemClickSupport.addTo(mDRecyclerView.getRecyclerView()).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                        // The footer row sits after the entries and opens nothing.
                        if (position >= 0 && position < adapter.getItemCount()) {
                            Intent intent = new Intent(mContext, ShareReviewActivity.class);
                            intent.putExtra("hotinfo", adapter.getItem(position));
                            startActivity(intent);
                        }
                    }
                });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        mDRecyclerView.promptLoading();
        loadData(LOAD_FIRST);
    }

    /**
     * FIRST and REFRESH reset currentPage at once, before the reply arrives. LOAD_MORE asks for
     * currentPage + 1 without changing it, so with currentPage 2 it requests page 3 and leaves the
     * increment to handleResponse.
     */
    private void loadData(final int loadType) {
        int page = 1;
        switch (loadType) {
            case LOAD_FIRST:
            case LOAD_REFRESH:
                currentPage = 1;
                break;
            case LOAD_MORE:
                page = currentPage + 1;
                break;
        }

        RequestParams params = new RequestParams();
        // Posts the signed-in user's id, which AccountUtils returns as 0 when nobody is signed in.
        params.put("user_id", AccountUtils.getUserId(mContext));

        RestClient.post(RestClient.getPageUrl(HotList.URL, page), params, new ResponseHandler<HotList.Response>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, HotList.Response response) {
                handleResponse(response, loadType);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, HotList.Response errorResponse) {
                // The refresh spinner is stopped on every failure; the load-more indicator is
                // stopped below, but only when rows already exist.
                mDRecyclerView.setRefreshing(false);
                // With no rows there is nothing to keep showing, so the whole list becomes a retry
                // prompt whose button restarts a first load.
                if (adapter.getItemCount() == 0) {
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

    private void handleResponse(HotList.Response response, int loadType) {
        // A failed reply, or one without models, changes nothing here: the adapter and currentPage
        // stay as they were.
        if (!response.isSuccess() || response.models == null) {
            return;
        }
        // Rows show the stage, so entries without one are left out.
        List<HotInfo> hotInfos = new ArrayList<>();
        for (HotInfo hotInfo : response.models) {
            if (hotInfo.getStage() != null) {
                hotInfos.add(hotInfo);
            }
        }

        switch (loadType) {
            case LOAD_FIRST:
            case LOAD_REFRESH:
                adapter.setData(hotInfos);
                mDRecyclerView.setRefreshing(false);
                break;
            case LOAD_MORE:
                // Tests the unfiltered models, so a page whose entries all lack a stage still
                // counts as loaded and advances currentPage without adding any rows.
                if (response.models.size() > 0) {
                    currentPage++;
                    adapter.addData(hotInfos);
                }
                mDRecyclerView.setLoading(false);
                break;
        }

        // Picks the footer after currentPage is updated. With pageCount 3, currentPage 2 keeps
        // load-more on and currentPage 3 shows the end. A pageCount of 0 or less shows the empty
        // prompt.
        if (response.pageCount <= 0) {
            mDRecyclerView.promptEmpty(R.string.ui_list_empty);
        } else if (currentPage < response.pageCount) {
            mDRecyclerView.setLoadMoreEnabled(true);
        } else {
            mDRecyclerView.promptEnd();
        }
    }
}
