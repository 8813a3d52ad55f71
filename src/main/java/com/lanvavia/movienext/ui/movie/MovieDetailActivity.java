/*
 * Shows one movie's detail screen: a header with the logo, a blurred backdrop, the title, director
 * and cast, above a paged list of stages drawn as a three-column grid or a single column. process
 * either creates the movie from a douban id first, or requests the movie info and the first stage
 * page at once. bindMovie fills the header and sets movieId, which every stage request sends.
 * Stage pages flow through loadStagePage and applyStageResponse, which share pageNo and stageList
 * with the adapter. Mark clicks keep the chosen mark and weibo in fields that the like and dismiss
 * listeners read later, and EventBus events edit or reload the list.
 */
package com.lanvavia.movienext.ui.movie;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.MovieInfo;
import com.lanvavia.movienext.model.StageInfo;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.model.event.MovieDetailUpdateEvent;
import com.lanvavia.movienext.model.event.WeiboReleaseEvent;
import com.lanvavia.movienext.model.event.WeiboUpdateEvent;
import com.lanvavia.movienext.net.CacheResponseHandler;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.MovieGetInfo;
import com.lanvavia.movienext.net.api.MovieGetInfoByDouban;
import com.lanvavia.movienext.net.api.StageList;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.ui.dialog.MarkDialog;
import com.lanvavia.movienext.ui.dialog.ShareDialog;
import com.lanvavia.movienext.ui.stage.SimpleStageClickListener;
import com.lanvavia.movienext.ui.stage.StageCreateByLocalActivity;
import com.lanvavia.movienext.ui.stage.StagePagerActivity;
import com.lanvavia.movienext.ui.stage.StagePhotoActivity;
import com.lanvavia.movienext.ui.weibo.WeiboHelper;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.BlurUtils;
import com.lanvavia.movienext.util.ImageSelectorUtils;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.PixelUtil;
import com.lanvavia.movienext.util.ScreenshotUtil;
import com.lanvavia.movienext.util.ScrollUtils;
import com.lanvavia.movienext.util.ToastUtils;
import com.lanvavia.movienext.util.recyclerview.PauseOnScrollListener;
import com.lanvavia.movienext.view.DRecyclerView;
import com.lanvavia.movienext.view.LoadView;
import com.lanvavia.movienext.view.MarkView;
import com.lanvavia.movienext.view.TopBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

public class MovieDetailActivity extends BaseActivity {

    @InjectView(R.id.topbar)
    TopBar topBar;
    @InjectView(R.id.loadview)
    LoadView loadView;
    @InjectView(R.id.recycler)
    DRecyclerView mDRecyclerView;
    View headerView;
    ImageView backgroundImage;
    ImageView iconImage;
    TextView titleText;
    TextView directorText;
    TextView castText;
    ImageView listButton;
    ImageView gridButton;
    private MovieDetailAdapter detailAdapter;

    /**
     * Shared with the adapter and mutated in place; every change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<StageInfo> stageList;
    private ImageSelectorUtils imageSelector;
    private WeiboHelper weiboHelper;
    private MarkDialog markDialog;
    private ShareDialog shareDialog;
    private MovieInfo movieInfo;
    /**
     * Set by onMarksClick and read later by the like listener and the mark dialog's dismiss
     * listener.
     */
    private MarkView selectedMark;
    private WeiboInfo selectedWeibo;
    /**
     * -1 means no id was passed in; bindMovie replaces it with the bound movie's id.
     */
    private int movieId;
    /**
     * Last stage page applied to the list; reset to 1 on first and refresh loads.
     */
    private int pageNo;
    private String doubanId;
    /**
     * Scroll distance over which the top bar fades from transparent to opaque white.
     */
    private int headerHeight;

    @Override
    protected void init() {
        super.init();
        // Registering here lets the onEvent methods receive posts until onDestroy unregisters.
        EventBus.getDefault().register(this);

        doubanId = getIntent().getStringExtra("douban_id");
        // With no "movie_id" extra this stays -1, and process then uses doubanId instead.
        movieId = getIntent().getIntExtra("movie_id", -1);

        stageList = new ArrayList<>();
        imageSelector = new ImageSelectorUtils(mContext);
        weiboHelper = new WeiboHelper(this);
        shareDialog = new ShareDialog(this);
        // The dialog receives the same weiboHelper and shareDialog instances whose listeners this
        // activity sets up.
        markDialog = new MarkDialog(mContext, weiboHelper, shareDialog);

        headerHeight = getResources().getDimensionPixelSize(R.dimen.movie_detail_header_height);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the adapter is recycled keeps onEvent from touching it afterwards.
        EventBus.getDefault().unregister(this);
        detailAdapter.recycle();
        super.onDestroy();
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_movie_detail;
    }

