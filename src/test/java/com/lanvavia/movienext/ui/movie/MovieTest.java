/*
 * Robolectric tests for the movie tab's feed grid, the movie search and the movie detail, run as
 * user 2. The class also holds public static helpers that other test classes import: until for
 * waiting with the clock moving, many for seeds, rows, next, openMovieTab, title and
 * pullToRefresh. The grid pages feeds 18 at a time. The detail's row count includes its header, so
 * 18 stills read as 19 rows. Failed reloads must stop their spinners and keep what is shown.
 */
package com.lanvavia.movienext.ui.movie;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.TestSupport;
import com.lanvavia.movienext.model.StageInfo;
import com.lanvavia.movienext.model.event.WeiboUpdateEvent;
import com.lanvavia.movienext.ui.main.MainActivity;
import com.lanvavia.movienext.ui.stage.StagePagerActivity;
import com.lanvavia.movienext.view.DRecyclerView;
import com.lanvavia.movienext.view.StageItemView;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The movie tab's feeds, the Douban search and the movie detail. */
@RunWith(RobolectricTestRunner.class)
public class MovieTest {

    /**
     * User 2 is an ordinary user, which the long-press check in
     * feedGridPagesRefreshesAndOpensDetail relies on.
     */
    @Before
    public void setUp() {
        TestSupport.resetServer();
        TestSupport.signIn(2);
    }

