/*
 * Shows the signed-in user's comment notifications as a paged list whose pages are counted from 0.
 * On first start with no rows, requestPage posts page 0 with the user's id. Refresh asks for page
 * 0 again, and load-more asks for the page after the last one received. handleResponse replaces or
 * extends the shared messages list, which the adapter reads directly. It moves the page counter
 * only after rows arrive, so a failed or empty request leaves the counter unchanged. Tapping an
 * avatar opens that user through WeiboHelper.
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
import com.lanvavia.movienext.net.api.NotiCommentList;
import com.lanvavia.movienext.ui.common.BaseFragment;
import com.lanvavia.movienext.ui.weibo.WeiboHelper;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.ToastUtils;
import com.lanvavia.movienext.view.DRecyclerView;
import com.lanvavia.movienext.view.LoadView;
import com.lanvavia.movienext.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @Description 消息中心-评论列表Fragment
 */
public class MessageCommentFragment extends BaseFragment {

    @InjectView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @InjectView(R.id.list)
    XListView listView;
    @InjectView(R.id.loadview)
    LoadView loadView;

    /**
     * Index of the last page whose rows were added. It is 0 after a first page and goes up by one
     * with each non-empty load-more.
     */
    private int page;
    /**
     * The same list instance the adapter was built on, so it is cleared and refilled but never
     * replaced.
     */
    private List<MessageInfo> messages;
    private MessageCommentAdapter adapter;
    private WeiboHelper weiboHelper;

    @Override
    protected void init() {
        super.init();
        messages = new ArrayList<>();
        adapter = new MessageCommentAdapter(messages, mContext);
        weiboHelper = new WeiboHelper(mContext);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_message_comment;
    }

    @Override
    protected void initPageView(View rootView) {
        refreshLayout.setColorSchemeResources(R.color.main, R.color.main_dark);

        // Both list gestures start off. Refresh is handled by the SwipeRefreshLayout, and
        // load-more is switched on once a first page has rows.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);

    }

    @Override
    protected void initPageViewListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPage(DRecyclerView.LOADTYPE_FIRST);
            }
        });

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requestPage(DRecyclerView.LOADTYPE_FIRST);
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
                // The position comes from the adapter, which indexes this same list.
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
        // An empty list means no rows are shown yet, so loading starts over. Otherwise only
        // load-more is reopened for the rows already on screen.
        if (messages.size() == 0) {
            loadView.loading();
            requestPage(DRecyclerView.LOADTYPE_FIRST);
        } else {
            listView.setPullLoadEnable(true);
        }
    }

    // type: 0 = first page / refresh, 2 = load next page
    private void requestPage(int type) {
        // Without saved user info, no request is sent.
        if (AccountUtils.getUserInfo(mContext) == null) return;

        RequestParams params = new RequestParams();
        params.put("author_id", AccountUtils.getUserInfo(mContext).getId());
        switch (type) {
            case DRecyclerView.LOADTYPE_FIRST:
                // The counter is reset once the rows are replaced, so a failed refresh keeps it.
                params.put("page", 0);
                break;
            case DRecyclerView.LOADTYPE_MORE:
                // Example: with page 2 stored, this asks for page 3.
                params.put("page", page+1);
                break;
        }

        RestClient.post("notiComment/list", params, new ResponseHandler<NotiCommentList.Response>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, NotiCommentList.Response res) {
                handleResponse(res, type);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, NotiCommentList.Response res) {
                // type is the argument captured from requestPage, and it tells which kind of
                // request failed.
                switch (type) {
                    case DRecyclerView.LOADTYPE_FIRST:
                        refreshLayout.setRefreshing(false);
                        // The no-network view replaces only an empty list; with rows on screen, a
                        // failed refresh just stops the spinner. The view's retry button starts
                        // the first-page load again.
                        if (adapter.getCount() == 0) {
                            loadView.noNetWork(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadView.loading();
                                    requestPage(DRecyclerView.LOADTYPE_FIRST);
                                }
                            });

                        }
                        break;
                    // A failed load-more keeps the rows and the counter, so the next attempt asks
                    // for the same page.
                    case DRecyclerView.LOADTYPE_MORE:
                        listView.stopLoadMore();
                        ToastUtils.shortT(mContext, R.string.net_failure);
                        break;
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void handleResponse(NotiCommentList.Response res, int type) {
        // Any answer ends the refresh, the load-more and the loading view; an unsuccessful one
        // leaves the list unchanged.
        refreshLayout.setRefreshing(false);
        listView.stopLoadMore();
        loadView.close();
        // A null detail is handled like an unsuccessful answer.
        if (res.isSuccess() && res.detail != null) {
            switch (type) {
                case DRecyclerView.LOADTYPE_FIRST:
                    // An empty first page shows the empty hint.
                    if(res.detail.size() > 0){
                        // Example: after three load-mores, page is 3. A refresh sets it back to 0
                        // and replaces the rows, so the next load-more asks for page 1.
                        page = 0;
                        messages.clear();
                        messages.addAll(res.detail);
                        adapter.notifyDataSetChanged();
                        listView.setPullLoadEnable(true);
                    } else {
                        loadView.noData(R.string.message_empty_hint);
                    }
                    break;
                case DRecyclerView.LOADTYPE_MORE:
                    if(res.detail.size() > 0){
                        page++;
                        messages.addAll(res.detail);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty next page ends load-more for this list.
                        listView.setPullLoadEnd();
                    }
                    break;
            }
        }
    }

}
