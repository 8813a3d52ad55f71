/*
 * Lists the photos of one movie as a grid so an admin can pick one for a feed. process attaches
 * the adapter and requests the remote photos page. The page's HTML is scraped with a regex into
 * poster objects, held in a single list that is shared with the adapter. A failed request shows a
 * retry view that issues the same request again. Tapping a cell passes the id and the full-size
 * version of that poster's url to the feed-creation screen.
 */
package com.lanvavia.movienext.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.DoubanMoviePoster;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.view.LoadView;
import com.lanvavia.movienext.view.TopBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class ManageMoviePosterActivity extends BaseActivity {
    /**
     * %s takes the id and %d the start offset; the other query values fix the sorting and size
     * options.
     */
    private static final String photosUrlFormat = "http://movie.douban.com/subject/%s/photos?type=R&start=%d&sortby=vote&size=a&subtype=a";
    // groups: 1 id, 2 image url, 3 prop, 4 name
    private static final String posterRegex = "data-id=\"(.*)\">[\\s\\S]*?<img src=\"(.*)\"[\\s\\S]*?<div class=\"prop\">\\s*(.*)[\\s\\S]*?<div class=\"name\">\\s*(.*)";

    @InjectView(R.id.topbar)
    TopBar topBar;
    @InjectView(R.id.grid)
    GridView gridView;
    @InjectView(R.id.loadview)
    LoadView loadView;

    private String title;
    private String doubanId;
    private Pattern posterPattern;
    /**
     * This same list instance is handed to the adapter, so it must be changed in place and never
     * reassigned for the grid to see new items.
     */
    private List<DoubanMoviePoster> posters;
    private BaseAdapter posterAdapter;

    @Override
    protected void init() {
        super.init();
        title = getIntent().getStringExtra("title");
        doubanId = getIntent().getStringExtra("douban_id");

        posterPattern = Pattern.compile(posterRegex);
        posters = new ArrayList<>();
        posterAdapter = new ManageMoviePosterAdapter(posters, mContext);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_manage_movie_poster;
    }

    @Override
    protected void initPageView() {
        topBar.setTitle(title);
    }

    @Override
    protected void initPageViewListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the shared list directly, which matches the grid because the
                // adapter draws from that same list.
                DoubanMoviePoster poster = posters.get(position);
                Intent intent = new Intent(mContext, ManageFeedCreateActivity.class);
                intent.putExtra("douban_id", doubanId);
                intent.putExtra("image_url", toPhotoUrl(poster.url));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        gridView.setAdapter(posterAdapter);
        loadView.loading();
        loadPosters();
    }

    private void loadPosters() {
        // The start offset is the number of posters currently held, which is 0 on the first
        // request.
        RestClient.get(String.format(photosUrlFormat, doubanId, posters.size()), new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                loadView.loading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Closed on success only: onFinish runs after a failure too and would hide the
                // no-network view at once.
                loadView.close();
                showPosters(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The retry action shows loading and repeats the same request, and onStart shows
                // loading again when that request begins.
                loadView.noNetWork(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadView.loading();
                        loadPosters();
                    }
                });
            }
        });
    }

    private void showPosters(String html) {
        List<DoubanMoviePoster> posters = parsePosters(html);
        // An empty parse keeps the current list, so a page with no matches leaves the grid as it
        // was. On the first load, with the load view already closed, that means an empty grid.
        if (posters.size() > 0) {
            this.posters.clear();
            this.posters.addAll(posters);
            posterAdapter.notifyDataSetChanged();
        }
    }

    private List<DoubanMoviePoster> parsePosters(String html) {
        List<DoubanMoviePoster> posters = new ArrayList<>();
        Matcher matcher = posterPattern.matcher(html);
        // find resumes from the end of the previous match, so the posters come out in page order;
        // no match gives an empty list.
        while (matcher.find()) {
            DoubanMoviePoster poster = new DoubanMoviePoster();
            poster.id = matcher.group(1);
            poster.url = matcher.group(2);
            poster.prop = matcher.group(3);
            poster.name = matcher.group(4);
            posters.add(poster);
        }
        return posters;
    }

    // thumbnail url to the full-size photo url
    private String toPhotoUrl(String url) {
        // replace swaps every occurrence, so a path segment /thumb/ becomes /photo/. A url without
        // "thumb" is returned unchanged.
        return url.replace("thumb", "photo");
    }
}
