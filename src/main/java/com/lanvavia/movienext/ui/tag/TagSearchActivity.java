/*
 * Lets the user pick a tag: while they type, it asks the server for matching tags, and when the
 * box is empty it shows recently chosen tags from a cache. keyword, tagList and historyList are
 * shared with TagSearchAdapter, which uses the input to choose between history rows and an "add"
 * row plus matches. Every choice goes through selectTag, which saves the tag to history, returns
 * it under the taginfo extra with RESULT_OK, and closes the screen. The cancel button finishes
 * without setting a result.
 */
package com.lanvavia.movienext.ui.tag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.TagInfo;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.TagSearch;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.util.CacheUtils;
import com.lanvavia.movienext.util.EmsLenghtFilter;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.recyclerview.DividerItemDecoration;
import com.lanvavia.movienext.util.recyclerview.ItemClickSupport;
import com.lanvavia.movienext.view.LoadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TagSearchActivity
        extends BaseActivity {

    @InjectView(R.id.input)
    EditText inputView;

    @InjectView(R.id.btn_cancel)
    View cancelButton;

    @InjectView(R.id.recycler)
    RecyclerView mRecyclerView;

    @InjectView(R.id.loadview)
    LoadView loadView;



    /**
     * keyword holds the last trimmed input the watcher acted on. Comparing against it skips edits
     * that only change whitespace; for example, "abc" followed by "abc " trims to the same value
     * and does nothing.
     */
    private String keyword;

    private List<TagInfo> tagList;
    private List<String> historyList;

    private TagSearchAdapter adapter;

    @Override
    protected void init() {
        super.init();

        tagList = new ArrayList<>();
        adapter = new TagSearchAdapter(tagList);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_tag_search;
    }


    @Override
    protected void initPageView() {


        InputFilter[] filters = {
                new EmsLenghtFilter(24),
        };

        inputView.setFilters(filters);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));

    }

    @Override
    protected void initPageViewListener() {

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TagSearchActivity.this.finish();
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
                L.d(TAG, "afterTextChanged %s", s);

                String input = s.toString().trim();
                if (!input.equals(keyword)) {
                    keyword = input;

                    // 一定要取消，防止过期的请求延迟返回界面错乱
                    RestClient.cancelAllRequests(true);

                    // Empty input sends no request; with the empty input passed to setInput, the
                    // adapter switches to showing history.
                    if (!TextUtils.isEmpty(keyword)) {
                        searchTags(keyword);
                    }

                    // Old matches are cleared at once, so until the new request answers, the list
                    // shows only the "add" row for the new keyword.
                    tagList.clear();

                    adapter.setInput(keyword);
                    adapter.notifyDataSetChanged();
                }
            }
        });


        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                        // With non-empty input, row 0 is the "add" row, so tag rows are shifted by
                        // one; for example, position 3 reads tagList index 2.
                        int type = adapter.getItemViewType(position);
                        if(type == TagSearchAdapter.TYPE_NEWTAG) {

                            // The "add" row selects the typed keyword itself rather than a server
                            // tag.
                            selectTag(keyword);


                        } else if(type == TagSearchAdapter.TYPE_TAG) {

                            selectTag(tagList.get(position - 1).getTitle());
                        }
                    }
                }
        );

        // The item-click branches above do not handle history rows; taps on them arrive here with
        // the row's text, through the listener the adapter sets in bindHistoryItem.
        adapter.setTagClickListener(new TagSearchAdapter.TagClickListener() {
            @Override
            public void onTagClick(String tag) {

                selectTag(tag);
            }
        });
    }


    @Override
    protected void process(Bundle savedInstanceState) {

        mRecyclerView.setAdapter(adapter);

        inputView.requestFocus();

        // History is read after the adapter is attached, then the adapter is refreshed so history
        // rows appear while the input is still empty.
        loadHistory();
    }


    private void loadHistory() {

        Type type = new TypeToken<List<String>>(){}.getType();
        // The cache key history_tag must match the one saveHistory writes to.
        historyList = CacheUtils.getList("history_tag", type);
        adapter.setHistoryList(historyList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();

        // Passing 0 for both animations disables the exit transition on every finish, both after a
        // selection and after cancel.
        overridePendingTransition(0, 0);
    }

    private void searchTags(String keyword) {

        RequestParams params = new RequestParams();
        // The keyword is sent as the title form field to tag/search.
        params.put("title", keyword);

        RestClient.post(mContext, "tag/search", params, new ResponseHandler<TagSearch.Response>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString,
                          TagSearch.Response response) {

                List<TagInfo> list = response.models;
                // A null or empty result leaves tagList as the watcher left it, which is empty, so
                // only the "add" row stays.
                if (list != null && list.size() > 0) {

                    tagList.clear();
                    tagList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String responseString,
                          TagSearch.Response response) {

                // loadView is closed on failure, on finish and on cancel, so the spinner shown in
                // onStart is hidden whatever the outcome.
                loadView.close();
            }

            @Override
            public void onStart() {
                loadView.loading();
            }

            @Override
            public void onFinish() {

                loadView.close();
            }

            @Override
            public void onCancel() {
                super.onCancel();

                loadView.close();
            }
        });

    }

    private void selectTag(String tag) {

        // History is updated before the result is set and the screen closes.
        saveHistory(tag);

        Intent intent = new Intent();
        intent.putExtra("taginfo", tag);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    private void saveHistory(String tag) {

        // addHistory's return value replaces historyList, and the adapter is given that new
        // reference.
        historyList = CacheUtils.addHistory("history_tag", historyList, tag);
        adapter.setHistoryList(historyList);
    }
}
