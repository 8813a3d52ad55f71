/*
 * Lists hot tags, each with a count, from the paged "tag-weibo/list-hot" endpoint and opens a tag
 * through WeiboHelper when a row is tapped. init creates the tagHotInfos list that the adapter
 * reads by reference; process shows the loading prompt and starts the first load. loadPage
 * requests a page with no cache and hands successes to applyPageResult, which replaces or extends
 * the list, notifies the adapter and either keeps load-more on or shows the end prompt. The
 * pageIndex field holds the last page merged in.
 */
package com.lanvavia.movienext.ui.tag;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.TagHotInfo;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.TagListHot;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.ui.weibo.WeiboHelper;
import com.lanvavia.movienext.util.recyclerview.ItemClickSupport;
import com.lanvavia.movienext.view.DRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TagListHotActivity extends BaseActivity {

    @InjectView(R.id.recycler)
    DRecyclerView mDRecyclerView;

    private List<TagHotInfo>    tagHotInfos;
    private RecyclerView.Adapter   adapter;

    private int pageIndex;


    @Override
    protected void init() {
        super.init();

        isStatistics = false;

        tagHotInfos = new ArrayList<>();
        // The adapter holds tagHotInfos itself, so every change to the list below is followed by
        // notifyDataSetChanged.
        adapter = new TagListHotAdapter(tagHotInfos);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_taglist_hot;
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
                loadPage(DRecyclerView.LOADTYPE_REFRESH);
            }

            @Override
            public void onLoadMore() {
                loadPage(DRecyclerView.LOADTYPE_MORE);
            }
        });
        ItemClickSupport.addTo(mDRecyclerView.getRecyclerView()).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                // The bounds check ignores positions past the end of tagHotInfos, and a row whose
                // tag is null opens nothing.
                if (position < tagHotInfos.size() && tagHotInfos.get(position).getTag() != null) {
                    WeiboHelper helper = new WeiboHelper(mContext);
                    helper.startTag(tagHotInfos.get(position).getTag());
                }
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // The loading prompt is raised here and again by the retry button, since loadPage itself
        // does not show one.
        mDRecyclerView.promptLoading();
        loadPage(DRecyclerView.LOADTYPE_FIRST);
    }

    /**
     * mode 0: first load, 1: refresh, 2: load more
     */
    private void loadPage(final int mode) {
        // First load and refresh ask for page 1 and reset the field, while load more asks for
        // field + 1 and leaves the field unchanged until rows arrive. Example: with the field at
        // 4, load more requests page 5.
        int pageIndex = 1;

        switch (mode) {
        case DRecyclerView.LOADTYPE_FIRST:
            this.pageIndex = 1;
            break;
        case DRecyclerView.LOADTYPE_REFRESH:
            this.pageIndex = 1;
            break;
        case DRecyclerView.LOADTYPE_MORE:
            pageIndex = this.pageIndex + 1;
            break;
        }

        // Every response arrives from the network with no cache. A failure stops the spinners; with
        // no rows yet it offers a retry of the first load.
        RestClient.post(RestClient.getPageUrl("tag-weibo/list-hot", pageIndex), new RequestParams(), new ResponseHandler<TagListHot.Response>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content, TagListHot.Response response) {
                handleFailure(statusCode, headers, error, content, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, TagListHot.Response response) {
                handleSuccess(statusCode, headers, content, response);
            }

            public void handleSuccess(final int statusCode, Header[] headers, String content, TagListHot.Response response) {
                applyPageResult(response, mode);
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable error, String content, TagListHot.Response response) {
                // The refresh spinner stops on every failure; the load-more spinner is stopped
                // only in the branch where rows are already listed.
                mDRecyclerView.setRefreshing(false);
                if (tagHotInfos.isEmpty()) {
                    mDRecyclerView.promptButton(R.string.ui_net_failure, R.string.ui_retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry shows the loading prompt again and restarts from page 1.
                            mDRecyclerView.promptLoading();
                            loadPage(DRecyclerView.LOADTYPE_FIRST);
                        }
                    });
                } else {
                    mDRecyclerView.setLoading(false);
                }
            }
        });
    }

    private void applyPageResult(TagListHot.Response response, int mode) {
        if (response.isSuccess() && response.models != null) {
            switch (mode) {
            case DRecyclerView.LOADTYPE_FIRST:
            case DRecyclerView.LOADTYPE_REFRESH:
                // An empty first or refresh page leaves the current rows in place.
                if (response.models.size() > 0) {
                    tagHotInfos.clear();
                    tagHotInfos.addAll(response.models);
                    adapter.notifyDataSetChanged();
                }
                mDRecyclerView.setRefreshing(false);
                break;
            case DRecyclerView.LOADTYPE_MORE:
                if (response.models.size() > 0) {
                    // The field moves only with a non-empty load-more page.
                    pageIndex ++;
                    tagHotInfos.addAll(response.models);
                    adapter.notifyDataSetChanged();
                }
                mDRecyclerView.setLoading(false);
                break;
            }

            // Checkout PageCount and pageNum
            if (response.pageCount <= 0) {
                // A page count of zero or less shows the loadview_hint_empty text.
                mDRecyclerView.promptEmpty(R.string.loadview_hint_empty);
            } else {
                // Example: with pageCount 5, load more stays on while pageIndex is below 5; once
                // page 5 is merged the end prompt is shown in place of turning load-more off.
                if (pageIndex < response.pageCount) {
                    mDRecyclerView.setLoadMoreEnabled(true);
                } else {
                    mDRecyclerView.promptEnd();
                }
            }
        } else {
            // An unsuccessful response or null models keeps the rows and only stops both spinners.
            mDRecyclerView.setRefreshing(false);
            mDRecyclerView.setLoading(false);
        }
    }
}
