/*
 * Drives the mark editor through tag picking, placement and release against the reset server,
 * signed in as user 2. Each tag is picked by tapping the tag button, building the tag-search
 * screen from the intent it started, letting a callback work that screen, and handing its result
 * back to the editor. After five chips the button starts nothing. The mark is then dragged by
 * dispatching drag events to the stage image, released, and checked as a JSON fragment in
 * TestSupport.serverState().
 */
package com.lanvavia.movienext.ui.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavia.movienext.MyApp;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.TestSupport;
import com.lanvavia.movienext.ui.tag.TagSearchActivity;
import com.lanvavia.movienext.view.NoFrameDialog;

import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.lanvavia.movienext.ui.movie.MovieTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Write a mark with tags from the tag picker, drag it, release it, then the share prompt. */
@RunWith(RobolectricTestRunner.class)
public class WeiboEditTest {

    @Before
    public void setUp() {
        TestSupport.resetServer();
        TestSupport.signIn(2);
    }

    /** Taps the tag button, lets the user work the started tag picker, and hands its result back. */
    static void pickTag(WeiboEditActivity edit, Consumer<TagSearchActivity> user) {
        // The tag search must be started for a result with request code 1006. The callback must
        // make it finish, and its result code and intent go back to the editor unchanged.
        edit.findViewById(R.id.btn_tag).performClick();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1006, started.requestCode);
        TagSearchActivity tags = Robolectric.buildActivity(TagSearchActivity.class, started.intent).setup().get();
        user.accept(tags);
        assertTrue(tags.isFinishing());
        shadowOf(edit).receiveResult(started.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
    }

    /**
     * Types a search, waits through MovieTest.until until the recycler shows exactly the given
     * number of rows, then taps one, so the tap never lands on a list from before the search.
     */
    static void tap(TagSearchActivity tags, String text, int rows, int row) {
        ((EditText) tags.findViewById(R.id.input)).setText(text);
        RecyclerView list = (RecyclerView) tags.findViewById(R.id.recycler);
        until(() -> list.getChildCount() == rows);
        list.getChildAt(row).performClick();
    }

    @Test
    public void markWithTagsIsDraggedReleasedAndOffersShare() {
        WeiboEditActivity edit = Robolectric.buildActivity(WeiboEditActivity.class, new Intent().putExtra("stage_id", 1)
                .putExtra("image_uri", "http://images.example/douban/photo/p30001.jpg").putExtra("movie_name", "夏日来信"))
                .setup().get();
        // Each chosen tag becomes one child of the flow layout, so the child count equals the tag
        // count.
        ViewGroup chips = (ViewGroup) edit.findViewById(R.id.flow_layout);
        pickTag(edit, tags -> tap(tags, "治", 2, 1)); // a match of the search: 治愈
        pickTag(edit, tags -> tap(tags, "新标签", 1, 0)); // the "add new" row
        pickTag(edit, tags -> { // the history, newest first; 治愈 is there already
            RecyclerView list = (RecyclerView) tags.findViewById(R.id.recycler);
            until(() -> list.getChildCount() == 2);
            assertEquals("新标签", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
            list.getChildAt(1).performClick();
        });
        // Picking 治愈 again from the history adds no chip, so three picks leave two chips.
        assertEquals(2, chips.getChildCount());
        // Three more tags are returned directly in a taginfo extra, skipping the search screen, to
        // reach five chips.
        for (String tag : new String[]{"甲", "乙", "丙"}) {
            edit.findViewById(R.id.btn_tag).performClick();
            shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("taginfo", tag));
        }
        assertEquals(5, chips.getChildCount());
        // A sixth tap starts no activity and shows the limit toast.
        edit.findViewById(R.id.btn_tag).performClick();
        assertNull("five tags at most", shadowOf(edit).getNextStartedActivityForResult());
        assertEquals(edit.getString(R.string.tag_count_limit_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.input)).setText("好看");
        edit.findViewById(R.id.btn_ok).performClick();
        View mark = edit.findViewById(R.id.mark);
        // OK places the mark on the stage, and it must be visible and measured before the drag
        // events are sent.
        until(() -> mark.getVisibility() == View.VISIBLE && mark.getMeasuredHeight() > 0);
        View stage = edit.findViewById(R.id.image);
        // The drag events carry the mark as local state and set no position. After the ended event
        // the mark sits at y 0.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DRAG_ENDED}) {
            stage.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(mark).build());
        }
        assertEquals("dragged to the top left corner", 0f, mark.getY(), 0f);

        edit.findViewById(R.id.right_container).performClick();
        until(() -> edit.getString(R.string.mark_release_success).equals(ShadowToast.getTextOfLatestToast()));
        // The released mark is id 6, on stage 1 by user 2, with tag ids exactly 1,4,5,6,7, one per
        // chip. Its y must be under 40, which shows the dragged position was sent rather than a
        // centred one.
        Matcher weibo = Pattern.compile("\"id\":6,\"stage_id\":1,\"user_id\":2,\"x\":(\\d+),\"y\":(\\d+),"
                + "\"content\":\"好看\",\"tags\":\\[1,4,5,6,7]").matcher(TestSupport.serverState());
        assertTrue(weibo.find());
        assertTrue("placed where dragged, not in the middle", Integer.parseInt(weibo.group(2)) < 40);
        // The app also keeps the released mark as its newest one.
        assertEquals("好看", MyApp.getInstance().getNewWeibo().getContent());

        // After release, the latest dialog is the share prompt, a NoFrameDialog, shown while the
        // editor stays open.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof NoFrameDialog);
        assertTrue("the share prompt stays up", share.isShowing());
        assertFalse(edit.isFinishing());
    }
}