    @Override
    @SuppressWarnings("ResourceType")
    protected void initPageView() {
        // The loading view stays up until bindMovie closes it or a failure handler swaps it for an
        // empty or network-error state.
        loadView.loading();

        topBar.setTitleAlignLeft();

        mDRecyclerView.setRefreshColorSchemeResources(R.color.main);
        mDRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        mDRecyclerView.setHasFixedSize(true);
        // This lookup and the decoration below read detailAdapter only when called, so it is
        // enough that it is assigned at the end of this method, before items are laid out.
        mDRecyclerView
                .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                    @Override
                    public int getSpanSize(int position) {
                        // The header row always spans the full width; each stage takes one cell,
                        // so three per row in grid mode and one in list mode.
                        return detailAdapter.getItemViewType(position) == MovieDetailAdapter.TYPE_HEADER
                                ? mDRecyclerView.getSpanCount() : 1;
                    }
                });
        mDRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (detailAdapter.getItemViewType(position) == MovieDetailAdapter.TYPE_ITEM_GRID) {
                    outRect.bottom = PixelUtil.dp2px(6);
                    // Position 0 is the header, so subtracting one gives the stage index. The 3
                    // matches the grid span count. For example, adapter position 5 is index 4,
                    // which is column 1 and gets 2dp on each side. Columns 0 and 2 get 4dp on
                    // their inner edge only.
                    position -= 1;
                    final int col = position % 3;
                    if (col == 0) {
                        outRect.right = PixelUtil.dp2px(4);
                    } else if (col == 1) {
                        outRect.left = PixelUtil.dp2px(2);
                        outRect.right = PixelUtil.dp2px(2);
                    } else {
                        outRect.left = PixelUtil.dp2px(4);
                    }
                }
            }
        });

        // Inflated with the recycler as parent for layout params but not attached; the adapter
        // receives it as its header view.
        headerView = getLayoutInflater().inflate(
                R.layout.activity_movie_detail_header,
                mDRecyclerView.getRecyclerView(), false);
        backgroundImage = (ImageView) ButterKnife.findById(headerView, R.id.background);
        iconImage = (ImageView) ButterKnife.findById(headerView, R.id.icon);
        titleText = (TextView) ButterKnife.findById(headerView, R.id.title);
        directorText = (TextView) ButterKnife.findById(headerView, R.id.director);
        castText = (TextView) ButterKnife.findById(headerView, R.id.cast);
        listButton = (ImageView) ButterKnife.findById(headerView, R.id.list);
        gridButton = (ImageView) ButterKnife.findById(headerView, R.id.grid);

        // Grid mode is the initial selection.
        gridButton.setSelected(true);
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listButton.setSelected(true);
                gridButton.setSelected(false);
                // The type check skips a full rebind when list mode is already active; the span
                // count drops to 1 so each stage fills a row.
                if (detailAdapter.getType() != MovieDetailAdapter.TYPE_ITEM_LIST) {
                    mDRecyclerView.setSpanCount(1);
                    detailAdapter.setType(MovieDetailAdapter.TYPE_ITEM_LIST);
                    detailAdapter.notifyDataSetChanged();
                }
            }
        });
        gridButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridButton.setSelected(true);
                listButton.setSelected(false);
                // Switching back restores three columns, matching the column math in the item
                // decoration.
                if (detailAdapter.getType() != MovieDetailAdapter.TYPE_ITEM_GRID) {
                    mDRecyclerView.setSpanCount(3);
                    detailAdapter.setType(MovieDetailAdapter.TYPE_ITEM_GRID);
                    detailAdapter.notifyDataSetChanged();
                }
            }
        });

        // stageList is handed over by reference, so later edits in applyStageResponse and onEvent
        // show up after notifyDataSetChanged.
        detailAdapter = new MovieDetailAdapter(stageList, headerView, mContext);
        mDRecyclerView.setAdapter(detailAdapter);
    }

    @Override
    protected void initPageViewListener() {
        topBar.setListener(new TopBar.OnTopbarClickListener() {
            @Override
            public void onLeftClick(View left) {
                finish();
            }

            @Override
            public void onRightClick(View right) {
                // Adding a stage needs the movie's id and name, so the button does nothing until
                // bindMovie has run.
                if (movieInfo != null) {
                    showAddStageDialog();
                }
            }
        });

        mDRecyclerView.setOnLoadListener(new DRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                loadStagePage(DRecyclerView.LOADTYPE_REFRESH);
            }

            @Override
            public void onLoadMore() {
                loadStagePage(DRecyclerView.LOADTYPE_MORE);
            }
        });
        mDRecyclerView.addOnScrollListener(new PauseOnScrollListener(mImageLoader, true, true));
        mDRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // scrolledY accumulates dy as an estimate of distance from the top; lastAlpha holds
            // the last ratio applied.
            int scrolledY = 0;
            float lastAlpha = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When the first item is fully visible again at idle, scrolledY is reset to 0 so
                // drift from summing dy values cannot leave the bar partly opaque at the top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mDRecyclerView.getLayoutManager().findFirstCompletelyVisibleItemPosition() == 0) {
                        this.scrolledY = 0;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolledY += dy;
                // With headerHeight 400 and scrolledY 100, ratio is 0.25, a quarter-opaque white
                // bar; values past 400 clamp to 1, and negative drift clamps to 0.
                float ratio = Math.min(1, Math.max(0, (float) scrolledY / headerHeight));
                // The bar is recolored and the title reset only when the ratio changes, so
                // scrolling while fully clear or fully opaque does no work.
                if (ratio != lastAlpha) {
                    lastAlpha = ratio;
                    int color = ScrollUtils.getColorWithAlpha(ratio,
                            getResources().getColor(R.color.white));
                    topBar.setBackgroundColor(color);
                    // Stages load alongside the movie, so the list can scroll while movieInfo is
                    // still pending or has failed; the title then stays empty.
                    if (ratio >= 1 && movieInfo != null) {
                        topBar.setTitle(movieInfo.getName());
                    } else {
                        topBar.setTitle("");
                    }
                }
            }

        });

        detailAdapter.setListener(new SimpleStageClickListener() {
            @Override
            public void onStageClick(int position) {
                // The pager gets the whole current stageList plus the tapped position.
                Intent intent = new Intent(mContext, StagePagerActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("stageinfo_list", stageList);
                startActivity(intent);
            }

            @Override
            public void onMarksClick(View view, MarkView markView, int position, int index) {
                L.d(TAG, "onMarksClick position %d, mark %d",
                        position, index);
                // position indexes stageList; index picks the weibo within that stage.
                StageInfo stageInfo = stageList.get(position);
                // The mark stays selected while the dialog is open; the dismiss listener unselects
                // it.
                markView.select();
                selectedMark = markView;
                selectedWeibo = stageInfo.getWeibos().get(index);
                markDialog.updateInfo(stageInfo, selectedWeibo, selectedMark, view);
                markDialog.show();
            }

            @Override
            public void onShareClick(View viewToCapture, int position) {
                L.d(TAG, "onShareClick %d", position);
                // The share text is the movie's name, so sharing waits until bindMovie has run.
                if (movieInfo == null) {
                    return;
                }
                // The tapped item view is captured as a bitmap and shared along with the movie
                // name.
                Bitmap screenCapture = ScreenshotUtil.takeScreenshot(viewToCapture);
                shareDialog.setContent(screenCapture, movieInfo.getName());
                shareDialog.show();
            }
        });

        weiboHelper.setOnLikeListener(new WeiboHelper.OnLikeListener() {

            @Override
            public void onNetworkFailure() {
            }

            @Override
            public void onLikeSuccess(boolean isLike, int like_count) {
                // Applies to the weibo stored by the latest onMarksClick.
                selectedWeibo.like(isLike);
            }

            @Override
            public void onLikeFailure(boolean isLike) {
                // On failure the weibo's like flag is set to the value the helper reports.
                selectedWeibo.setLike(isLike);
            }
        });

        weiboHelper.setOnRemoveListener(new WeiboHelper.OnRemoveListener() {

            @Override
            public void onBlockSuccess() {
                ToastUtils.shortT(mContext, R.string.block_success);
                // A successful block reloads the stage list from page 1.
                loadStagePage(DRecyclerView.LOADTYPE_FIRST);
            }

            @Override
            public void onBlockFailure() {
                ToastUtils.shortT(mContext, R.string.block_failure);
            }
        });

        markDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Unselects the mark chosen in onMarksClick when the dialog closes.
                if (selectedMark != null) {
                    selectedMark.unselect();
                }
            }
        });
    }

    private void showAddStageDialog() {
        new MaterialDialog.Builder(mContext).items(R.array.movie_add_stage_item)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Item 0 takes a stage photo through StagePhotoActivity. Item 1 picks a
                        // local image, and that result comes back in onActivityResult as
                        // REQUEST_CODE_PICK.
                        switch (which) {
                            case 0: {
                                Intent i = new Intent(mContext, StagePhotoActivity.class);
                                // Passes movieInfo's own id, which equals movieId once bindMovie
                                // has run.
                                i.putExtra("movie_id", movieInfo.getId());
                                i.putExtra("douban_id", movieInfo.getDouban_id());
                                i.putExtra("movie_name", movieInfo.getName());
                                startActivity(i);
                                break;
                            }
                            case 1:
                                imageSelector.startImagePick();
                                break;
                        }
                    }
                }).show();
    }

    @Override
    protected void process(Bundle savedData) {
        if (movieId == -1 && !TextUtils.isEmpty(doubanId)) {
            // This means it is from douban,
            // hence we need create movie firstly
            createMovieByDouban(doubanId);
        } else {
            // Both requests start together, so stages may appear before the header is bound.
            loadMovieInfo();
            loadStagePage(DRecyclerView.LOADTYPE_FIRST);
        }
    }

    private void createMovieByDouban(String doubanId) {
        final RequestParams params = new RequestParams();
        params.put("douban_id", doubanId);
        RestClient.post("movie/create", params,
                new ResponseHandler<MovieGetInfoByDouban.Response>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String json, MovieGetInfoByDouban.Response response) {
                        handleCreateResponse(statusCode, headers, json, response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String json, MovieGetInfoByDouban.Response response) {
                        handleCreateError(statusCode, headers, throwable, json, response);
                    }

                    public void handleCreateResponse(int statusCode,
                                                     Header[] headers, String json,
                                                     MovieGetInfoByDouban.Response response) {
                        // A reply that is not a success shows the empty-movie state; no stages are
                        // requested.
                        if (response.isSuccess()) {
                            // bindMovie must run first: on this path movieId is still -1 until
                            // bindMovie sets it, and the stage request sends that field.
                            bindMovie(response.model);
                            loadStagePage(DRecyclerView.LOADTYPE_FIRST);
                        } else {
                            loadView.noData(R.string.movie_detail_empty);
                        }

                    }

                    public void handleCreateError(int statusCode,
                                                  Header[] headers, Throwable throwable, String json,
                                                  MovieGetInfoByDouban.Response response) {
                        // Retry repeats the create call with the stored doubanId.
                        loadView.noNetWork(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                createMovieByDouban(MovieDetailActivity.this.doubanId);
                            }
                        });
                    }
                });
    }

    private void loadMovieInfo() {
        final RequestParams params = new RequestParams();
        params.put("movie_id", movieId);
        // A cached copy and the network reply may both arrive; each successful one calls
        // bindMovie, so the header can be filled twice.
        RestClient.postC(true, "movie/info", params, new CacheResponseHandler<MovieGetInfo.Response>() {

            @Override
            public void onCacheSuccess(MovieGetInfo.Response data) {
                handleCachedMovie(data);
            }

            @Override
            public void onCacheFailure(Throwable error) {
            }

            @Override
            public void onNetworkSuccess(int statusCode,
                                         Header[] headers, String json, MovieGetInfo.Response data) {
                handleNetworkMovie(statusCode, headers, json, data);
            }

            @Override
            public void onNetworkFailure(int statusCode,
                                         Header[] headers, Throwable throwable, String json, MovieGetInfo.Response data) {
                handleNetworkMovieError(statusCode, headers, throwable, json, data);
            }

            public void handleCachedMovie(MovieGetInfo.Response data) {
                // A cached reply that is not a success is ignored; the network reply decides.
                if (data.isSuccess()) {
                    bindMovie(data.model);
                }
            }

            public void handleNetworkMovie(int statusCode,
                                           Header[] headers, String json,
                                           MovieGetInfo.Response data) {
                if (data.isSuccess()) {
                    bindMovie(data.model);
                } else if (MovieDetailActivity.this.movieInfo == null) {
                    loadView.noData(R.string.movie_detail_empty);
                }
            }

            public void handleNetworkMovieError(int statusCode,
                                                Header[] headers, Throwable throwable, String json,
                                                MovieGetInfo.Response data) {
                // Network errors are likewise shown only while nothing is bound; otherwise the
                // cached movie stays.
                if (MovieDetailActivity.this.movieInfo == null) {
                    loadView.noNetWork(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry shows loading again and restarts both the info and the first
                            // stage request.
                            loadView.loading();
                            loadMovieInfo();
                            loadStagePage(DRecyclerView.LOADTYPE_FIRST);
                        }
                    });
                }
            }
        });
    }

    private void bindMovie(MovieInfo movieInfo) {
        // Closing the load view here reveals the list for either the cached or the network bind.
        loadView.close();
        this.movieInfo = movieInfo;
        // On the douban path this replaces -1, so later stage loads, reloads and local-image picks
        // send the real id.
        movieId = this.movieInfo.getId(); // must bind movie id

        titleText.setText(this.movieInfo.getName());
        // Empty director or cast values leave those text views as they were.
        if (!TextUtils.isEmpty(this.movieInfo.getDirector())) {
            directorText.setText("导演：" + this.movieInfo.getDirector());
        }
        if (!TextUtils.isEmpty(this.movieInfo.getActors())) {
            castText.setText("演员：" + this.movieInfo.getActors());
        }
        // The one logo bitmap feeds both the icon and a blurred copy for the backdrop; if blurring
        // returns null, the backdrop keeps its previous image.
        mImageLoader.loadImage(movieInfo.getLogoUrl(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                iconImage.setImageBitmap(loadedImage);
                // create blurred background
                Bitmap blurredBitmap = BlurUtils.blurBitmap(loadedImage, 10);
                if (blurredBitmap != null) {
                    backgroundImage.setImageBitmap(blurredBitmap);
                }
            }
        });
    }

    // type: 0 = initial load, 1 = refresh, 2 = load more
    private void loadStagePage(final int type) {
        // The default of 1 applies to any type other than the three handled.
        int nextPageNo = 1;
        switch (type) {
            case DRecyclerView.LOADTYPE_FIRST:
            case DRecyclerView.LOADTYPE_REFRESH:
                // First and refresh loads restart at page 1 and reset pageNo.
                nextPageNo = pageNo = 1;
                break;
            case DRecyclerView.LOADTYPE_MORE:
                // Load-more requests the next page but leaves pageNo alone; applyStageResponse
                // advances it only when that page brings stages. With pageNo 2 the request is for
                // page 3, and pageNo becomes 3 only if the reply has models.
                nextPageNo = pageNo + 1;
                break;
        }

        final RequestParams params = new RequestParams();
        // The current user id goes with each stage request alongside movieId.
        params.put("user_id", AccountUtils.getUserId(mContext));
        params.put("movie_id", movieId);

        RestClient.postC(true, RestClient.getPageUrl("stage/list", RestClient.PRE_PAGE_3, nextPageNo),
                params, new CacheResponseHandler<StageList.Response>() {
                    @Override
                    public void onStart() {
                        // Only the first load shows the footer's loading prompt; refresh and
                        // load-more have their own indicators.
                        if (type == DRecyclerView.LOADTYPE_FIRST) {
                            mDRecyclerView.promptLoading();
                        }
                    }

                    // Cache
                    @Override
                    public void onCacheSuccess(StageList.Response data) {
                        // Cached pages apply only to the first load, so refresh and load-more
                        // reflect only the network reply.
                        if (type == DRecyclerView.LOADTYPE_FIRST) {
                            handleCachedStages(data);
                        }
                    }

                    @Override
                    public void onCacheFailure(Throwable error) {
                        // ignored
                    }

                    // Network
                    @Override
                    public void onNetworkSuccess(int statusCode, Header[] headers, String json, StageList.Response data) {
                        handleNetworkStages(statusCode, headers, json, data);
                    }

                    @Override
                    public void onNetworkFailure(int statusCode, Header[] headers, Throwable error, String json,
                                                 StageList.Response data) {
                        handleNetworkStagesError(statusCode, headers, error, json, data);
                    }

                    public void handleCachedStages(StageList.Response response) {
                        applyStageResponse(response, type);
                    }

                    public void handleNetworkStages(int statusCode, Header[] headers, String rawJson,
                                                    StageList.Response response) {
                        applyStageResponse(response, type);
                    }

                    public void handleNetworkStagesError(int statusCode, Header[] headers, Throwable error,
                                                         String rawJson, StageList.Response response) {
                        // Any network failure just stops the indicator for this load type.
                        stopStageLoading(type);
                    }
                });
    }

    private void applyStageResponse(StageList.Response response, int type) {
        // Null, failed or model-less responses change no stage and only stop the loading or
        // refreshing indicators.
        if (response != null && response.isSuccess() && response.models != null) {
            response.bundleLikes();
            switch (type) {
                case DRecyclerView.LOADTYPE_FIRST:
                case DRecyclerView.LOADTYPE_REFRESH:
                    // An empty page on a first or refresh load keeps the stages already shown.
                    if (response.models.size() > 0) {
                        stageList.clear();
                        stageList.addAll(response.models);
                        detailAdapter.notifyDataSetChanged();
                    }
                    mDRecyclerView.setRefreshing(false);
                    break;
                case DRecyclerView.LOADTYPE_MORE:
                    if (response.models.size() > 0) {
                        // pageNo moves forward only with a non-empty page, so a failed or empty
                        // load-more retries the same page next time.
                        pageNo += 1;
                        stageList.addAll(response.models);
                        detailAdapter.notifyDataSetChanged();
                    }
                    mDRecyclerView.setLoading(false);
                    break;
            }

            // The reply's pageCount decides the footer: zero or less gives the add-stage prompt,
            // more pages than pageNo enables load-more, and otherwise the end marker shows. With
            // pageNo 1 and pageCount 3, load-more is enabled.
            if (response.pageCount <= 0) {
                // No stage now
                mDRecyclerView.promptButton(R.string.movie_detail_stage_empty, R.string.add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As on the top bar: adding a stage needs the bound movie.
                        if (movieInfo != null) {
                            showAddStageDialog();
                        }
                    }
                });
            } else if (pageNo < response.pageCount) {
                mDRecyclerView.setLoadMoreEnabled(true);
            } else {
                mDRecyclerView.promptEnd();
            }
        } else {
            stopStageLoading(type);
        }
    }

    /**
     * Stops the indicator of a stage page that brought nothing: the refresh spinner, the load-more
     * state, or, while no stage is shown, the footer's spinner, which gives way to a retry.
     */
    private void stopStageLoading(int type) {
        mDRecyclerView.setRefreshing(false);
        if (type == DRecyclerView.LOADTYPE_MORE) {
            mDRecyclerView.setLoading(false);
        } else if (stageList.isEmpty()) {
            mDRecyclerView.promptButton(R.string.ui_net_failure, R.string.ui_retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadStagePage(DRecyclerView.LOADTYPE_FIRST);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.v(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);

        // Forward the result data to the share dialog for processing
        shareDialog.onActivityResult(requestCode, resultCode, data);

        // REQUEST_CODE_PICK is the local image pick started from showAddStageDialog item 1.
        if (requestCode == ImageSelectorUtils.REQUEST_CODE_PICK) {
            if (resultCode == RESULT_OK) {
                // The picked image's path is resolved, then sent to the local stage creator
                // together with movieId and the movie name.
                String imagePath = ImageSelectorUtils.getRealPathFromURI(mContext,
                        data.getData());
                Intent i = new Intent(
                        mContext,
                        StageCreateByLocalActivity.class);
                i.putExtra("movie_id", movieId);
                i.putExtra("image_path", imagePath);
                i.putExtra("movie_name", movieInfo.getName());
                startActivity(i);
            }
        }
    }

    public void onEvent(WeiboReleaseEvent event) {
        // The weibo is appended to the first stage whose id matches; an event for a stage not in
        // the list changes nothing.
        for (StageInfo s : stageList) {
            if (s.getId() == event.getStageId()) {
                s.getWeibos().add(event.getWeibo());
                detailAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void onEvent(WeiboUpdateEvent event) {
        // Reloads from page 1, which resets pageNo and replaces stageList when the reply has
        // stages.
        loadStagePage(DRecyclerView.LOADTYPE_REFRESH);
    }

    public void onEvent(MovieDetailUpdateEvent event) {
        // Handled the same way as a weibo update: a refresh from page 1.
        loadStagePage(DRecyclerView.LOADTYPE_REFRESH);
    }

}
