/*
 * Shows the stages under one tag as a three-column grid that pages in from the "tag-stage/list"
 * endpoint and opens a stage pager on tap. The tag arrives as the "taginfo" intent extra; init
 * builds the stageInfos list and the TagAdapter that reads it, and each later hook returns early
 * when the tag is missing. loadPage sends each first, refresh or load-more request, and its
 * handler passes results to applyPageResult, which edits stageInfos, notifies the adapter and
 * decides whether load-more stays on. The pageIndex field records the last page merged in.
 */
package com.lanvavia.movienext.ui.tag;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.TagInfo;
import com.lanvavia.movienext.model.TagStageInfo;
import com.lanvavia.movienext.net.CacheResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.TagStageList;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.ui.stage.StagePagerActivity;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.PixelUtil;
import com.lanvavia.movienext.util.recyclerview.ItemClickSupport;
import com.lanvavia.movienext.view.DRecyclerView;
import com.lanvavia.movienext.view.LoadView;
import com.lanvavia.movienext.view.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TagActivity extends BaseActivity {
    @InjectView(R.id.topbar)
    TopBar      mTopBar;
    @InjectView(R.id.recycler)
    DRecyclerView   mDRecyclerView;
    @InjectView(R.id.loadview)
    LoadView        mLoadView;

    private TagInfo             tagInfo;
    /**
     * The adapter reads this same list object, so every change to it here is followed by
     * notifyDataSetChanged on the adapter.
     */
    private List<TagStageInfo>  stageInfos;
    private TagAdapter          adapter;

    /**
     * Last page whose rows are in stageInfos: set to 1 by a first load or refresh, and raised by
     * one only when a load-more page brings rows.
     */
    private int pageIndex;


    @Override
    protected void init() {
        super.init();

        tagInfo = (TagInfo)getIntent().getSerializableExtra("taginfo");
        // finish() does not stop onCreate, so the later steps return early when the tag is null.
        if (tagInfo == null) finish();

        stageInfos = new ArrayList<>();
        adapter = new TagAdapter(mContext, stageInfos);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_tag;
    }

    @Override
    protected void initPageView() {
        if (tagInfo == null) return;
        mTopBar.setTitle(tagInfo.getTitle());

        mDRecyclerView.setRefreshColorSchemeResources(R.color.main, R.color.main_dark);

        mDRecyclerView.setHasFixedSize(true);
        // Spaces cells by column so neighbouring cells sit 3dp apart: the left column gives 2dp on
        // its right, the middle 1dp on each side, and the right 2dp on its left.
        mDRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Example: adapter position 7 gives 7 % 3 = 1, the middle column, so it gets 1dp
                // on each side.
                int column = parent.getChildAdapterPosition(view) % 3;

                if (column == 0) {
                    outRect.right = PixelUtil.dp2px(2);
                } else if (column == 1) {
                    outRect.left = PixelUtil.dp2px(1);
                    outRect.right = PixelUtil.dp2px(1);
                } else {
                    outRect.left = PixelUtil.dp2px(2);
                }

                outRect.bottom = PixelUtil.dp2px(4);
            }
        });
        mDRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initPageViewListener() {
        // Pull-to-refresh reloads page 1 and reaching the end asks for the next page; both go
        // through loadPage.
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
                // A cell without a stage shows nothing and opens nothing.
                TagStageInfo clicked = stageInfos.get(position);
                if (clicked == null || clicked.getStage() == null) return;
                // The list is rebuilt from stageInfos on every click and skips entries with no
                // stage, so the position passed drops the skipped entries before the clicked one.
                ArrayList stageInfoArrayList = new ArrayList();
                int index = position;
                // Example: with entries [A, no stage, B, C] and a tap on position 2, the loop
                // collects [A, B, C] and lowers index once, to 1, which is B in the new list.
                for (int i = 0; i < stageInfos.size(); i++) {
                    TagStageInfo info = stageInfos.get(i);
                    if (info != null && info.getStage() != null) {
                        stageInfoArrayList.add(info.getStage());
                    } else if (i < position) {
                        index--;
                    }
                }

                Intent intent = new Intent(mContext, StagePagerActivity.class);
                intent.putExtra("show_movie",   true);
                intent.putExtra("position", index);
                intent.putExtra("stageinfo_list", stageInfoArrayList);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        if (tagInfo == null) return;
        // The first load starts only once the tag is known, since the request carries its ID.
        loadPage(DRecyclerView.LOADTYPE_FIRST);
    }

    /**
     * mode 0: first load, 1: refresh, 2: load more
     */
    private void loadPage(final int mode) {
        // The local value is the page this request asks for. First load and refresh ask for 1 and
        // reset the field at once; load more asks for one past the field but leaves the field
        // alone until applyPageResult sees rows, so an empty page is asked for again next time.
        // Example: with the field at 2, load more requests page 3.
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


        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));
        params.put("tag_id", tagInfo.getId());

        // The URL is built from the endpoint path, RestClient.PRE_PAGE_3 and the page number
        // chosen above.
        String url = RestClient.getPageUrl("tag-stage/list", RestClient.PRE_PAGE_3, pageIndex);

        // mode is final so each callback below knows which kind of load it answers.
        RestClient.postC(url, params, new CacheResponseHandler<TagStageList.Response>() {
            @Override
            public void onCacheSuccess(TagStageList.Response response) {
                handleCacheSuccess(response);
            }

            @Override
            public void onNetworkFailure(int statusCode, Header[] headers, Throwable error, String content, TagStageList.Response response) {
                handleFailure(statusCode, headers, error, content, response);
            }

            @Override
            public void onNetworkSuccess(int statusCode, Header[] headers, String content, TagStageList.Response response) {
                handleSuccess(statusCode, headers, content, response);
            }

            @Override
            public void onStart() {
                // The full-screen loading view is used only for the first load; refresh and load
                // more rely on the list's own spinners.
                if (mode == DRecyclerView.LOADTYPE_FIRST) {
                    mLoadView.loading();
                }
            }

            @Override
            public void onFinish() {
            }

            public void handleCacheSuccess(TagStageList.Response response) {
                // A cached page is applied only on the first load, so the grid can fill before the
                // network answers; a network success with rows then clears stageInfos and puts the
                // fresh rows in their place. Refresh and load more ignore cached pages.
                if (mode == DRecyclerView.LOADTYPE_FIRST) {
                    applyPageResult(response, mode);
                }
            }

            @Override
            public void onCacheFailure(Throwable error) {
            }

            public void handleSuccess(final int statusCode, Header[] headers, String content, TagStageList.Response response) {
                // Closed on success only: onFinish runs after a failure too and would hide the
                // no-network view at once.
                mLoadView.close();
                applyPageResult(response, mode);
            }

            // Only the first load shows the no-network view. Its click handler retries the first
            // load; a failed refresh or load-more stops its spinner and can be tried again.
            public void handleFailure(int statusCode, Header[] headers, Throwable error, String content, TagStageList.Response response) {
                if (mode == DRecyclerView.LOADTYPE_FIRST) {
                    mLoadView.noNetWork(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPage(DRecyclerView.LOADTYPE_FIRST);
                        }
                    });
                } else {
                    mDRecyclerView.setRefreshing(false);
                    mDRecyclerView.setLoading(false);
                }
            }
        });
    }

    /**
     * Merges one page into stageInfos, then turns load-more on or off. An unsuccessful response or
     * null models changes no items and only stops the refresh or loading indicator.
     */
    private void applyPageResult(TagStageList.Response response, int mode) {
        if (response.isSuccess() && response.models != null) {
            switch (mode) {
            case DRecyclerView.LOADTYPE_FIRST:
            case DRecyclerView.LOADTYPE_REFRESH:
                // An empty first or refresh page keeps the rows already shown instead of clearing
                // them.
                if (response.models.size() > 0) {
                    stageInfos.clear();
                    stageInfos.addAll(response.models);
                    adapter.notifyDataSetChanged();
                }
                mDRecyclerView.setRefreshing(false);
                break;
            case DRecyclerView.LOADTYPE_MORE:
                if (response.models.size() > 0) {
                    // Only a load-more page with rows moves the field forward, so the next load
                    // more asks for the page after this one.
                    pageIndex ++;
                    stageInfos.addAll(response.models);
                    adapter.notifyDataSetChanged();
                }
                mDRecyclerView.setLoading(false);
                break;
            }

            // Checkout PageCount and pageNum
            if (response.pageCount <= 0) {
                // A page count of zero or less shows the list's empty prompt.
                mDRecyclerView.promptEmpty();
            } else {
                // Example: with pageCount 3, load more stays on while pageIndex is 1 or 2 and
                // turns off once page 3 has been merged.
                if (pageIndex < response.pageCount) {
                    mDRecyclerView.setLoadMoreEnabled(true);
                } else {
                    mDRecyclerView.setLoadMoreEnabled(false);
                }
            }
        } else {
            mDRecyclerView.setRefreshing(false);
            mDRecyclerView.setLoading(false);
        }
    }

}
