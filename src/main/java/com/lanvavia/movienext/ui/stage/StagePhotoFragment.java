/*
 * Lists stage photos or screenshots of one movie in a pull-to-refresh list. It fetches a photo
 * listing page as text and pulls the id, image URL and a property line for each photo out of the
 * HTML with a regular expression. The first load runs when the page first becomes visible. Refresh
 * reloads from offset 0 and replaces the list, while load-more requests from the current count and
 * appends. Tapping a photo opens StageCreateByNetworkActivity with the movie and that photo's
 * gallery URL.
 */
package com.lanvavia.movienext.ui.stage;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.DoubanMoviePhoto;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.ui.common.BaseFragment;
import com.lanvavia.movienext.util.PixelUtil;
import com.lanvavia.movienext.util.recyclerview.ItemClickSupport;
import com.lanvavia.movienext.view.DRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class StagePhotoFragment extends BaseFragment {
    /**
     * The placeholders are the douban id, the start offset and the subtype, and one of the two
     * constants below fills the subtype.
     */
    private static final String PHOTO_LIST_URL_FORMAT = "http://movie.douban.com/subject/%d/photos?type=S&start=%d&sortby=vote&size=a&subtype=%s";
    private static final String SUBTYPE_STAGE = "o";
    private static final String SUBTYPE_SCREENSHOT = "c";

    /**
     * Group 1 is the data-id value, group 2 the img src, and group 3 the text after the prop div's
     * opening tag. Each (.*) is greedy but cannot cross a line break, so it runs to the last match
     * of the following text on the same line.
     */
    private static final String PHOTO_PATTERN = "data-id=\"(.*)\">[\\s\\S]*?<img src=\"(.*)\"[\\s\\S]*?<div class=\"prop\">\\s*(.*)";

    // load modes
    private static final int LOAD_MODE_INIT = 0;
    /**
     * The mode sets the start offset in buildUrl and decides in onPhotosLoaded whether results
     * replace the list or extend it.
     */
    private static final int LOAD_MODE_REFRESH = 1;
    private static final int LOAD_MODE_MORE = 2;

    @InjectView(R.id.recycler)
    DRecyclerView mDRecyclerView;

    private StagePhotoAdapter photoAdapter;

    // Fragment arguments
    private boolean isStage;
    private int movieId;
    private int doubanId;
    private String movieName;
    /**
     * Photos in display order. The size of this list is the offset for the next load-more request.
     */
    private List<DoubanMoviePhoto> photos;

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_stage_photo;
    }

    @Override
    protected void init() {
        super.init();
        isStatistics = false;

        // Stage photos are the default when the flag is missing.
        isStage = getArguments().getBoolean("is_stage", true);
        movieId = getArguments().getInt("movie_id");
        doubanId = getArguments().getInt("douban_id");
        movieName = getArguments().getString("movie_name");

        photos = new ArrayList<>();
        photoAdapter = new StagePhotoAdapter();
    }

    @Override
    protected void initPageView(View view) {
        mDRecyclerView.setRefreshColorSchemeResources(R.color.main, R.color.main_dark);
        mDRecyclerView.setHasFixedSize(true);

        // 通过ItemDecoration调整间距
        mDRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each run of four items gets 6dp on its outer sides and 3dp between neighbours.
                // For example, position 5 gives 5 % 4 = 1, so 3dp on both sides, and position 7
                // gives 3, so 3dp left and 6dp right. A position of -1 matches no case and leaves
                // the left and right offsets unchanged.
                int position = parent.getChildAdapterPosition(view);
                switch (position % 4) { // 四个一组
                    case 0: {
                        outRect.left = PixelUtil.dp2px(6.0F);
                        outRect.right = PixelUtil.dp2px(3.0F);
                        break;
                    }
                    case 1:
                    case 2: {
                        outRect.left = PixelUtil.dp2px(3.0F);
                        outRect.right = PixelUtil.dp2px(3.0F);
                        break;
                    }
                    case 3: {
                        outRect.left = PixelUtil.dp2px(3.0F);
                        outRect.right = PixelUtil.dp2px(6.0F);
                        break;
                    }
                }

                // 统一设置上方间隔
                outRect.top = PixelUtil.dp2px(6.0F);
            }
        });

        mDRecyclerView.setAdapter(photoAdapter);
    }

    @Override
    protected void initPageViewListener() {
        // Pull-to-refresh and load-more both go through loadPhotos and differ only in mode.
        mDRecyclerView.setOnLoadListener(new DRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                loadPhotos(LOAD_MODE_REFRESH);
            }

            @Override
            public void onLoadMore() {
                loadPhotos(LOAD_MODE_MORE);
            }
        });

        // item click
        ItemClickSupport.addTo(mDRecyclerView.getRecyclerView())
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, View view, int position, long id) {
                        // Positions outside the current list are ignored, so no stale or negative
                        // position reaches photos.get.
                        if (position < 0 || position >= photos.size()) return;
                        Intent intent = new Intent(mContext, StageCreateByNetworkActivity.class);
                        intent.putExtra("movie_id", movieId);
                        intent.putExtra("movie_name", movieName);
                        intent.putExtra("image_url", photos.get(position).getGalleryUrl());
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
    }

    @Override
    public void onPageFirstVisible() {
        super.onPageFirstVisible();
        // The initial fetch is tied to the page's first visibility, not to process.
        loadPhotos(LOAD_MODE_INIT);
    }

    private String buildUrl(int mode) {
        // Init and refresh start at 0, and load-more starts at the count already held. For
        // example, 40 loaded photos give start=40.
        int start = 0;
        if (mode == LOAD_MODE_MORE) {
            start = photos.size();
        }
        return String.format(PHOTO_LIST_URL_FORMAT, doubanId, start, isStage ? SUBTYPE_STAGE : SUBTYPE_SCREENSHOT);
    }

    private void loadPhotos(final int mode) {
        RestClient.get(buildUrl(mode), new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                onPhotosLoaded(mode, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The indicators stop; with no photo shown the footer offers a retry.
                mDRecyclerView.setRefreshing(false);
                // A retry always reloads in init mode. If photos are already shown, a failed init
                // or refresh leaves them as they are.
                if (mode == LOAD_MODE_MORE) {
                    mDRecyclerView.setLoading(false);
                } else if (photos.isEmpty()) {
                    mDRecyclerView.promptButton(R.string.ui_net_failure, R.string.ui_retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPhotos(LOAD_MODE_INIT);
                        }
                    });
                }
            }
        });
    }

    private void onPhotosLoaded(int mode, String content) {
        // An empty or unmatched page parses to an empty list, which the branches below treat as
        // nothing found.
        List<DoubanMoviePhoto> newPhotos = parsePhotos(content);
        switch (mode) {
            case LOAD_MODE_INIT:
            case LOAD_MODE_REFRESH:
                if (newPhotos.size() > 0) {
                    // The parsed list replaces the old one and is handed to the adapter, which
                    // then holds the same list that load-more appends to. Load-more is switched on
                    // here.
                    photos = newPhotos;
                    photoAdapter.setData(photos);
                    photoAdapter.notifyDataSetChanged();
                    mDRecyclerView.setRefreshing(false);
                    mDRecyclerView.setLoadMoreEnabled(true);
                } else {
                    mDRecyclerView.setRefreshing(false);
                    // An empty result keeps the old list and shows the empty prompt.
                    mDRecyclerView.promptEmpty();
                }
                break;
            case LOAD_MODE_MORE:
                if (newPhotos.size() > 0) {
                    // The adapter already holds this list, so appending and notifying is enough.
                    photos.addAll(newPhotos);
                    photoAdapter.notifyDataSetChanged();
                    mDRecyclerView.setLoading(false);
                } else {
                    // An empty next page marks the end of the list.
                    mDRecyclerView.promptEnd();
                }
                break;
        }
    }

    private List<DoubanMoviePhoto> parsePhotos(String responseContent) {
        List<DoubanMoviePhoto> newPhotos = new ArrayList<>();
        Matcher matcher = Pattern.compile(PHOTO_PATTERN).matcher(responseContent);
        while (matcher.find()) {
            DoubanMoviePhoto newPhoto = new DoubanMoviePhoto();
            // Each find continues after the previous match, so photos come out in page order.
            newPhoto.id = matcher.group(1);
            newPhoto.url = matcher.group(2);
            newPhoto.prop = matcher.group(3);
            newPhotos.add(newPhoto);
        }
        return newPhotos;
    }
}
