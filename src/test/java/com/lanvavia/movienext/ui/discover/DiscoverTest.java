/*
 * Robolectric tests for the Discover list and the Share flow. Each test starts with a reset
 * server, with frames tied to the clock and with user 1 signed in. The rows helper waits until an
 * activity's list is filled. The share test then moves step by step: a row tap in ShareActivity,
 * then ShareReviewActivity built from the captured intent, a different line chosen there, and
 * finally the send intent whose image file is read back from disk.
 */
package com.lanvavia.movienext.ui.discover;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.TestSupport;
import com.lanvavia.movienext.view.DRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Before
    public void setUp() {
        TestSupport.resetServer();
        TestSupport.framesFollowTheClock();
        TestSupport.signIn(1);
    }

    /** The list once it holds this many rows (the footer not counted) and shows at least so many. */
    private static RecyclerView rows(android.app.Activity activity, int count, int shown) {
        RecyclerView list = ((DRecyclerView) activity.findViewById(R.id.recycler)).getRecyclerView();
        // The adapter's last item is the load-more footer, hence count + 1. For example,
        // rows(share, 2, 2) waits for 3 items and at least 2 laid-out children, so getChildAt(1)
        // exists.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == count + 1 && list.getChildCount() >= shown);
        return list;
    }

    /** Discover: the newest marks first, each on its stage's card (mark 5 on stage 4 of 夏日来信). */
    @Test
    public void discoverShowsTheNewestMarks() {
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        RecyclerView list = rows(discover, 5, 1);
        // A laid-out child is not enough, because position 0 can still have no bound holder, and
        // dereferencing null would fail.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("夏日来信", ((TextView) card.findViewById(R.id.movie_name)).getText().toString());
    }

    /** A hot stage picked in Share; choosing another mark's line changes what is shared. */
    @Test
    public void shareReviewSharesTheChosenLine() throws Exception {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        rows(share, 2, 2).getChildAt(1).performClick();
        // getNextStartedActivity removes the intent from the queue, so it is read only once here.
        Intent open = shadowOf(share).getNextStartedActivity();
        assertEquals(ShareReviewActivity.class.getName(), open.getComponent().getClassName());

        // The review is built from the captured intent so that it receives the extras the row
        // click put there.
        ShareReviewActivity review = Robolectric.buildActivity(ShareReviewActivity.class, open).setup().get();
        TestSupport.frame();
        TextView content = review.findViewById(R.id.content);
        assertEquals("影迷阿乐评价《夏日来信》", ((TextView) review.findViewById(R.id.name)).getText().toString());
        assertEquals("这一幕太美了", content.getText().toString());
        ViewGroup lines = review.findViewById(R.id.flow_layout);
        assertEquals(2, lines.getChildCount());
        // Tapping the second line replaces the content text, which the next assertion checks.
        lines.getChildAt(1).performClick();
        assertEquals("配乐满分", content.getText().toString());

        TestSupport.frame();
        review.findViewById(R.id.ok).performClick();
        // The started activity is a chooser, and the actual send intent travels inside it under
        // EXTRA_INTENT.
        Intent send = shadowOf(review).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        File shot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // Arrays.copyOf pads a shorter file with zeros, so an empty or one-byte file fails this
        // check instead of throwing.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(Files.readAllBytes(shot.toPath()), 2));
    }
}
