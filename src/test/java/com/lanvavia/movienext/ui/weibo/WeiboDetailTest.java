/*
 * Opens a mark's detail screen the way the app does, from a MainActivity host through
 * WeiboHelper.startDetail, and checks loading and posting comments against the reset server. Each
 * test first waits for the one existing comment row, then drives the input and reads rows back
 * through the list adapter, skipping header views. What reached the server is checked by counting
 * the comments array in TestSupport.serverState(), which holds two comments after a reset.
 */
package com.lanvavia.movienext.ui.weibo;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.TestSupport;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.net.api.UserWeiboListByCreate;
import com.lanvavia.movienext.ui.main.MainActivity;
import com.lanvavia.movienext.util.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A mark's detail: its comments load on opening, and a comment can be posted. */
@RunWith(RobolectricTestRunner.class)
public class WeiboDetailTest {

    /**
     * Set by openDetailOfMark3, which every test calls first, and read by the row helpers.
     */
    private WeiboDetailActivity detail;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.resetServer();
        TestSupport.framesFollowTheClock();
    }

    /** Opens mark 3 (user 1's, commented on by user 2) as WeiboHelper.startDetail does. */
    private void openDetailOfMark3(int signedInUser) {
        // A user id of 0 skips signing in; the refused-comment test relies on this.
        if (signedInUser > 0) TestSupport.signIn(signedInUser);
        String json = TestSupport.http("POST", "http://api.example/user-create-weibo/list", "author_id=1");
        WeiboInfo weibo = GsonUtils.fromJson(json, UserWeiboListByCreate.Response.class).models.get(0).getWeibo();
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        new WeiboHelper(host).startDetail(weibo.getStage(), weibo);
        // The intent startDetail started is reused to build the detail screen, so the screen gets
        // exactly the extras the app passes.
        Intent intent = shadowOf(host).getNextStartedActivity();
        detail = Robolectric.buildActivity(WeiboDetailActivity.class, intent).setup().get();
        list = detail.findViewById(R.id.list);
        // Comments load asynchronously on opening, so this waits until the one existing comment is
        // listed.
        TestSupport.waitFor(() -> comments() == 1);
    }

    private int comments() {
        // Header views take adapter positions too, so they are subtracted to count comment rows
        // only.
        return list.getCount() - list.getHeaderViewsCount();
    }

    private String comment(int position) {
        // The position is offset by the header count, and the result joins name and content with a
        // colon, as in 小鹿:好看.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
        return ((TextView) row.findViewById(R.id.name)).getText() + ":" + ((TextView) row.findViewById(R.id.content)).getText();
    }

    private String commentCount() {
        return ((TextView) detail.findViewById(R.id.comment_num)).getText().toString();
    }

    @Test
    public void commentsLoadOnOpeningAndANewOneIsPosted() {
        openDetailOfMark3(3);
        assertEquals("小鹿:好看", comment(0));
        assertEquals("评论 1", commentCount());

        ((EditText) detail.findViewById(R.id.input)).setText(" 同一个镜头 ");
        detail.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitFor(() -> comments() == 2);
        assertEquals("老唐:同一个镜头", comment(1));
        assertEquals("评论 2", commentCount());
        assertEquals("", ((EditText) detail.findViewById(R.id.input)).getText().toString());
    }

    /** A hardware Enter reaches the editor action on key down and on key up; it sends one comment. */
    @Test
    public void aHardwareEnterSendsOneComment() throws Exception {
        openDetailOfMark3(3);
        EditText input = detail.findViewById(R.id.input);
        input.setText("再看一遍");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Both key events reach the send action. After the second row appears, 300 ms more gives
        // any second request time to land, and the server must then hold three comments, one more
        // than after a reset.
        TestSupport.waitFor(() -> comments() == 2);
        Thread.sleep(300);
        assertEquals(3, com.google.gson.JsonParser.parseString(TestSupport.serverState()).getAsJsonObject()
                .getAsJsonArray("comments").size());
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        openDetailOfMark3(3);
        EditText input = detail.findViewById(R.id.input);
        input.setText("   ");
        // Whitespace alone disables OK, and sending through the editor action shows a prompt
        // instead. The row and server counts show that nothing was posted.
        assertFalse(detail.findViewById(R.id.btn_ok).isEnabled());
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> true);
        assertEquals(1, comments());
        assertEquals(2, com.google.gson.JsonParser.parseString(TestSupport.serverState()).getAsJsonObject()
                .getAsJsonArray("comments").size());
    }

    @Test
    public void withNoUserSignedInTheCommentIsRefused() {
        openDetailOfMark3(0);
        ((EditText) detail.findViewById(R.id.input)).setText("路过");
        detail.findViewById(R.id.btn_ok).performClick();
        // Without a signed-in user the post ends in the toast waited for here. The latest dialog
        // must be dismissed and the list left unchanged.
        TestSupport.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, comments());
    }
}
