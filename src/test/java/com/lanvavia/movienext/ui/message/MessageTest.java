/*
 * Robolectric tests for the message tab's two pager pages, likes and comments, opened as user 2.
 * Each page's list is found through the tab fragment's child fragments. Rows are read after
 * forcing a fixed-size layout, and load-more is driven by clicking the footer row. notices builds
 * a seed of a chosen size, and with pages of 20 the tests expect 20, then 40, then the remainder.
 * openMessageTab sets main, which listOf and assertOpensUser read, so it must run first in each
 * test.
 */
package com.lanvavia.movienext.ui.message;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.TestSupport;
import com.lanvavia.movienext.ui.account.UserActivity;
import com.lanvavia.movienext.ui.movie.MovieTest;
import com.lanvavia.movienext.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message tab: like and comment notifications, paged, each avatar opening that user. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Set by openMessageTab; null until then.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.resetServer();
    }

    /** Opens the message tab as a user does and returns its pager. */
    private ViewPager openMessageTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabHost = main.findViewById(android.R.id.tabhost);
        // What a tap on the message tab does (Robolectric's TabHost shadow keeps no indicators).
        tabHost.setCurrentTab(2);
        // The pager belongs to the tab's fragment view, which appears only after the looper runs,
        // so it is awaited before being returned.
        TestSupport.waitFor(() -> main.findViewById(R.id.pager) != null);
        return main.findViewById(R.id.pager);
    }

    private ListView listOf(Class<? extends Fragment> page) {
        // Tab fragments are tagged with their label's resource id as text, the same scheme
        // openMovieTab uses for tab_movie.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.string.tab_message));
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // Returns the list of the first child fragment of the wanted class; if none has been
            // created, the AssertionError below fails the test.
            if (page.isInstance(f)) return f.getView().findViewById(R.id.list);
        }
        throw new AssertionError(page + " not in the pager");
    }

    private static int rows(ListView list) {
        // Leaves out the load-more footer: a count of 21 with one footer gives 20 rows.
        return list.getCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int position) {
        // A ListView has no children until it is measured and laid out, so it is sized to exactly
        // 720 by 2000 before the adapter position is turned into a child index. A row outside that
        // window yields null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static View footer(ListView list) {
        // Builds the footer afresh from the adapter's last position with no recycled view;
        // clicking it loads the next page, and its hint text tells "more" from "end".
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The avatar click must start UserActivity with this user's id; a missing extra reads as 0 and
     * fails the check.
     */
    private void assertOpensUser(View row, int userId) {
        row.findViewById(R.id.avatar).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(userId, next.getIntExtra("user_id", 0));
    }

    @Test
    public void likeNotificationsOpenTheLiker() {
        TestSupport.signIn(2);
        openMessageTab();
        ListView likes = listOf(MessageLikeFragment.class);
        // The default seed holds three likes for user 2.
        TestSupport.waitFor(() -> rows(likes) == 3);
        View first = row(likes, 0);
        assertEquals("影迷阿乐 赞了你", text(first, R.id.name));
        assertOpensUser(first, 1);
    }

    @Test
    public void likeListRetriesAfterAnOfflineStart() {
        TestSupport.signIn(2);
        TestSupport.goOffline();
        openMessageTab();
        ListView likes = listOf(MessageLikeFragment.class);
        // The load view sits two parents above the list, the first parent being the list's
        // SwipeRefreshLayout.
        TestSupport.retryOnceOnline(((View) likes.getParent().getParent()).findViewById(R.id.loadview), () -> rows(likes) == 3);
    }

    @Test
    public void commentNotificationsAreThePagersSecondPage() {
        TestSupport.signIn(2);
        // Comments are the pager's second page, index 1.
        openMessageTab().setCurrentItem(1);
        ListView comments = listOf(MessageCommentFragment.class);
        TestSupport.waitFor(() -> rows(comments) == 1);
        View first = row(comments, 0);
        assertEquals("老唐 评论了你", text(first, R.id.name));
        assertOpensUser(first, 3);
    }

    /** Seed: count marks of user 2, each liked and commented on by user 3 (pages of 20). */
    private static String notices(int count) {
        // For each i from 1 to count, mark i belongs to user 2 and notice i points at mark i from
        // user 3. For count 2 the weibos are ids 1 and 2 and the notices are ids 1 and 2.
        StringBuilder weibos = new StringBuilder();
        StringBuilder notices = new StringBuilder();
        // Both created_at values grow with i, so notice 25 is the newest.
        for (int i = 1; i <= count; i++) {
            // No comma before the first element, one before each later element.
            String sep = i == 1 ? "" : ",";
            weibos.append(sep).append("{\"id\":").append(i).append(",\"stage_id\":1,\"user_id\":2,\"content\":\"m")
                    .append(i).append("\",\"x\":50,\"y\":50,\"tags\":[],\"created_at\":").append(1433100000 + i).append('}');
            notices.append(sep).append("{\"id\":").append(i).append(",\"weibo_id\":").append(i)
                    .append(",\"user_id\":3,\"body\":\"c\",\"created_at\":").append(1433200000 + i).append('}');
        }
        // The same notice array seeds both likes and comments, so the two pages show equal counts.
        return "{\"weibos\":[" + weibos + "],\"likes\":[" + notices + "],\"comments\":[" + notices + "]}";
    }

    @Test
    public void bothListsLoadMoreUntilTheEnd() {
        // 25 makes one full page of 20 and a last page of 5.
        TestSupport.resetServer(notices(25));
        TestSupport.signIn(2);
        ViewPager pager = openMessageTab();
        String end = main.getString(R.string.xlistview_footer_end);

        ListView likes = listOf(MessageLikeFragment.class);
        TestSupport.waitFor(() -> rows(likes) == 20);
        footer(likes).performClick();
        TestSupport.waitFor(() -> rows(likes) == 25);
        // After the last page the footer's hint reads the end text instead of the load-more text.
        assertEquals(end, text(footer(likes), R.id.xlistview_footer_hint));

        pager.setCurrentItem(1);
        ListView comments = listOf(MessageCommentFragment.class);
        TestSupport.waitFor(() -> rows(comments) == 20);
        footer(comments).performClick();
        TestSupport.waitFor(() -> rows(comments) == 25);
        // A click after the end may not add rows: the hint stays at end and the count stays 25.
        footer(comments).performClick();
        TestSupport.waitFor(() -> end.equals(text(footer(comments), R.id.xlistview_footer_hint)));
        assertEquals(25, rows(comments));
    }

    @Test
    public void failedRefreshAndLoadMoreStopTheirSpinnersAndKeepThePages() {
        // 45 makes two full pages of 20 and a third page of 5.
        TestSupport.resetServer(notices(45));
        TestSupport.signIn(2);
        ViewPager pager = openMessageTab();
        assertFailuresKeepThePages(listOf(MessageLikeFragment.class));
        pager.setCurrentItem(1);
        ListView comments = listOf(MessageCommentFragment.class);
        assertFailuresKeepThePages(comments);

        // An empty answer to a refresh stops the spinner as well.
        TestSupport.resetServer("{\"comments\":[]}");
        // The list's parent is the refresh layout whose spinner is checked.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) comments.getParent();
        MovieTest.pullToRefresh(layout);
        TestSupport.waitFor(() -> !layout.isRefreshing());
    }

    /** 45 notices, two pages of 20 shown; offline a refresh and a load-more fail, online the third page follows. */
    private static void assertFailuresKeepThePages(ListView list) {
        // Loads the first two pages, 20 then 40 rows, before going offline.
        TestSupport.waitFor(() -> rows(list) == 20);
        footer(list).performClick();
        TestSupport.waitFor(() -> rows(list) == 40);
        TestSupport.goOffline();
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        MovieTest.pullToRefresh(layout);
        // The failed refresh must still stop the spinner.
        TestSupport.waitFor(() -> !layout.isRefreshing());
        String more = list.getContext().getString(R.string.xlistview_footer_more);
        footer(list).performClick();
        // A failed load-more sets the hint back to "more" rather than "end", which keeps the
        // footer clickable for the retry below.
        TestSupport.waitFor(() -> more.equals(text(footer(list), R.id.xlistview_footer_hint)));
        TestSupport.goOnline();
        footer(list).performClick();
        TestSupport.waitFor(() -> rows(list) > 40);
        // Exactly 45 shows that the failed refresh neither dropped nor repeated the 40 rows shown.
        assertEquals(45, rows(list));
    }
}
