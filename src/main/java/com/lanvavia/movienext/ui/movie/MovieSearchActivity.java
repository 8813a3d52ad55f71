/*
 * Lets the user search for movies by typing. Each change of the trimmed input cancels running
 * requests. A non-empty keyword starts a fetch of a results page, whose text searchHelper turns
 * into the movie list; an empty input switches the adapter back to the cached search history. The
 * activity owns movieList and historyList and hands both to MovieSearchAdapter, whose showHistory
 * flag decides which list is drawn and what view type every row gets. Tapping a result records it
 * in history and opens its detail screen; admins can long-press a row to manage the movie's
 * poster.
 */
package com.lanvavia.movienext.ui.movie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.DoubanMovieInfo;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.ui.manage.ManageMoviePosterActivity;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.CacheUtils;
import com.lanvavia.movienext.util.CommonUtils;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.recyclerview.DividerItemDecoration;
import com.lanvavia.movienext.util.recyclerview.ItemClickSupport;
import com.lanvavia.movienext.view.LoadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 电影搜索页面
 */
public class MovieSearchActivity extends BaseActivity {

    @InjectView(R.id.input)
    EditText inputView;
    @InjectView(R.id.recycler)
    RecyclerView mRecyclerView;
    @InjectView(R.id.loadview)
    LoadView loadView;

    private MovieSearchHelper searchHelper;

    private MovieSearchAdapter adapter;
    /**
     * Last trimmed input handled. It starts as null, so the first call to onInputChanged always
     * passes the unchanged check, even with empty text.
     */
    private String keyword;
    // 搜索得到的列表
    private List<DoubanMovieInfo> movieList;
    // 历史记录列表
    private List<DoubanMovieInfo> historyList;

    @Override
    protected void init() {
        super.init();

        searchHelper = new MovieSearchHelper();

        movieList = new ArrayList<>();
        // The adapter starts in history mode and gets its lists later, in process and
        // onInputChanged.
        adapter = new MovieSearchAdapter();
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_movie_search;
    }

    @Override
    protected void initPageView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
    }

    @Override
    protected void initPageViewListener() {
        // 滚动
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The keyboard is hidden as soon as a drag starts; flings and settling leave it
                // alone.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    CommonUtils.hideSoftInput(mContext, getWindow().getCurrentFocus());
                }
            }
        });
        // 单击
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                        L.d(TAG, "onItemClick %d", position);
                        // A tap that isFastClick reports as too fast is ignored, so rapid taps do
                        // not open several detail screens.
                        if (CommonUtils.isFastClick()) {
                            return;
                        }
                        DoubanMovieInfo movieInfo = null;
                        // The adapter gives every row the same type, so this check only decides
                        // which list the position indexes: results while a keyword is set, history
                        // otherwise. Only results are added to history; tapping a history entry
                        // does not change the history.
                        if (adapter.getItemViewType(position) == MovieSearchAdapter.TYPE_MOVIE) {
                            movieInfo = movieList.get(position);
                            // 添加到历史记录中
                            addHistory(movieInfo);
                        } else {
                            movieInfo = historyList.get(position);
                        }
                        Intent intent = new Intent(mContext, MovieDetailActivity.class);
                        // The detail screen gets the item's id, not a feed's movie_id as in the
                        // feed list.
                        intent.putExtra("douban_id", movieInfo.id);
                        startActivity(intent);
                    }
                }
        );
        // 长按
        initLongClickListener();
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Swaps in a fade-out exit animation for every finish, including the back button.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @OnTextChanged(R.id.input)
    void onInputChanged(CharSequence s, int start, int before, int count) {
        L.d(TAG, "onInputChanged " + s);
        // Because the text is trimmed, adding or removing outer spaces starts no new search:
        // "alien" followed by "alien " returns at the check below.
        String newKeyword = s.toString().trim();
        // 前后内容未变化
        if (newKeyword.equals(keyword)) {
            return;
        }

        // The keyword is stored before running requests are cancelled and a new search starts. A
        // cancelled search reaches onCancel, which closes the load view.
        keyword = newKeyword;

        // 取消进行中的请求
        RestClient.cancelAllRequests(true);

        //  判断输入内容是否为空
        if (!TextUtils.isEmpty(keyword)) {
            // 搜索结果
            searchMovies(keyword);
            // 不显示历史记录
            adapter.setIsShowHistory(false);
        } else {
            // 显示历史记录
            adapter.setIsShowHistory(true);
        }

        // The visible results are emptied at once, before the new search answers. onSuccess later
        // reassigns movieList to the list searchHelper returns instead of refilling this one.
        movieList.clear();
        adapter.setMovieList(movieList);
        // 更新列表
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // 绑定适配器
        mRecyclerView.setAdapter(adapter);
        // 获取焦点
        inputView.requestFocus();
        // 从缓存中加载历史纪录
        loadHistory();
    }

    /**
     * 从缓存中读取历史记录
     */
    private void loadHistory() {
        Type type = new TypeToken<List<DoubanMovieInfo>>() {
        }.getType();
        // Reads the list saved under "history_movie", the same key addHistory writes to.
        historyList = CacheUtils.getList("history_movie", type);
        adapter.setHistoryList(historyList);
        adapter.notifyDataSetChanged();
    }

    private void addHistory(DoubanMovieInfo movieInfo) {
        // The list returned by CacheUtils.addHistory replaces historyList. No notify happens here;
        // taps that reach this call come only from result rows, so the history rows are not on
        // screen.
        historyList = CacheUtils.addHistory("history_movie", historyList, movieInfo);
        adapter.setHistoryList(historyList);
    }

    /**
     * 搜索结果
     *
     * @param keyword 搜索关键字
     */
    private void searchMovies(String keyword) {
        RequestParams params = new RequestParams();
        params.put("search_text", keyword);
        // 电影
        params.put("cat", 1002);


        // Sends a GET to a search page with the keyword and a category. The body is handled as
        // plain text and parsed by searchHelper, not read as a JSON model.
        RestClient.get(mContext, "http://movie.douban.com/subject_search", params, new TextHttpResponseHandler() {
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

                // The load view is also closed on cancel and on failure, so a search cancelled by
                // new input does not leave it showing.
                loadView.close();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The parsed list replaces movieList, so tap handlers index the same list the
                // adapter draws.
                movieList = searchHelper.getMovieList(responseString);
                adapter.setMovieList(movieList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loadView.close();
            }
        });
    }

    /**
     * 长按监听
     */
    private void initLongClickListener() {
        // The long-press listener goes on the same ItemClickSupport as the tap listener, and only
        // for admin accounts.
        if (AccountUtils.isAdmin(mContext)) {
            // 长按
            ItemClickSupport.addTo(mRecyclerView).setOnItemLongClickListener(
                    new ItemClickSupport.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
                            boolean isConsumed = false;
                            // A press that isFastClick reports as too fast returns false and is
                            // not consumed. Otherwise the poster manager opens with the movie's
                            // title and id, and the press is consumed.
                            if (!CommonUtils.isFastClick()) {
                                DoubanMovieInfo movieInfo = null;
                                if (adapter.getItemViewType(position) == MovieSearchAdapter.TYPE_MOVIE) {
                                    movieInfo = movieList.get(position);
                                } else {
                                    movieInfo = historyList.get(position);
                                }

                                Intent intent = new Intent(mContext, ManageMoviePosterActivity.class);
                                intent.putExtra("title", movieInfo.title);
                                intent.putExtra("douban_id", movieInfo.id);
                                startActivity(intent);
                                isConsumed = true;
                            }
                            return isConsumed;
                        }
                    }
            );
        }
    }
}
