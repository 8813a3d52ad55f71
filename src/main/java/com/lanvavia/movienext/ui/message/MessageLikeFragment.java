/*
 * Shows the current user's like notifications as a paged list whose page numbers start at 1.
 * requestPage posts the user id to a page URL. First load and refresh ask for page 1, and
 * load-more asks for currentPage + 1. handleResponse fills the shared messages list and records
 * the server's pageCount. currentPage and pageCount together decide whether load-more stays open,
 * both after each answer and when onPageStart shows the page again with rows already loaded.
 * Tapping an avatar opens that user through WeiboHelper.
 */
package com.lanvavia.movienext.ui.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.MessageInfo;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.NotiLikeList;
import com.lanvavia.movienext.ui.common.BaseFragment;
import com.lanvavia.movienext.ui.weibo.WeiboHelper;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.view.DRecyclerView;
import com.lanvavia.movienext.view.LoadView;
import com.lanvavia.movienext.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @Description 消息中心-赞列表Fragment
 */
public class MessageLikeFragment extends BaseFragment {

    @InjectView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @InjectView(R.id.list)
    XListView listView;
    @InjectView(R.id.loadview)
    LoadView loadView;

    /**
     * If the whole list holds fewer rows than this when the last page is reached, load-more is
     * turned off instead of being marked ended.
     */
    private static final int PAGE_SIZE = 8;
    /**
     * Total number of pages reported by the last successful answer; it is 0 until one arrives.
     */
    private int pageCount;
    /**
     * Number of the last page added, counted from 1; it is 0 before any rows arrive.
     */
    private int currentPage;
    private List<MessageInfo> messages;
    private MessageLikeAdapter adapter;
    private WeiboHelper weiboHelper;

    @Override
    protected void init() {
        super.init();
        messages = new ArrayList<>();
        adapter = new MessageLikeAdapter(messages, mContext);
        weiboHelper = new WeiboHelper(mContext);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_message_like;
    }

    @Override
    protected void initPageView(View rootView) {
        refreshLayout.setColorSchemeResources(R.color.main, R.color.main_dark);

        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
    }

    @Override
    protected void initPageViewListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPage(DRecyclerView.LOADTYPE_REFRESH);
            }
        });

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requestPage(DRecyclerView.LOADTYPE_REFRESH);
            }

            @Override
            public void onLoadMore() {
                requestPage(DRecyclerView.LOADTYPE_MORE);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        adapter.setOnMessageClickListener(new OnMessageClickListener() {
            @Override
            public void onUserClick(int position) {
                // The position comes from the adapter, which reads this same list.
                MessageInfo messageInfo = messages.get(position);
                weiboHelper.startUser(messageInfo.getUser());
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        listView.setAdapter(adapter);
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        if (messages.size() == 0) {
            loadView.loading();
            requestPage(DRecyclerView.LOADTYPE_FIRST);
        } else {
            // Restores the load-more state from the stored counters. Example: currentPage 2 of
            // pageCount 5 reopens load-more, while 5 of 5 marks it ended.
            if (currentPage < pageCount) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnd();
            }
        }
    }

    // type: 0 = first load, 1 = refresh, 2 = load next page
    private void requestPage(int type) {
        // First load and refresh both keep this default of page 1.
        int pageIndex = 1;
        switch (type) {
            case DRecyclerView.LOADTYPE_FIRST:
            case DRecyclerView.LOADTYPE_REFRESH:
                // currentPage is set once the rows are replaced, so a failed refresh keeps it.
                break;
            case DRecyclerView.LOADTYPE_MORE:
                // Example: with currentPage 2, this requests page 3.
                pageIndex = currentPage + 1;
                break;
        }

        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));

        RestClient.post(RestClient.getPageUrl("noti-up/list", pageIndex), params, new ResponseHandler<NotiLikeList.Response>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, NotiLikeList.Response res) {
                // Closed on success only, before the empty hint may show; a failure keeps the
                // no-network view up.
                loadView.close();
                handleResponse(res, type);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, NotiLikeList.Response res) {
                // Any failure stops both the refresh spinner and load-more, whatever the type, and
                // leaves currentPage as it was, so a retry asks for the same page.
                refreshLayout.setRefreshing(false);
                listView.stopLoadMore();
                // The no-network view appears only while the list is empty, and its retry starts a
                // first load.
                if (adapter.getCount() == 0) {
                    loadView.noNetWork(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadView.loading();
                            requestPage(DRecyclerView.LOADTYPE_FIRST);
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void handleResponse(NotiLikeList.Response res, int type) {
        // Any answer ends the refresh or load-more, also an unsuccessful one.
        refreshLayout.setRefreshing(false);
        listView.stopLoadMore();
        // A null models list is handled like an unsuccessful answer, so the counters and the
        // load-more state stay as they were.
        if (res.isSuccess() && res.models != null) {
            switch (type) {
                case DRecyclerView.LOADTYPE_FIRST:
                case DRecyclerView.LOADTYPE_REFRESH:
                    // An empty first page keeps the old items and the page counter.
                    if (res.models.size() > 0) {
                        // Example: after pages 1 to 3 are loaded, a refresh drops those rows and
                        // sets currentPage back to 1, so the next load-more asks for page 2.
                        currentPage = 1;
                        messages.clear();
                        messages.addAll(res.models);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case DRecyclerView.LOADTYPE_MORE:
                    if (res.models.size() > 0) {
                        // An empty next page leaves currentPage unchanged, and the pageCount check
                        // below then settles the load-more state.
                        currentPage++;
                        messages.addAll(res.models);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
            // pageCount is taken even when this answer brought no rows.
            pageCount = res.pageCount;
            // A pageCount of 0 or less shows the empty hint, also after a refresh or a load-more.
            if (res.pageCount <= 0) {
                loadView.noData(R.string.message_empty_hint);
            } else {
                if (currentPage < res.pageCount) {
                    listView.setPullLoadEnable(true);
                } else {
                    // Example: at pageCount 1 with 5 rows, which is under PAGE_SIZE 8, load-more
                    // is switched off. At pageCount 2 with 14 rows, the list is marked ended
                    // instead.
                    if (adapter.getCount() < PAGE_SIZE) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnd();
                    }
                }
            }
        }
    }

}
