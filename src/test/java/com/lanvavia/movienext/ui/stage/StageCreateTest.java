/*
 * Drives the add-stage flow of movie 1 under Robolectric, signed in as user 2 against a freshly
 * reset server. addStage opens the movie detail, waits for it to load and clicks one of the two
 * menu rows. Row 0 leads to the stills list, then to StageCreateByNetworkActivity. Row 1 leads to
 * a picker result, then to StageCreateByLocalActivity. Each success path ends at WeiboEditActivity
 * with the new stage id, which the server state confirms. refuseUpload steps the main looper one
 * message at a time, so the server can be reset after the token reply arrives and before the
 * upload that uses it.
 */
package com.lanvavia.movienext.ui.stage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.TestSupport;
import com.lanvavia.movienext.ui.movie.MovieDetailActivity;
import com.lanvavia.movienext.ui.movie.MovieTest;
import com.lanvavia.movienext.ui.weibo.WeiboEditActivity;
import com.lanvavia.movienext.view.DRecyclerView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.lanvavia.movienext.ui.movie.MovieTest.next;
import static com.lanvavia.movienext.ui.movie.MovieTest.rows;
import static com.lanvavia.movienext.ui.movie.MovieTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new stage from Douban's stills or from a local photo, then the mark editor. */
// UpYun's stand-in is the JDK's HTTPS server in this JVM; with Conscrypt as the first provider its
// handshakes fail (NamedGroup init), so the app's upload uses the JDK's TLS here.
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class StageCreateTest {

    public static final File PHOTO = new File("stubs/images/photo/s2.jpg").getAbsoluteFile();

    @Before
    public void setUp() {
        // Resetting before each test is what makes the new stage's id 5 in both success paths; a
        // stage left over from another test would shift it.
        TestSupport.resetServer();
        // User 2 is the user_id the server state is matched against.
        TestSupport.signIn(2);
    }

    /** Movie 1's detail with its add-stage menu open on the given item. */
    static MovieDetailActivity addStage(int item) {
        // setup() runs create, start and resume, so the screen begins loading movie 1 at once.
        MovieDetailActivity movie = Robolectric.buildActivity(MovieDetailActivity.class,
                new Intent().putExtra("movie_id", 1)).setup().get();
        // A non-empty title is the sign that the movie has loaded; the menu is only opened after
        // that.
        until(() -> ((TextView) movie.findViewById(R.id.title)).getText().length() > 0);
        movie.findViewById(R.id.right_container).performClick();
        // The add-stage menu is the newest dialog, and its ListView is what gets clicked.
        ListView menu = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // Waits until both rows are laid out; before that, getChildAt(item) would be null.
        until(() -> menu.getChildCount() == 2);
        // The same item is passed as view position, adapter position and id.
        menu.performItemClick(menu.getChildAt(item), item, item);
        return movie;
    }

    /**
     * Text of the last adapter row, which is the load-more footer, or "" when that row is not laid
     * out (findViewByPosition gives null for a row off screen).
     */
    static String footer(RecyclerView list) {
        View footer = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        return footer == null ? "" : ((TextView) footer.findViewById(R.id.prompt_text)).getText().toString();
    }

    @Test
    public void stageFromDoubanStillOpensMarkEditor() {
        // Menu row 0 must start StagePhotoActivity; next returns the intent it started.
        Intent photos = next(addStage(0), StagePhotoActivity.class);
        assertEquals(2000001, photos.getIntExtra("douban_id", 0));
        StagePhotoActivity photo = Robolectric.buildActivity(StagePhotoActivity.class, photos).setup().get();
        // The recycler is looked up only once the layout holds it.
        until(() -> photo.findViewById(R.id.recycler) != null);
        RecyclerView stills = ((DRecyclerView) photo.findViewById(R.id.recycler)).getRecyclerView();
        // pages of 6 load while the load-more footer is on screen, up to the empty page after the last
        until(() -> rows(stills) == 8 && footer(stills).equals(photo.getString(R.string.prompt_end)));

        // Loading scrolled the list toward the footer, so the list goes back to the top before the
        // third still is tapped.
        stills.scrollToPosition(0);
        // Position 2 is the third still; clicking it needs its view to be laid out.
        until(() -> stills.getLayoutManager().findViewByPosition(2) != null);
        stills.getLayoutManager().findViewByPosition(2).performClick(); // p30001 and p30002 are stages already
        Intent confirm = next(photo, StageCreateByNetworkActivity.class);
        // The still at position 2 is the one named p30003.
        assertEquals("http://images.example/douban/photo/p30003.jpg", confirm.getStringExtra("image_url"));

        StageCreateByNetworkActivity create = Robolectric.buildActivity(StageCreateByNetworkActivity.class, confirm).setup().get();
        View ok = create.findViewById(R.id.right_container);
        // Polls until the confirm button is shown, and only then clicks it.
        until(() -> ok.getVisibility() == View.VISIBLE);
        ok.performClick();
        // The screen finishing is the sign that the server accepted the new stage.
        until(() -> create.isFinishing());
        Intent edit = next(create, WeiboEditActivity.class);
        // 5 is the first id the reset server hands out; the editor gets it to attach marks to that
        // stage.
        assertEquals(5, edit.getIntExtra("stage_id", 0));
        assertEquals("夏日来信", edit.getStringExtra("movie_name"));
        // The record must carry movie 1, user 2, the still's url and its size of 160 by 100.
        assertTrue(TestSupport.serverState().contains(
                "\"id\":5,\"movie_id\":1,\"user_id\":2,\"width\":160,\"height\":100,\"photo\":\"http://images.example/douban/photo/p30003.jpg\""));
    }

    /** Offline the stills' footer offers a retry; a refresh that fails stops its spinner. */
    @Test
    public void stillsRetryAfterAnOfflineStart() {
        // Offline before setup, so the first page request already fails.
        TestSupport.goOffline();
        StagePhotoActivity photo = Robolectric.buildActivity(StagePhotoActivity.class, new Intent()
                .putExtra("movie_id", 1).putExtra("douban_id", 2000001).putExtra("movie_name", "夏日来信")).setup().get();
        until(() -> photo.findViewById(R.id.recycler) != null);
        RecyclerView stills = ((DRecyclerView) photo.findViewById(R.id.recycler)).getRecyclerView();
        // The failure shows as the footer's network-failure prompt.
        until(() -> footer(stills).equals(photo.getString(R.string.ui_net_failure)));
        TestSupport.goOnline();
        // With no rows loaded the footer is the only row, at position 0, and its button retries
        // the load.
        stills.getLayoutManager().findViewByPosition(0).findViewById(R.id.prompt_button).performClick();
        // At least one still arriving shows that the retry went online.
        until(() -> rows(stills) > 0);

        TestSupport.goOffline();
        // The RecyclerView's parent inside DRecyclerView is the SwipeRefreshLayout.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) stills.getParent();
        MovieTest.pullToRefresh(refresh);
        // A refresh that fails must still turn the spinner off; otherwise this wait never ends.
        until(() -> !refresh.isRefreshing());
    }

    @Test
    public void stageFromLocalPhotoUploadsThenOpensMarkEditor() {
        // Menu row 1 starts an image picker for a result instead of a screen.
        MovieDetailActivity movie = addStage(1);
        ShadowActivity.IntentForResult pick = shadowOf(movie).getNextStartedActivityForResult();
        // 2000 is the request code the detail screen uses for the picker.
        assertEquals(2000, pick.requestCode);
        // Hands back a file Uri of PHOTO as the picked image, and the detail screen turns it into
        // StageCreateByLocalActivity.
        shadowOf(movie).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PHOTO)));
        Intent local = next(movie, StageCreateByLocalActivity.class);
        assertEquals(PHOTO.getPath(), local.getStringExtra("image_path"));

        StageCreateByLocalActivity create = Robolectric.buildActivity(StageCreateByLocalActivity.class, local).setup().get();
        create.findViewById(R.id.right_container).performClick();
        // Finishing happens only after the upload and the stage creation both succeed.
        until(() -> create.isFinishing());
        Intent edit = next(create, WeiboEditActivity.class);
        assertEquals(5, edit.getIntExtra("stage_id", 0));
        // The editor receives the local file as a file Uri, not the uploaded url.
        assertEquals("file://" + PHOTO.getPath(), edit.getStringExtra("image_uri"));
        String state = TestSupport.serverState();
        // The uploaded name is matched by its shape, 8 digits, "a", 6 digits, 32 word characters
        // and ".jpg", because it is made at upload time; (?s) lets ".*" cross line breaks in the
        // state.
        assertTrue(state, state.matches("(?s).*\"id\":5,\"movie_id\":1,\"user_id\":2,\"width\":\\d+,\"height\":\\d+,"
                + "\"photo\":\"http://images.example/\\d{8}a\\d{6}\\w{32}\\.jpg\".*"));
        // The uploads list must hold exactly one path, the same name with a leading slash.
        assertTrue(state, state.matches("(?s).*\"uploads\":\\[\"/\\d{8}a\\d{6}\\w{32}\\.jpg\"].*"));
    }

    @Test
    public void refusedUploadClosesTheLoadingDialog() {
        // Starts the local create screen directly with the extras the detail screen would pass.
        StageCreateByLocalActivity create = Robolectric.buildActivity(StageCreateByLocalActivity.class, new Intent()
                .putExtra("movie_id", 1).putExtra("image_path", PHOTO.getPath()).putExtra("movie_name", "夏日来信"))
                .setup().get();
        create.findViewById(R.id.right_container).performClick();
        // The click shows the loading dialog at once, so the newest dialog is that one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The server is reset between the token reply and the upload, so the upload is refused.
        refuseUpload();
        until(() -> !loading.isShowing());
        // The failure shows the add-stage failure toast, closes the dialog, keeps the screen open
        // and starts no editor.
        assertEquals(create.getString(R.string.movie_add_stage_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    /**
     * Runs the main looper until the answer to up-yun/token has come back, then reloads the server's
     * seed, which forgets the policy it handed out: UpYun refuses the upload that follows.
     */
    public static void refuseUpload() {
        // A 10-second deadline for the token reply to appear at the head of the main queue.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            MessageQueue queue = Looper.getMainLooper().getQueue();
            Message head;
            synchronized (queue) {
                // mMessages is MessageQueue's private head of its linked list; it is read under
                // the queue's own lock, the lock the queue uses while enqueueing.
                head = ReflectionHelpers.getField(queue, "mMessages");
            }
            // The token reply is recognised as a what-0 message with no Runnable, sent to the HTTP
            // library's ResponderHandler; the library uses what 0 for a success reply. The match
            // happens before the message runs, so the server is reset before the app reads the
            // reply and starts the upload.
            if (head != null && head.what == 0 && head.getCallback() == null && head.getTarget() != null
                    && head.getTarget().getClass().getName().endsWith("$ResponderHandler")) {
                // After this reset the server no longer knows the policy in the token reply.
                TestSupport.resetServer();
                return;
            }
            // Fails the calling test once 10 seconds have passed without the reply.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            if (head != null) {
                // Only the message looked at: a reply that came in since would otherwise run unseen.
                synchronized (queue) {
                    if (ReflectionHelpers.getField(queue, "mMessages") == head) {
                        // Runs exactly one task, the head just inspected, so the next loop pass
                        // looks at whatever comes next.
                        shadowOf(Looper.getMainLooper()).runOneTask();
                    }
                }
            } else {
                try {
                    // With an empty queue, sleeps 10 ms to give a reply time to be posted.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
