/*
 * Shows one weibo post as a header above a list of its comments and lets the user post a new
 * comment. Extras read in init fill the header's stage view and supply the ids sent to the server;
 * commentList is shared with the adapter, so reloads change it in place and then notify. A send
 * posts to weiboComment/create and, on a successful response, clears the input and calls
 * loadComments(0), which refetches weiboComment/list and replaces the whole list. The comment
 * button is enabled only while the trimmed input is non-empty.
 */
package com.lanvavia.movienext.ui.weibo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.CommentInfo;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.net.BaseResponse;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.WeiboCommentList;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.CommonUtils;
import com.lanvavia.movienext.util.ToastUtils;
import com.lanvavia.movienext.view.StageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class WeiboDetailActivity extends BaseActivity {

    @InjectView(R.id.list)
    ListView listView;

    @InjectView(R.id.input)
    EditText inputView;

    @InjectView(R.id.btn_ok)
    View commentButton;

    /**
     * Header row built in initHeader; stageView and commentNumView live inside it, and
     * commentNumView is rewritten with the count after each load.
     */
    RelativeLayout headerView;

    StageView stageView;
    TextView commentNumView;

    /**
     * Filled from intent extras in init; the int extras fall back to 0 when absent.
     */
    private WeiboInfo weiboInfo;
    private String stageUrl;
    private int stageId;
    private int stageWidth;
    private int stageHeight;

    /**
     * This instance is handed to the adapter in init; handleSuccess clears and refills it in place
     * and then calls notifyDataSetChanged, rather than assigning a new list.
     */
    private List<CommentInfo> commentList;
    private BaseAdapter commentAdapter;

    @Override
    protected void init() {
        super.init();
        stageId = getIntent().getIntExtra("stage_id", 0);
        stageUrl = getIntent().getStringExtra("stage_url");
        stageWidth = getIntent().getIntExtra("stage_width", 0);
        stageHeight = getIntent().getIntExtra("stage_height", 0);
        weiboInfo = (WeiboInfo) getIntent().getSerializableExtra("weiboinfo");
        commentList = new ArrayList<CommentInfo>();
        commentAdapter = new WeiboDetailAdapter(commentList, mContext);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_weibo_detail;
    }

    @Override
    protected void initPageView() {
        initHeader();
    }

    @Override
    protected void initPageViewListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll hides the keyboard; fling and idle states leave it
                // alone.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    CommonUtils.hideSoftInput(mContext, inputView);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming first means input of only spaces keeps the button disabled; clearing
                // the field after a send also disables it through this same callback.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    commentButton.setEnabled(true);
                } else {
                    commentButton.setEnabled(false);
                }
            }
        });

        // Every editor action submits, whatever the actionId, and returning true marks the event as
        // handled. A hardware Enter comes here on key down and again on key up; only the down
        // submits, so one press sends one comment.
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) submitInput();
                return true;
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInput();
            }
        });
    }

    /**
     * Shared by the button and the keyboard action; it sends the trimmed text, so "  hi " goes out
     * as "hi", and a blank field shows a toast instead of making a request.
     */
    private void submitInput() {
        String content = inputView.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            sendComment(content);
        } else {
            ToastUtils.shortT(mContext, R.string.weibo_detail_input_empty);
        }
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // Mode 0 fills the list from scratch on first show.
        listView.setAdapter(commentAdapter);
        loadComments(0);
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        // Inflating with listView as parent but attachToRoot false gives the header list layout
        // params without attaching it; addHeaderView then puts it at list position 0, ahead of
        // every comment row.
        headerView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_weibo_detail_header, listView, false);
        stageView = ButterKnife.findById(headerView, R.id.stage);
        commentNumView = ButterKnife.findById(headerView, R.id.comment_num);
        listView.addHeaderView(headerView);
        // The stage is drawn from the url and size extras; a missing width or height reaches
        // setStageInfo as 0.
        stageView.setStageInfo(stageUrl, stageWidth, stageHeight);
        stageView.setWeibo(weiboInfo);
        stageView.updateStageImageView();
    }

    /**
     * Fetches all comments of the weibo in one request; mode decides in handleSuccess whether the
     * result replaces or extends commentList.
     */
    private void loadComments(final int mode) {
        RequestParams params = new RequestParams();
        params.put("weibo_id", weiboInfo.getId());

        RestClient.post("weiboComment/list", params, new ResponseHandler<WeiboCommentList.Response>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, WeiboCommentList.Response response) {
                handleFailure(statusCode, headers, throwable, responseString, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, WeiboCommentList.Response response) {
                handleSuccess(statusCode, headers, responseString, response);
            }

            public void handleSuccess(int statusCode, Header[] headers, String responseString, WeiboCommentList.Response response) {

                List<CommentInfo> list = response.detail;

                // mode 0 replaces the current list, other modes append
                switch (mode) {
                    case 0:
                        commentList.clear();
                        break;
                    default:
                        break;
                }

                commentList.addAll(list);
                commentAdapter.notifyDataSetChanged();
                // The label counts what the list holds after the merge, e.g. a reload returning 3
                // comments gives "评论 3".
                commentNumView.setText(String.format("评论 %d", commentList.size()));
            }

            // On failure the current list and label are left as they were.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, WeiboCommentList.Response response) {
                ToastUtils.shortT(mContext, R.string.net_failure);
            }
        });
    }


    /**
     * Shows a sending dialog for the length of the request; the onFinish override below dismisses
     * it.
     */
    private void sendComment(final String content) {
        showLoadingDialog(R.string.sending);

        RequestParams params = new RequestParams();
        params.put("weibo_id", weiboInfo.getId());
        params.put("stage_id", stageId);
        // author_id is the weibo's creator, while user_id is the signed-in account doing the
        // commenting.
        params.put("author_id", weiboInfo.getCreatedBy());
        params.put("user_id", AccountUtils.getUserId(mContext));
        params.put("body", content);
        RestClient.post("weiboComment/create", params, new ResponseHandler<BaseResponse>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BaseResponse response) {
                handleFailure(statusCode, headers, throwable, responseString, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResponse response) {
                handleSuccess(statusCode, headers, responseString, response);
            }

            public void handleSuccess(int statusCode, Header[] headers, String responseString, BaseResponse response) {
                // A reply can arrive with an error flag; then only a toast is shown and the typed
                // text stays in the field.
                if (response.isSuccess()) {
                    // Clearing the text fires the watcher, which disables the button; the list is
                    // then reloaded with mode 0 so the new comment appears from the server's copy.
                    inputView.setText("");
                    CommonUtils.hideSoftInput(mContext, inputView);
                    loadComments(0);
                } else {
                    ToastUtils.shortT(mContext, R.string.net_failure);
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BaseResponse response) {
                ToastUtils.shortT(mContext, R.string.net_failure);
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }
}