    /** Runs the main looper with the clock moving (layout passes wait for a frame) until the condition holds. */
    public static void until(BooleanSupplier condition) {
        // Each check first runs 50 ms of the main looper, so layout passes that wait for a frame
        // get to run; waitFor repeats the check.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** n items of one kind as a seed override, made by the template with %d for 1..n. */
    public static String many(String key, int n, String template) {
        // For example, many("feeds", 2, "{\"id\":%d}") yields {"feeds":[{"id":1},{"id":2}]}.
        // String.replace fills every %d, not String.format, so one template can repeat the index.
        StringBuilder json = new StringBuilder("{\"" + key + "\":[");
        for (int i = 1; i <= n; i++) {
            json.append(i > 1 ? "," : "").append(template.replace("%d", String.valueOf(i)));
        }
        return json.append("]}").toString();
    }

    public static int rows(RecyclerView list) {
        // A list holding only its footer gives 0. On the detail screen the header is counted as a
        // row.
        return list.getAdapter().getItemCount() - 1; // the load-more footer
    }

    public static Intent next(FragmentActivity activity, Class<?> expected) {
        // Takes the next started intent off the queue and fails unless it targets the expected
        // class.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The movie tab of a freshly started main screen; returns the cinema grid. */
    public static RecyclerView openMovieTab(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The tab's fragment, tagged with tab_movie's id as text, exists only after the looper
        // runs.
        until(() -> main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.string.tab_movie)) != null);
        View movie = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.string.tab_movie)).getView();
        // DRecyclerView wraps the RecyclerView that holds the feed cells.
        return ((DRecyclerView) movie.findViewById(R.id.recycler)).getRecyclerView();
    }

    public static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void feedGridPagesRefreshesAndOpensDetail() {
        // 20 cinema feeds, newest last: a page of 18, then the last page of 2
        TestSupport.resetServer(many("feeds", 20,
                "{\"id\":%d,\"type\":1,\"movie_id\":1,\"title\":\"片%d\",\"poster\":\"http://images.example/poster/m1.jpg\",\"created_at\":%d}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = openMovieTab(main);
        // Newest first: the first page of 18 starts with 片20, which has the highest created_at.
        until(() -> rows(grid) == 18 && grid.getChildCount() > 1 && title(grid.getChildAt(0)).equals("片20"));

        // Scrolling far past the end triggers load-more, which adds the last 2 feeds.
        grid.scrollBy(0, 100000);
        until(() -> rows(grid) == 20);
        // Position 20 comes after the 20 rows; it is the footer, and it is scrolled to until the
        // layout manager has a view for it.
        until(() -> {
            grid.scrollToPosition(20);
            return grid.getLayoutManager().findViewByPosition(20) != null;
        });
        assertEquals("the last page hides the load-more footer", 0, grid.getLayoutManager().findViewByPosition(20).getHeight());

        // As admin user 1, deletes feed 20 straight on the server without the UI, so the refresh
        // must bring back a first page headed by 片19.
        TestSupport.http("POST", "http://api.example/feed/delete", "user_id=1&feed_id=20");
        grid.scrollToPosition(0);
        pullToRefresh((SwipeRefreshLayout) grid.getParent());
        until(() -> rows(grid) == 18 && grid.getChildCount() > 1 && title(grid.getChildAt(0)).equals("片19"));

        // A long press on a cell offers no delete to user 2, so no listener handles it.
        assertFalse("no delete for an ordinary user", grid.getChildAt(0).performLongClick());
        grid.getChildAt(0).performClick();
        // A tap opens the detail with the feed's movie id, 1 for every seeded feed.
        assertEquals(1, next(main, MovieDetailActivity.class).getIntExtra("movie_id", -1));
    }

    @Test
    public void feedGridRetriesAfterAnOfflineStart() {
        TestSupport.goOffline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = openMovieTab(main);
        // Walks up from the grid until an ancestor contains the load view.
        View page = grid;
        while (page.findViewById(R.id.loadview) == null) page = (View) page.getParent();
        // One row: the default seed's single feed, loaded after the retry.
        TestSupport.retryOnceOnline(page.findViewById(R.id.loadview), () -> rows(grid) == 1);
    }

    /** A refresh and a load-more that fail offline stop their spinners; the pages shown stay counted. */
    @Test
    public void feedGridKeepsItsPagesWhenReloadsFail() {
        // 40 feeds: pages of 18 and 18 show 36, and the third page brings 4 more.
        TestSupport.resetServer(many("feeds", 40,
                "{\"id\":%d,\"type\":1,\"movie_id\":1,\"title\":\"片%d\",\"poster\":\"http://images.example/poster/m1.jpg\",\"created_at\":%d}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = openMovieTab(main);
        until(() -> rows(grid) == 18);
        grid.scrollBy(0, 100000);
        until(() -> rows(grid) == 36);

        TestSupport.goOffline();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) grid.getParent();
        pullToRefresh(refresh);
        until(() -> !refresh.isRefreshing());
        // On the first pass the load-more fails offline; the test waits until the parent's loading
        // flag clears, then goes online. The second pass scrolls up slightly, then down, so the
        // end is reached again and load-more retries.
        for (int i = 0; i < 2; i++) {
            grid.scrollBy(0, -10);
            grid.scrollBy(0, 100000);
            if (i == 0) {
                // Reads the private loading field of the refresh layout's parent.
                until(() -> !(boolean) ReflectionHelpers.getField(refresh.getParent(), "loading"));
                TestSupport.goOnline();
            }
        }
        until(() -> rows(grid) == 40);
    }

    /** What a finished pull-down gesture does: the spinner shows and the listener runs. */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        // setRefreshing alone does not call the listener, so the listener is taken from the
        // private mListener field and run by hand.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    @Test
    public void searchOpensDetailByDoubanIdAndKeepsHistory() {
        MovieSearchActivity search = Robolectric.buildActivity(MovieSearchActivity.class).setup().get();
        EditText input = (EditText) search.findViewById(R.id.input);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler);
        // Before any input and with no history, the list is empty.
        assertEquals(0, list.getAdapter().getItemCount());

        input.setText("北方");
        until(() -> list.getChildCount() == 1);
        assertEquals("北方的雪", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        list.getChildAt(0).performClick();
        Intent detail = next(search, MovieDetailActivity.class);
        // The search result carries its douban_id as a string, not a movie id.
        assertEquals("2000003", detail.getStringExtra("douban_id"));

        // Blank input shows the history, which now holds the movie just opened.
        input.setText("  ");
        until(() -> list.getChildCount() == 1);
        assertEquals("blank input shows the history", "北方的雪",
                ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());

        MovieDetailActivity movie = Robolectric.buildActivity(MovieDetailActivity.class, detail).setup().get();
        until(() -> ((TextView) movie.findViewById(R.id.title)).getText().toString().equals("北方的雪"));
        // Opening the detail by douban_id makes the server create the movie, so its douban_id
        // appears in the server state.
        assertTrue("movie/create made the movie", TestSupport.serverState().contains("\"douban_id\":2000003"));
    }

    /** The detail's retry loads the header and the stills. */
    @Test
    public void detailRetriesAfterAnOfflineStart() {
        TestSupport.goOffline();
        MovieDetailActivity movie = Robolectric.buildActivity(MovieDetailActivity.class,
                new Intent().putExtra("movie_id", 1)).setup().get();
        RecyclerView stages = ((DRecyclerView) movie.findViewById(R.id.recycler)).getRecyclerView();
        // Four rows counting the header, plus the title, show that both the stills and the header
        // loaded after the retry.
        TestSupport.retryOnceOnline(movie.findViewById(R.id.loadview), () -> rows(stages) == 4
                && ((TextView) movie.findViewById(R.id.title)).getText().toString().equals("夏日来信"));
    }

    /** A movie the server does not know says so; stills that load while the movie's info is missing. */
    @Test
    public void detailWithoutItsMovieInfo() {
        MovieDetailActivity unknown = Robolectric.buildActivity(MovieDetailActivity.class,
                new Intent().putExtra("movie_id", 99)).setup().get();
        // Movie 99 is unknown to the server, so the prompt shows movie_detail_empty.
        until(() -> ((TextView) unknown.findViewById(R.id.prompt)).getText().toString()
                .equals(unknown.getString(R.string.movie_detail_empty)));

        // Offline the info fails; a mark edited elsewhere then reloads the stills (none for movie 2).
        TestSupport.resetServer(many("stages", 20,
                "{\"id\":%d,\"movie_id\":1,\"user_id\":2,\"photo\":\"http://images.example/photo/s1.jpg\",\"created_at\":%d}"));
        // Both screens start offline, so their info fails and each shows a retry button.
        TestSupport.goOffline();
        MovieDetailActivity movie = Robolectric.buildActivity(MovieDetailActivity.class,
                new Intent().putExtra("movie_id", 1)).setup().get();
        MovieDetailActivity empty = Robolectric.buildActivity(MovieDetailActivity.class,
                new Intent().putExtra("movie_id", 2)).setup().get();
        until(() -> movie.findViewById(R.id.retry).isShown() && empty.findViewById(R.id.retry).isShown());
        TestSupport.goOnline();
        // Both open detail screens receive this event on the default bus and reload their stills,
        // now online.
        EventBus.getDefault().post(new WeiboUpdateEvent());
        RecyclerView stages = ((DRecyclerView) movie.findViewById(R.id.recycler)).getRecyclerView();
        RecyclerView none = ((DRecyclerView) empty.findViewById(R.id.recycler)).getRecyclerView();
        // Movie 1 shows 18 stills plus its header; movie 2 has no stills and shows the empty
        // prompt at position 1.
        until(() -> rows(stages) == 19 && none.getLayoutManager().findViewByPosition(1) != null
                && ((TextView) none.getLayoutManager().findViewByPosition(1).findViewById(R.id.prompt_text)).getText()
                .toString().equals(movie.getString(R.string.movie_detail_stage_empty)));

        // Switches to list mode so position 1 becomes a StageItemView with a share button.
        movie.findViewById(R.id.list).performClick();
        until(() -> stages.getLayoutManager().findViewByPosition(1) instanceof StageItemView);
        stages.getLayoutManager().findViewByPosition(1).findViewById(R.id.btn_stage_share).performClick();
        stages.scrollBy(0, 100000);
        none.getLayoutManager().findViewByPosition(1).findViewById(R.id.prompt_button).performClick();
        // The movie info never loaded, so neither share nor the prompt button may open a dialog.
        assertNull("nothing to share or add before the movie binds", ShadowDialog.getLatestDialog());

        TestSupport.goOffline();
        // An offline refresh must still stop the spinner.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) stages.getParent();
        pullToRefresh(refresh);
        until(() -> !refresh.isRefreshing());
    }

    @Test
    public void detailShowsHeaderAndPagesStagesInGridAndList() {
        TestSupport.resetServer(many("stages", 20,
                "{\"id\":%d,\"movie_id\":1,\"user_id\":2,\"photo\":\"http://images.example/photo/s1.jpg\",\"created_at\":%d}"));
        MovieDetailActivity movie = Robolectric.buildActivity(MovieDetailActivity.class,
                new Intent().putExtra("movie_id", 1)).setup().get();
        RecyclerView stages = ((DRecyclerView) movie.findViewById(R.id.recycler)).getRecyclerView();
        // 19 rows are the header and the first 18 of the 20 stills.
        until(() -> rows(stages) == 19 && movie.findViewById(R.id.title) != null
                && ((TextView) movie.findViewById(R.id.title)).getText().toString().equals("夏日来信"));
        View listButton = movie.findViewById(R.id.list);
        View gridButton = movie.findViewById(R.id.grid);
        // Director and cast come from the movie's info, with the 导演： and 演员： prefixes and the
        // names joined by " / ".
        assertEquals("导演：林川", ((TextView) movie.findViewById(R.id.director)).getText().toString());
        assertEquals("演员：周晴 / 陈默", ((TextView) movie.findViewById(R.id.cast)).getText().toString());

        stages.scrollBy(0, 100000);
        // Load-more adds the last 2 stills: 20 stills plus the header.
        until(() -> rows(stages) == 21);

        listButton.performClick();
        stages.scrollToPosition(0);
        until(() -> stages.getLayoutManager().findViewByPosition(1) instanceof StageItemView);
        gridButton.performClick();
        // Back in grid mode, position 2 holds a grid cell, not a StageItemView.
        until(() -> stages.getLayoutManager().findViewByPosition(2) != null
                && !(stages.getLayoutManager().findViewByPosition(2) instanceof StageItemView));
        // Position 2 is the second still, since the header takes 0. The pager opens at index 1
        // with the full list of 20 stills, newest first, so that index holds id 19.
        stages.getLayoutManager().findViewByPosition(2).findViewById(R.id.stage_icon).performClick();
        Intent pager = next(movie, StagePagerActivity.class);
        assertEquals(1, pager.getIntExtra("position", -1));
        List<StageInfo> sent = (List<StageInfo>) pager.getSerializableExtra("stageinfo_list");
        assertEquals(20, sent.size());
        assertEquals(19, sent.get(1).getId());
    }
}
