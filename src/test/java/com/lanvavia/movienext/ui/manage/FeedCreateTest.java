/*
 * Robolectric tests for the admin's feed tools: deleting cinema feeds from the movie tab by long
 * press and confirmation, and turning a poster into a feed of a chosen type. posterOf chains three
 * screens: search, poster grid, then feed form. Each screen is built from the intent the one
 * before it started, so callers get a ready form. Every test starts from a reset server with user
 * 1 signed in. The refusal cases check that the loading dialog closes, a toast names the failure
 * and the screen stays open. ManageUserTest reuses assertRefused for its own upload.
 */
package com.lanvavia.movienext.ui.manage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.TestSupport;
import com.lanvavia.movienext.ui.main.MainActivity;
import com.lanvavia.movienext.ui.movie.MovieSearchActivity;
import com.lanvavia.movienext.ui.stage.StageCreateTest;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.lanvavia.movienext.ui.movie.MovieTest.many;
import static com.lanvavia.movienext.ui.movie.MovieTest.next;
import static com.lanvavia.movienext.ui.movie.MovieTest.openMovieTab;
import static com.lanvavia.movienext.ui.movie.MovieTest.rows;
import static com.lanvavia.movienext.ui.movie.MovieTest.title;
import static com.lanvavia.movienext.ui.movie.MovieTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Admin feeds: delete a feed by long press; create a feed from a Douban poster. */
// UpYun's stand-in is the JDK's HTTPS server in this JVM; with Conscrypt as the first provider its
// handshakes fail (NamedGroup init), so the app's upload uses the JDK's TLS here.
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class FeedCreateTest {

    /**
     * Runs before each test. refusedFeedIsNotReleased signs in again as user 2 to override the
     * user 1 set here.
     */
    @Before
    public void setUp() {
        TestSupport.resetServer();
        TestSupport.signIn(1);
    }

    /**
     * The third poster of three, newest first: the first stays the same, the deleted one goes; so
     * do the last two.
     */
    @Test
    public void longPressDeletesFeed() {
        // many puts the same index into every %d, so feed i has id i, title 片i and created_at i.
        // The newest, 片3, is listed first and 片1 sits in the third cell.
        TestSupport.resetServer(many("feeds", 3,
                "{\"id\":%d,\"type\":1,\"movie_id\":1,\"title\":\"片%d\",\"poster\":\"http://images.example/poster/m1.jpg\",\"created_at\":%d}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = openMovieTab(main);
        // Waits for three rows and at least three laid-out cells with 片1 bound in the third, so
        // the long press lands on a bound cell.
        until(() -> rows(grid) == 3 && grid.getChildCount() > 2 && title(grid.getChildAt(2)).equals("片1"));
        // performLongClick is true only when a listener handled the press; for user 2, MovieTest
        // expects false.
        assertTrue(grid.getChildAt(2).performLongClick());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // After the confirmation only 片1 is gone, and the two survivors keep their newest-first
        // order.
        until(() -> rows(grid) == 2 && grid.getChildCount() > 1 && title(grid.getChildAt(0)).equals("片3") && title(grid.getChildAt(1)).equals("片2"));
        assertEquals(main.getString(R.string.remove_success), ShadowToast.getTextOfLatestToast());
        // Also checks the server state, so the delete must have reached the server and not just
        // the grid.
        assertFalse(TestSupport.serverState().contains("片1"));

        // Deletes the remaining two feeds from the top, waiting after each for the row count to
        // reach left: first 1, then 0, where only the footer is left.
        for (int left = 1; left >= 0; left--) {
            assertTrue(grid.getChildAt(0).performLongClick());
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // A final copy of the loop counter for the lambda, since left itself changes.
            final int rows = left;
            until(() -> rows(grid) == rows);
        }
    }

    @Test
    public void posterGridRetriesAfterAnOfflineStart() {
        // Starts offline, so the poster screen's first load fails before retryOnceOnline is given
        // its load view and the condition of two posters.
        TestSupport.goOffline();
        // Supplies by hand the douban_id and title extras that posterOf gets from the search's
        // started intent.
        ManageMoviePosterActivity posters = Robolectric.buildActivity(ManageMoviePosterActivity.class,
                new Intent().putExtra("douban_id", "2000001").putExtra("title", "夏日来信")).setup().get();
        GridView grid = (GridView) posters.findViewById(R.id.grid);
        TestSupport.retryOnceOnline(posters.findViewById(R.id.loadview), () -> grid.getAdapter().getCount() == 2);
    }

    /** From the search, a long press picks the movie, a tap its poster; then the type and the upload. */
    static ManageFeedCreateActivity posterOf(String keyword, int poster) {
        // Typing the keyword starts the search, and the helper waits for exactly one result row.
        MovieSearchActivity search = Robolectric.buildActivity(MovieSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.input)).setText(keyword);
        RecyclerView found = (RecyclerView) search.findViewById(R.id.recycler);
        until(() -> found.getChildCount() == 1);
        // A long press on the result opens the poster grid; in MovieTest a plain tap opens the
        // movie detail instead.
        assertTrue(found.getChildAt(0).performLongClick());
        ManageMoviePosterActivity posters = Robolectric.buildActivity(ManageMoviePosterActivity.class,
                next(search, ManageMoviePosterActivity.class)).setup().get();
        GridView grid = (GridView) posters.findViewById(R.id.grid);
        // The index must exist before the click: poster 1 needs a count of at least 2.
        until(() -> grid.getAdapter().getCount() > poster);
        // No item view is passed; the position and the id are both the poster index.
        grid.performItemClick(null, poster, poster);
        // next asserts that the poster screen started the feed form, and the form is built from
        // that intent with its extras.
        return Robolectric.buildActivity(ManageFeedCreateActivity.class,
                next(posters, ManageFeedCreateActivity.class)).setup().get();
    }

    @Test
    public void posterBecomesFeedOfChosenType() {
        ManageFeedCreateActivity create = posterOf("夏日", 1);
        // Poster 1 of the 夏日 search is handed on as image_url.
        assertEquals("http://images.example/douban/photo/p30022.jpg", create.getIntent().getStringExtra("image_url"));
        // The type row becomes visible only once the form is ready, so the spinner is not touched
        // earlier.
        until(() -> create.findViewById(R.id.type_layout).isShown());
        ((Spinner) create.findViewById(R.id.type_spinner)).setSelection(2);
        // until idles the looper for 50 ms before every check, so even a condition that is always
        // true runs one frame.
        until(() -> true); // a frame: the spinner reports the choice when laid out
        create.findViewById(R.id.crop).performClick();
        until(() -> create.isFinishing());
        // (?s) lets .* cross newlines. Spinner index 2 is stored as type 3. The poster is the
        // uploaded copy, under date folders with a generated file name, not the image_url passed
        // in.
        assertTrue(TestSupport.serverState().matches("(?s).*\"id\":4,\"type\":3,\"movie_id\":1,\"title\":\"夏日来信\","
                + "\"poster\":\"http://images.example/\\d{4}/\\d\\d/\\d\\d/a\\d{6}\\w{32}\\.jpg\".*"));
    }

    @Test
    public void refusedUploadClosesTheLoadingDialog() {
        // Poster 0 of the 深海 search, with the default type left as it is.
        ManageFeedCreateActivity feed = posterOf("深海", 0);
        until(() -> feed.findViewById(R.id.type_layout).isShown());
        feed.findViewById(R.id.crop).performClick();
        assertRefused(feed);
    }

    /**
     * Must be called right after the upload starts, while the loading dialog is still the latest
     * one. The dialog is held before refuseUpload so it can be seen closing. The activity must not
     * finish, so the user can retry from the same form.
     */
    static void assertRefused(Activity activity) {
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        StageCreateTest.refuseUpload();
        until(() -> !loading.isShowing());
        assertEquals(activity.getString(R.string.net_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** The server refuses the feed (the account is no longer an admin): the screen stays and says so. */
    @Test
    public void refusedFeedIsNotReleased() {
        // User 2 replaces setUp's admin. The form is built straight from a douban_id and an
        // image_url, skipping search and poster grid.
        TestSupport.signIn(2);
        ManageFeedCreateActivity feed = Robolectric.buildActivity(ManageFeedCreateActivity.class, new Intent()
                .putExtra("douban_id", "2000001").putExtra("image_url", "http://images.example/douban/photo/p30022.jpg"))
                .setup().get();
        until(() -> feed.findViewById(R.id.type_layout).isShown());
        feed.findViewById(R.id.crop).performClick();
        // Taken right after the click, the latest dialog is the loading dialog the request opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        // The request's finish may come before its typed answer, which is parsed off the main thread.
        until(() -> !loading.isShowing() && ShadowToast.getTextOfLatestToast() != null);
        // The refusal reports mark_release_failure, not the net_failure of a refused upload.
        assertEquals(feed.getString(R.string.mark_release_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(feed.isFinishing());
    }
}
