/*
 * Drives the topic-mark screens under Robolectric, against the server state that TestSupport
 * resets and serializes. The helpers open the topic editor, type a topic and tap OK. The test then
 * builds the comment screen from the intent the editor started, works it, and feeds that screen's
 * result back into the editor, the same order a real result takes. Server-side effects are checked
 * by parsing TestSupport.serverState() as JSON, and toasts and dialogs through Robolectric's
 * shadows. The preview and the full-screen viewer are started directly from hand-built intents.
 */
package com.lanvavia.movienext.ui.weibo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.TestSupport;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.net.api.UserWeiboListByCreate;
import com.lanvavia.movienext.ui.dialog.MarkDialog;
import com.lanvavia.movienext.util.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic-mark flow (MarkEdit, MarkComment, photo preview), the mark popup and the full-screen photo viewer. */
@RunWith(RobolectricTestRunner.class)
// The JDK's TLS, not Robolectric's Conscrypt, so the UpYun stand-in in this JVM can answer.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MarkFlowTest {

    /**
     * Runs before each test, so every test starts from the reset server state with user 1 signed
     * in.
     */
    @Before
    public void setUp() {
        TestSupport.resetServer();
        TestSupport.signIn(1);
    }

    /**
     * Runs the main-looper tasks already due, so anything a screen posted after a click or a
     * returned result has run before the next step or assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the topic editor for stage 1 with a 480 by 320 image. setup() takes the activity
     * through create, start and resume, so its views and list exist before any lookup.
     */
    private static MarkEditActivity openEditor() {
        Intent intent = new Intent().putExtra("stage_id", "1")
                .putExtra("image_uri", "http://images.example/douban/photo/p30001.jpg")
                .putExtra("image_width", 480).putExtra("image_height", 320);
        return Robolectric.buildActivity(MarkEditActivity.class, intent).setup().get();
    }

    /** Types a topic and taps OK; gives the request for the comment screen. */
    private static ShadowActivity.IntentForResult typeTopic(MarkEditActivity edit, String text, int row) {
        ((EditText) edit.findViewById(R.id.input)).setText(text);
        // With a positive row, the search results arrive asynchronously, so the helper waits until
        // the adapter holds more than row items and then clicks through the list's item-click
        // path. Row 0 is clicked as its own view instead; the new-topic test relies on this.
        ListView list = edit.findViewById(R.id.list);
        if (row > 0) {
            TestSupport.waitFor(() -> list.getAdapter().getCount() > row);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        } else {
            list.getAdapter().getView(0, null, list).performClick();
        }
        // OK must already be visible once a topic is chosen, and idle() lets posted work finish
        // before the tap.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_ok).getVisibility());
        idle();
        edit.findViewById(R.id.btn_ok).performClick();
        // The comment screen is started for a result with request code 1001. Later the tests hand
        // that result back to the editor with this same intent.
        ShadowActivity.IntentForResult next = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MarkCommentActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1001, next.requestCode);
        return next;
    }

    /**
     * Copies stubs/images/photo/s1.jpg, a path relative to the working directory, into the app
     * cache. Files.copy without options throws if a file of that name already exists.
     */
    private static File pickedImage(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.copy(Paths.get("stubs/images/photo/s1.jpg"), file.toPath());
        return file;
    }

    /**
     * Parses the whole server state on each call and returns the first entry in its weibos array
     * whose id matches, or null when none does. The tests use this to show whether a mark was
     * stored.
     */
    private static JsonObject weibo(int id) {
        for (JsonElement w : JsonParser.parseString(TestSupport.serverState()).getAsJsonObject().getAsJsonArray("weibos")) {
            if (w.getAsJsonObject().get("id").getAsInt() == id) return w.getAsJsonObject();
        }
        return null;
    }

    /** Pick a searched topic, write, attach a photo, release; the result goes back through the editor. */
    @Test
    public void topicMarkWithAPhotoIsReleased() throws Exception {
        MarkEditActivity edit = openEditor();
        // Typing a partial topic and picking row 1 of the results puts the full topic in the mark
        // view.
        ShadowActivity.IntentForResult toComment = typeTopic(edit, "治", 1);
        assertEquals("治愈", ((TextView) edit.findViewById(R.id.mark)).getText().toString());

        MarkCommentActivity comment = Robolectric.buildActivity(MarkCommentActivity.class, toComment.intent).setup().get();
        assertEquals("治愈", ((TextView) comment.findViewById(R.id.mark_text)).getText().toString());
        ((EditText) comment.findViewById(R.id.input_text)).setText("光影真好");
        ViewGroup grid = comment.findViewById(R.id.image_grid);
        // The first grid cell starts the image picker with request code 2000. Answering it with a
        // file URI adds the photo, after which the grid holds two children.
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(comment).getNextStartedActivityForResult();
        assertEquals(2000, pick.requestCode);
        shadowOf(comment).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pickedImage("pick.jpg"))));
        assertEquals(2, grid.getChildCount());

        // Release finishes asynchronously, so the test waits until the screen is finishing before
        // it reads the toast and the result.
        comment.findViewById(R.id.right_container).performClick();
        TestSupport.waitFor(comment::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Intent released = shadowOf(comment).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        // The released mark comes back as a serialized WeiboInfo under weiboinfo, holding the
        // typed text and the chosen topic as its first tag.
        WeiboInfo weibo = (WeiboInfo) released.getSerializableExtra("weiboinfo");
        assertEquals("光影真好", weibo.getContent());
        assertEquals("治愈", weibo.getTags().get(0).getTagTitle());

        // The stored mark lists exactly one image, and that image name must also appear elsewhere
        // in the server state as a quoted path with a leading slash.
        JsonArray images = weibo(weibo.getId()).getAsJsonArray("images");
        assertEquals(1, images.size());
        assertTrue(TestSupport.serverState().contains("\"/" + images.get(0).getAsString() + "\""));

        // Feeding the released result back makes the editor finish with RESULT_OK as well, so the
        // success passes through both screens.
        shadowOf(edit).receiveResult(toComment.intent, Activity.RESULT_OK, released);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    /** A new topic through the header row; leaving the comment screen keeps the draft, and too long a text is refused. */
    @Test
    public void newTopicDraftAndLengthLimit() {
        MarkEditActivity edit = openEditor();
        // Row 0 adopts the typed text as a new topic, so the mark shows exactly what was typed.
        ShadowActivity.IntentForResult toComment = typeTopic(edit, "夜色", 0);
        assertEquals("夜色", ((TextView) edit.findViewById(R.id.mark)).getText().toString());

        MarkCommentActivity comment = Robolectric.buildActivity(MarkCommentActivity.class, toComment.intent).setup().get();
        // A 141-character text is refused with a toast, and weibo(6) staying null shows nothing
        // was stored. After a reset, 6 is the id the next new mark takes, as the release check in
        // WeiboEditTest shows.
        char[] tooLong = new char[141];
        Arrays.fill(tooLong, '长');
        ((EditText) comment.findViewById(R.id.input_text)).setText(new String(tooLong));
        comment.findViewById(R.id.right_container).performClick();
        assertEquals("超出字数限制", ShadowToast.getTextOfLatestToast());
        assertNull(weibo(6));

        ((EditText) comment.findViewById(R.id.input_text)).setText("草稿");
        // The left container leaves with RESULT_CANCELED. Once that result and its intent reach
        // the editor, tapping OK again starts a comment screen whose content extra carries the
        // draft, without the topic being retyped.
        comment.findViewById(R.id.left_container).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(comment).getResultCode());
        shadowOf(edit).receiveResult(toComment.intent, Activity.RESULT_CANCELED, shadowOf(comment).getResultIntent());
        idle();
        edit.findViewById(R.id.btn_ok).performClick();
        assertEquals("草稿", shadowOf(edit).getNextStartedActivityForResult().intent.getStringExtra("content"));
    }

    /** The mark popup without a mark view (updateInfo allows that): a like turns the mark and the button on. */
    @Test
    public void popupLikesWithoutAMarkView() {
        // Takes the first mark created by author 1, fetched through TestSupport's HTTP helper and
        // parsed the way the app parses that response.
        String json = TestSupport.http("POST", "http://api.example/user-create-weibo/list", "author_id=1");
        WeiboInfo weibo = GsonUtils.fromJson(json, UserWeiboListByCreate.Response.class).models.get(0).getWeibo();
        MarkEditActivity host = openEditor();
        // The popup gets null as its third argument, and updateInfo gets null for its last two. A
        // like tap must still set the model's like flag and select the button.
        MarkDialog popup = new MarkDialog(host, new WeiboHelper(host), null);
        popup.updateInfo(weibo.getStage(), weibo, null, null);
        popup.show();
        View like = ShadowDialog.getLatestDialog().findViewById(R.id.btn_like);
        like.performClick();
        assertTrue(weibo.isLike());
        assertTrue(like.isSelected());
    }

    /** The preview deletes the photo shown and hands back the shorter list; deleting the last one closes it. */
    @Test
    public void previewDeletesPhotos() {
        // Two paths with position 1: the indicator shows the 1-based position over the count, so
        // 2/2.
        Intent intent = new Intent().putExtra("image_list", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")))
                .putExtra("position", 1);
        MarkCommentPhotoPreviewActivity preview =
                Robolectric.buildActivity(MarkCommentPhotoPreviewActivity.class, intent).setup().get();
        TextView indicator = preview.findViewById(R.id.indicator);
        assertEquals("2/2", indicator.getText().toString());
        // Deleting the shown photo leaves one, and idle() lets the indicator refresh before the
        // 1/1 check.
        preview.findViewById(R.id.delete).performClick();
        idle();
        assertEquals("1/1", indicator.getText().toString());
        // Deleting the last photo finishes the preview with RESULT_OK and an empty image_list.
        preview.findViewById(R.id.delete).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(0, ((ArrayList<?>) shadowOf(preview).getResultIntent().getSerializableExtra("image_list")).size());
    }

    /**
     * The photo viewer pages over image paths on the image host, shows n/total, saves the
     * photo on show, and closes on a tap.
     */
    @Test
    public void photoViewerPagesAndClosesOnTap() {
        // Three relative paths on the image host. Position 1 shows 2/3, and moving the pager to
        // item 2 changes the indicator to 3/3 without idling.
        Intent intent = new Intent().putExtra("position", 1)
                .putExtra("image_list", new ArrayList<>(Arrays.asList("photo/s1.jpg", "photo/s2.jpg", "photo/s3.jpg")));
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        TextView indicator = viewer.findViewById(R.id.indicator);
        assertEquals("2/3", indicator.getText().toString());
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());

        // Each page's ImageView is found by a tag equal to its position. The image loads
        // asynchronously, so the test waits for a drawable before saving.
        ImageView shown = (ImageView) pager.findViewWithTag(2);
        TestSupport.waitFor(() -> shown.getDrawable() != null);
        viewer.findViewById(R.id.save).performClick();
        String saved = ShadowToast.getTextOfLatestToast();
        // Formatting the success string with an empty argument gives its fixed prefix. The rest of
        // the toast is the saved file's path, which must name a non-empty file.
        String prefix = viewer.getString(R.string.photo_save_success, "");
        assertTrue(saved, saved.startsWith(prefix));
        assertTrue(new File(saved.substring(prefix.length())).length() > 0);
        // A down and an up 10 ms apart at the centre of the shown image form one tap. The looper
        // is then advanced 500 ms, so a tap that is handled after a delay has run before the
        // finishing check.
        float x = shown.getWidth() / 2f, y = shown.getHeight() / 2f;
        shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        shown.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(viewer.isFinishing());
    }
}
