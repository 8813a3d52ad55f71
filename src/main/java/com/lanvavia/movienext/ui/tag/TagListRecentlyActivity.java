/*
 * Shows recently tagged posts in a paged list with pull-to-refresh and load-more. init creates
 * weiboList and an adapter that holds that same list, initPageView sets up the DRecyclerView,
 * initPageViewListener wires refresh, load-more and row clicks, and process starts the first load.
 * loadData picks a page number from the load type and posts the request. handleResponse merges the
 * returned rows into weiboList and decides whether more pages can be loaded. currentPage is the
 * state shared between these steps.
 */
package com.lanvavia.movienext.ui.tag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.TagWeiboInfo;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.TagListRecently;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.util.recyclerview.ItemClickSupport;
import com.lanvavia.movienext.view.DRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TagListRecentlyActivity extends BaseActivity {

    // load types passed to loadData
    private static final int LOAD_FIRST = 0;
    /**
     * LOAD_FIRST and LOAD_REFRESH both restart at page 1; LOAD_MORE asks for the page after
     * currentPage.
     */
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;

    @InjectView(R.id.recycler)

    DRecyclerView mDRecyclerView;


    private RecyclerView.Adapter adapter;
    private List<TagWeiboInfo> weiboList;


    @Override
    protected void init() {
        super.init();

        isStatistics = false;

        // The adapter keeps this list instance, so rows change only through clear/addAll on
        // weiboList followed by notifyDataSetChanged.
        weiboList = new ArrayList<>();
        adapter = new TagListRecentlyAdapter(weiboList);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_taglist_recently;
    }


    @Override
    protected void initPageView() {

        mDRecyclerView.setRefreshColorSchemeResources(R.color.main, R.color.main_dark);
        mDRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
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

        ItemClickSupport.addTo(mDRecyclerView.getRecyclerView()).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {

                        // The bounds check drops clicks whose position does not map to a row in
                        // weiboList.
                        if (position >= 0 && position < weiboList.size()) {
                            Intent intent = new Intent(mContext, TagWeiboDetailActivity.class);
                            // Putting an object in an Intent extra requires TagWeiboInfo to be
                            // Serializable or Parcelable; the key is tagweiboinfo.
                            intent.putExtra("tagweiboinfo", weiboList.get(position));
                            startActivity(intent);
                        }
                    }
                }
        );

    }

    @Override
    protected void process(Bundle savedInstanceState) {

        // The loading prompt is shown before the first request, and the retry path in onFailure
        // does the same.
        mDRecyclerView.promptLoading();

        loadData(LOAD_FIRST);
    }


    /**
     * This is the last page whose rows were added. First load and refresh reset it to 1 before the
     * request is sent. Load-more raises it only when the returned page has rows. For example, with
     * currentPage 2, load-more requests page 3. If page 3 has rows, currentPage becomes 3; if it
     * is empty, it stays 2 and the next load-more asks for page 3 again.
     */
    private int currentPage;
    private void loadData(final int loadType) {

        int page = 1;
        switch (loadType) {
            case LOAD_FIRST:
            case LOAD_REFRESH:
                page = 1;
                // Because the reset happens before the response, a refresh restarts paging at 1
                // whatever the outcome.
                currentPage = page;
                break;

            case LOAD_MORE:
                // currentPage is left alone here; handleResponse increments it only after the page
                // turns out to have rows.
                page = currentPage + 1;
                break;
        }


        // The page number goes into the URL through getPageUrl; the posted params stay empty.
        String url = RestClient.getPageUrl("tag-weibo/list-recently", page);

        RequestParams params = new RequestParams();

        // The callback captures loadType so handleResponse knows whether to stop the refresh
        // indicator or the load-more indicator.
        RestClient.post(url, params, new ResponseHandler<TagListRecently.Response>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, TagListRecently
                    .Response response) {

                handleResponse(response, loadType);
            }

            // A failure stops the spinners; with no rows yet it offers a retry of the first load.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String responseString, TagListRecently
                                  .Response response) {
                mDRecyclerView.setRefreshing(false);
                if (weiboList.isEmpty()) {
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

    private void handleResponse(TagListRecently.Response response,
                                int loadType) {

        // A response that is not successful or has null models leaves the list and only stops the
        // indicators.
        if (response.isSuccess() && response.models != null) {


            switch (loadType) {

                case LOAD_FIRST:
                case LOAD_REFRESH:
                    // An empty page on first load or refresh keeps the rows already shown instead
                    // of clearing them.
                    if (response.models.size() > 0) {

                        weiboList.clear();
                        weiboList.addAll(response.models);
                        adapter.notifyDataSetChanged();
                    }

                    mDRecyclerView.setRefreshing(false);
                    break;

                case LOAD_MORE:
                    if (response.models.size() > 0) {

                        currentPage++;
                        weiboList.addAll(response.models);
                        adapter.notifyDataSetChanged();
                    }

                    mDRecyclerView.setLoading(false);
                    break;
            }

            // This check runs after currentPage was updated above. With pageCount 3: currentPage 1
            // enables load-more, and currentPage 3 shows the end prompt. A pageCount of 0 or less
            // shows the empty prompt.
            if (response.pageCount <= 0) {
                mDRecyclerView.promptEmpty(R.string.loadview_hint_empty);

            } else if (currentPage < response.pageCount) {
                mDRecyclerView.setLoadMoreEnabled(true);

            } else {
                mDRecyclerView.promptEnd();
            }
        } else {
            // Both indicators are stopped because a failed response gives no sign of which one was
            // running.
            mDRecyclerView.setRefreshing(false);
            mDRecyclerView.setLoading(false);
        }
    }

}
