/*
 * Tests profile pages against the seed server: the signed-in user's own page on MainActivity's
 * account tab, and another user's page in UserActivity. Each page has a release tab and a like tab
 * whose cards load in pages. The helpers open the account tab, read text with non-breaking spaces
 * turned into plain ones, count cards without the header and footer, and scroll the list with a
 * forced layout so it reaches its footer. setUp resets the server and makes frames follow the
 * clock before any activity is built.
 */
package com.lanvavia.movienext.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.TestSupport;
import com.lanvavia.movienext.ui.movie.MovieTest;
import com.lanvavia.movienext.ui.main.MainActivity;
import com.lanvavia.movienext.ui.weibo.WeiboHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles: one's own on the account tab, another user's through UserActivity; both tabs paged. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Before
    public void setUp() {
        TestSupport.resetServer();
        TestSupport.framesFollowTheClock();
    }

    /** The account tab's page, opened as a tap on the tab does. */
    public static View openAccountTab(MainActivity main) {
        // Index 3 is the account tab, and its fragment is found by the tab_account string id used
        // as its tag. The tab change commits that fragment asynchronously, so waitFor runs frames
        // until the fragment's view exists.
        FragmentTabHost tabHost = main.findViewById(android.R.id.tabhost);
        tabHost.setCurrentTab(3);
        TestSupport.waitFor(() -> main.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.string.tab_account)).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.string.tab_account)).getView();
    }

    public static String text(View root, int id) {
        // Turning U+00A0 into a plain space lets the assertions compare against texts such as "内容:
        // 1".
        return ((TextView) root.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    /** Cards in the list: the adapter holds the header and the load-more footer besides them. */
    static int cards(View root) {
        RecyclerView list = root.findViewById(R.id.d_recycler);
        // The header and footer are always there, so an empty list has two items and counts as 0
        // cards.
        return list.getAdapter().getItemCount() - 2;
    }

    /** Scrolls to the load-more footer (or back up to the header, with toEnd false). */
    private static void scroll(View root, boolean toEnd) {
        RecyclerView list = root.findViewById(R.id.d_recycler);
        // scrollToPosition only takes effect at the next layout. So the list is measured and laid
        // out by hand at 720 by 1200 to bring the footer, or the header, into place.
        list.scrollToPosition(toEnd ? list.getAdapter().getItemCount() - 1 : 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
    }

    @Test
    public void ownProfileOnTheAccountTab() {
        TestSupport.signIn(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = openAccountTab(main);
        // Waits for the counters and the first page together, since both are filled only when
        // their requests answer.
        TestSupport.waitFor(() -> text(root, R.id.marks).equals("内容: 1") && cards(root) == 1);
        assertEquals("影迷阿乐", text(root, R.id.name));
        assertEquals("被赞: 1", text(root, R.id.likes));
        // In the seed, user 1 has liked two marks, so the like tab shows two cards.
        root.findViewById(R.id.tab_like).performClick();
        TestSupport.waitFor(() -> cards(root) == 2);
    }

    @Test
    public void anotherUsersProfileThroughWeiboHelper() {
        TestSupport.signIn(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // startUser starts an intent that MainActivity records. A UserActivity built from that
        // intent loads user 2's page: two marks, one like, and 3 likes received.
        new WeiboHelper(main).startUser(TestSupport.user(2));
        Intent intent = shadowOf(main).getNextStartedActivity();
        UserActivity activity = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        View root = activity.findViewById(R.id.container);
        TestSupport.waitFor(() -> text(root, R.id.likes).equals("被赞: 3") && cards(root) == 2);
        assertEquals("小鹿", text(root, R.id.name));
        assertEquals("内容: 2", text(root, R.id.marks));
        root.findViewById(R.id.tab_like).performClick();
        TestSupport.waitFor(() -> cards(root) == 1);
        // left_container acts as back and finishes the screen.
        root.findViewById(R.id.left_container).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Seed: count marks of user 1, each liked by user 1 (pages of 20 on either tab). */
    private static String marks(int count) {
        StringBuilder weibos = new StringBuilder();
        StringBuilder likes = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            // A comma goes before every entry except the first, so both arrays stay valid JSON.
            String sep = i == 1 ? "" : ",";
            weibos.append(sep).append("{\"id\":").append(i).append(",\"stage_id\":1,\"user_id\":1,\"content\":\"m")
                    .append(i).append("\",\"x\":50,\"y\":50,\"tags\":[],\"created_at\":").append(1433100000 + i).append('}');
            likes.append(sep).append("{\"weibo_id\":").append(i).append(",\"user_id\":1,\"created_at\":")
                    .append(1433200000 + i).append('}');
        }
        return "{\"weibos\":[" + weibos + "],\"likes\":[" + likes + "]}";
    }

    @Test
    public void bothTabsLoadMoreOnScrollingToTheEnd() {
        // With 25 marks the first page shows 20, and scrolling to the footer loads the other 5.
        // The list is scrolled back to the header before switching tabs, and the like tab then
        // pages the same way.
        TestSupport.resetServer(marks(25));
        TestSupport.signIn(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = openAccountTab(main);
        TestSupport.waitFor(() -> cards(root) == 20);
        scroll(root, true);
        TestSupport.waitFor(() -> cards(root) == 25);
        scroll(root, false);
        root.findViewById(R.id.tab_like).performClick();
        TestSupport.waitFor(() -> cards(root) == 20);
        scroll(root, true);
        TestSupport.waitFor(() -> cards(root) == 25);
    }

    @Test
    public void failedRefreshAndLoadMoreStopTheirSpinnersAndKeepThePages() {
        // With 45 marks, two pages give 40. Offline, the refresh and the load-more both fail and
        // stop their spinners. Back online, scrolling up and down again reaches the footer anew
        // and loads the last 5, which gives 45 only if the 40 cards were kept.
        TestSupport.resetServer(marks(45));
        TestSupport.signIn(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = openAccountTab(main);
        TestSupport.waitFor(() -> cards(root) == 20);
        scroll(root, true);
        TestSupport.waitFor(() -> cards(root) == 40);
        TestSupport.goOffline();
        SwipeRefreshLayout layout = root.findViewById(R.id.d_refresh_layout);
        MovieTest.pullToRefresh(layout);
        TestSupport.waitFor(() -> !layout.isRefreshing());
        scroll(root, false);
        scroll(root, true);
        // The loading field of the refresh layout's parent is read by reflection. It turns false
        // once the failed load-more has ended.
        TestSupport.waitFor(() -> !(Boolean) ReflectionHelpers.getField(layout.getParent(), "loading"));
        TestSupport.goOnline();
        scroll(root, false);
        scroll(root, true);
        TestSupport.waitFor(() -> cards(root) > 40);
        assertEquals(45, cards(root));
    }

    @Test
    public void afterAnAdminSwitchBothTabsShowTheNewAccount() {
        TestSupport.signIn(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = openAccountTab(main);
        TestSupport.waitFor(() -> cards(root) == 1);
        root.findViewById(R.id.tab_like).performClick();
        TestSupport.waitFor(() -> cards(root) == 2);
        // The release tab is selected again so that the counts after the switch are read from it
        // first.
        root.findViewById(R.id.tab_release).performClick();
        // What picking user 2 in ManageUserChangeActivity does: it signs in and answers RESULT_OK.
        root.findViewById(R.id.avatar).performLongClick();
        // The started screen is never built. The session moves to user 2 and RESULT_OK is
        // delivered by hand, after which both tabs must refetch: user 2 has two release cards and
        // one like card.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        TestSupport.signIn(2);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> cards(root) == 2);
        assertEquals("小鹿", text(root, R.id.name));
        root.findViewById(R.id.tab_like).performClick();
        TestSupport.waitFor(() -> cards(root) == 1);
    }

    @Test
    public void withNoUserSignedInTheAccountTabStaysBlank() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = openAccountTab(main);
        // A condition that is already true makes waitFor run exactly one frame. After it the name
        // stays empty, both counters read "0", and the list holds only its header and footer.
        TestSupport.waitFor(() -> true);
        assertEquals("", text(root, R.id.name));
        assertEquals("0", text(root, R.id.marks));
        assertEquals("0", text(root, R.id.likes));
        assertEquals(0, cards(root));
    }
}
