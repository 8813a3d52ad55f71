package com.lanvavia.movienext.ui.home;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.TestSupport;
import com.lanvavia.movienext.model.event.WeiboUpdateEvent;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.ui.main.MainActivity;
import com.lanvavia.movienext.ui.movie.MovieTest;
import com.lanvavia.movienext.util.ACache;
import com.lanvavia.movienext.view.MarkView;
import com.lanvavia.movienext.view.StageItemView;
import com.lanvavia.movienext.view.StageView;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's Hot and Recently tabs: paging, the cache, the retry view, reloads and Hot's admin delete. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.resetServer();
        // The cache is a static field that outlives a test. Without clearing it, an earlier test's
        // answers would show before the server's.
        RestClient.clearCache();
    }

    // ---- shared with StageCardTest

    /** Signs in, starts the app on the home tab and returns the page of that class. */
    static Fragment openHome(int userId, Class<? extends Fragment> page, MainActivity[] mainOut) {
        TestSupport.signIn(userId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity goes back through the array because the method returns the fragment.
        mainOut[0] = main;
        // The tab's fragment is tagged with its string resource id as text and is added after
        // setup returns, so wait for it.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.string.tab_home)) != null);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.string.tab_home));
        // Hot shows without a tap. Recently needs its tab tapped before its fragment is among the
        // children.
        if (page == RecentlyFragment.class) home.getView().findViewById(R.id.tab_recently).performClick();
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f;
        }
        throw new AssertionError(page + " not on the home tab");
    }

    static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.d_recycler);
    }

    /** Stage cards in the list (the adapter's last row is the load-more footer). */
    static int cards(Fragment page) {
        // An empty list gives 0, since the footer row is always there.
        return list(page).getAdapter().getItemCount() - 1;
    }

    /** Lays the list out with this row on screen, as scrolling to it does, and returns its view. */
    static View row(RecyclerView list, int position) {
        // scrollToPosition only asks for a scroll. The explicit 720x1200 measure and layout carry
        // it out, so the row gets a bound holder.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null while the row is still not bound at this position.
        return holder == null ? null : holder.itemView;
    }

    static StageItemView card(Fragment page, int position) {
        return (StageItemView) row(list(page), position);
    }

    /** Moves the clock on, so the mark animations play. */
    public static void play(int millis) {
        // idleFor moves the main looper's clock and runs everything that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Once the still has loaded with its bubbles open, closes them and opens them again with taps
     * on the still, as a user does, and returns the bubble that pops up for the weibo at index.
     */
    public static MarkView showMark(StageItemView card, int index) {
        StageView stage = card.findViewById(R.id.stage);
        TestSupport.waitFor(stage::isMarkOpen);
        // The first tap closes the bubbles, so the second one opens them afresh and starts their
        // timing.
        stage.performClick();
        assertFalse(stage.isMarkOpen());
        assertEquals(View.VISIBLE, stage.findViewById(R.id.close).getVisibility());
        assertNull(mark(stage, index));
        stage.performClick();
        // They pop up after about half a second and stay for about one.
        for (int t = 0; t < 10 && mark(stage, index) == null; t++) play(100);
        // Null if the bubble did not show within that second.
        return mark(stage, index);
    }

    /** The visible mark bubble showing the stage's weibo at this index, or null. */
    public static MarkView mark(View root, int index) {
        // Depth-first: the first visible match wins, and hidden bubbles never count.
        if (root instanceof MarkView) {
            MarkView mark = (MarkView) root;
            return mark.getVisibility() == View.VISIBLE && mark.getPosition() == index ? mark : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                MarkView found = mark(((ViewGroup) root).getChildAt(i), index);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static MaterialDialog latestMaterialDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is of another kind or already dismissed.
        return dialog instanceof MaterialDialog && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    public static void confirm() {
        latestMaterialDialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    public static void choose(int item) {
        android.widget.ListView items = latestMaterialDialog().getListView();
        // performItemClick needs the row's view, so it is built from the adapter. The item number
        // serves as both position and id.
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
    }

    public static com.google.gson.JsonArray serverList(String key) {
        return com.google.gson.JsonParser.parseString(TestSupport.serverState()).getAsJsonObject().getAsJsonArray(key);
    }

    // ---- this class

    private static Field field(String name) throws Exception {
        Field field = RestClient.class.getDeclaredField(name);
        // The RestClient fields are private.
        field.setAccessible(true);
        return field;
    }

    /**
     * count stages on movie 1, each with one hot. Times rise with i, and every hot is newer than
     * every stage, so order by time is fixed. Example: count 2 gives stages 1 and 2 at 1433100001
     * and 1433100002, and hots at 1433500001 and 1433500002.
     */
    private static String stagesAndHots(int count) {
        StringBuilder stages = new StringBuilder();
        StringBuilder hots = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            String sep = i == 1 ? "" : ",";
            stages.append(sep).append("{\"id\":").append(i).append(",\"movie_id\":1,\"user_id\":1,\"width\":400,\"height\":300,")
                    .append("\"photo\":\"http://images.example/douban/photo/p30001.jpg\",\"created_at\":").append(1433100000 + i).append('}');
            hots.append(sep).append("{\"id\":").append(i).append(",\"stage_id\":").append(i)
                    .append(",\"created_at\":").append(1433500000 + i).append('}');
        }
        return "{\"stages\":[" + stages + "],\"hots\":[" + hots + "]}";
    }

    /** Scrolls to the list's end (which asks for the next page) and tells whether the footer is gone. */
    private static boolean footerHidden(Fragment page) {
        // Row cards(page) is the footer. Laying it out reaches the end of the list, which starts
        // the next page's load.
        View footer = row(list(page), cards(page));
        // The footer is hidden by collapsing its container's height to 0, not by visibility.
        return footer.findViewById(R.id.container).getLayoutParams().height == 0;
    }

    @Test
    public void hotAndRecentlyLoadMoreUntilTheLastPage() {
        TestSupport.resetServer(stagesAndHots(21));
        MainActivity[] mainOut = new MainActivity[1];
        Fragment hot = openHome(2, HotFragment.class, mainOut);
        assertPagesToTheEnd(hot);
        // A fresh MainActivity is built, and the array is overwritten.
        assertPagesToTheEnd(openHome(2, RecentlyFragment.class, mainOut));
    }

    /** 21 stages: a first page of 20, then scrolling to the end loads the last one and stops. */
    private static void assertPagesToTheEnd(Fragment page) {
        // Pages hold 20 stages.
        TestSupport.waitFor(() -> cards(page) == 20);
        // Only 20 are shown so far, so the footer must stay while the next page is asked for.
        assertFalse(footerHidden(page));
        TestSupport.waitFor(() -> cards(page) == 21);
        // The second page holds a single stage, fewer than 20, so the list ends and the footer
        // collapses.
        TestSupport.waitFor(() -> footerHidden(page));
        // One more pass of pending work, so any further load started at the end would change the
        // count checked next.
        TestSupport.waitFor(() -> true);
        assertEquals(21, cards(page));
    }

    @Test
    public void failedRefreshAndLoadMoreStopTheirSpinnersAndKeepThePages() {
        TestSupport.resetServer(stagesAndHots(41));
        MainActivity[] mainOut = new MainActivity[1];
        assertFailuresKeepThePages(openHome(2, HotFragment.class, mainOut));
        assertFailuresKeepThePages(openHome(2, RecentlyFragment.class, mainOut));
    }

    /** 41 stages, two pages of 20 shown; offline a refresh and a load-more fail, online the third page follows. */
    private static void assertFailuresKeepThePages(Fragment page) {
        TestSupport.waitFor(() -> cards(page) == 20);
        // Called only to reach the end and start the second page; the result is not needed.
        footerHidden(page);
        TestSupport.waitFor(() -> cards(page) == 40);
        TestSupport.goOffline();
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list(page).getParent();
        MovieTest.pullToRefresh(layout);
        // The failed refresh must stop its spinner.
        TestSupport.waitFor(() -> !layout.isRefreshing());
        // Back to the top first, so reaching the footer again starts a new load-more, which fails
        // offline.
        row(list(page), 0);
        footerHidden(page);
        // The parent's private loading flag must drop after the failure before going online.
        TestSupport.waitFor(() -> !(Boolean) ReflectionHelpers.getField(layout.getParent(), "loading"));
        TestSupport.goOnline();
        row(list(page), 0);
        footerHidden(page);
        // 41 = 20 + 20 + 1. The first two pages survived both failures, and the third adds one.
        TestSupport.waitFor(() -> cards(page) > 40);
        assertEquals(41, cards(page));
    }

    @Test
    public void theCachedListShowsWithoutNetworkAndRetryLoadsIt() throws Exception {
        MainActivity[] mainOut = new MainActivity[1];
        Fragment hot = openHome(2, HotFragment.class, mainOut);
        // The initial data has two stages on Hot.
        TestSupport.waitFor(() -> cards(hot) == 2);

        // Offline with the cache of that load: the last list shows and no retry view covers it.
        TestSupport.goOffline();
        // The new activity offline can only show what the cache kept from the first load.
        Fragment cached = openHome(2, HotFragment.class, mainOut);
        assertEquals(2, cards(cached));
        // After pending work, the failed request must not have replaced the cached list.
        TestSupport.waitFor(() -> true);
        assertEquals(2, cards(cached));
        assertEquals(View.GONE, cached.getView().findViewById(R.id.loadview).getVisibility());

        // Offline with nothing cached: the no-network view, whose retry loads once back online.
        RestClient.clearCache();
        Fragment empty = openHome(2, RecentlyFragment.class, mainOut);
        // Recently holds four stages in the initial data.
        TestSupport.retryOnceOnline(empty.getView().findViewById(R.id.loadview), () -> cards(empty) == 4);
    }

    @Test
    public void hotReloadsAfterAnAuthorSwitch() throws Exception {
        MainActivity[] mainOut = new MainActivity[1];
        Fragment hot = openHome(1, HotFragment.class, mainOut);
        TestSupport.waitFor(() -> cards(hot) == 2);
        // What ManageUserChangeActivity does once weibo 1 (stage 1, second card) is moved to user 4.
        TestSupport.http("POST", "http://api.example/weibo/switch", "user_id=1&weibo_id=1&author_id=4");
        // Without this, the reload would show the cached answer from before the switch.
        RestClient.clearCache();
        EventBus.getDefault().post(new WeiboUpdateEvent());
        // The reload has been shown once its answer is cached again.
        ACache cache = (ACache) field("cache").get(null);
        // The key is the request URL, then "#post#", then the form body. Its return shows the
        // reload of Hot's first page for user 1 has finished.
        TestSupport.waitFor(() -> cache.getAsString("http://api.example/hot/list?per-page=20&page=1#post#user_id=1") != null);
        // Card 1 is stage 1, whose first bubble is weibo 1.
        showMark(card(hot, 1), 0).performClick();
        Dialog markDialog = ShadowDialog.getLatestDialog();
        assertEquals(TestSupport.user(4).getUsername(), text(markDialog.findViewById(R.id.user_frame), R.id.name));
    }

    @Test
    public void anAdminRemovesAStageFromHotByLongPress() {
        MainActivity[] mainOut = new MainActivity[1];
        Fragment hot = openHome(1, HotFragment.class, mainOut);
        TestSupport.waitFor(() -> cards(hot) == 2);
        // For admin user 1, the long-press is handled and asks for confirmation.
        assertTrue(card(hot, 0).performLongClick());
        confirm();
        TestSupport.waitFor(() -> cards(hot) == 1);
        // Two hots in the initial data, so one is left.
        assertEquals(1, serverList("hots").size());
    }

    @Test
    public void anOrdinaryUserGetsNoAdminMenus() {
        MainActivity[] mainOut = new MainActivity[1];
        Fragment hot = openHome(2, HotFragment.class, mainOut);
        TestSupport.waitFor(() -> cards(hot) == 2);
        card(hot, 0).performLongClick();
        // For user 2, the long-press brings up no confirmation dialog.
        assertNull(latestMaterialDialog());
        showMark(card(hot, 1), 0).performClick();
        Dialog markDialog = ShadowDialog.getLatestDialog();
        assertTrue(markDialog.isShowing());
        assertEquals(View.GONE, markDialog.findViewById(R.id.btn_more).getVisibility());
    }
}
