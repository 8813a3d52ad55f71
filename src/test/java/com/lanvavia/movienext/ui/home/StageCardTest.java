/*
 * Robolectric tests of the stage card and its mark popup, driven through HomeTest's helpers
 * (openHome, showMark, row, choose, confirm). Each test resets the server and clears RestClient's
 * cache. The tests then reach a card either from Hot or Recently through card(), or from the
 * account tab through ownMarks(), and act on it with taps. Results are checked in two places: on
 * screen, and in the server state that serverList parses, using likes, hots and weibos. The main
 * array holds the activity opened last, and nextStarted reads intents from it.
 */
package com.lanvavia.movienext.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.TestSupport;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.ui.main.MainActivity;
import com.lanvavia.movienext.ui.manage.ManageUserChangeActivity;
import com.lanvavia.movienext.ui.movie.MovieDetailActivity;
import com.lanvavia.movienext.ui.weibo.WeiboEditActivity;
import com.lanvavia.movienext.util.DateUtils;
import com.lanvavia.movienext.view.StageItemView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.lanvavia.movienext.ui.home.HomeTest.cards;
import static com.lanvavia.movienext.ui.home.HomeTest.choose;
import static com.lanvavia.movienext.ui.home.HomeTest.confirm;
import static com.lanvavia.movienext.ui.home.HomeTest.openHome;
import static com.lanvavia.movienext.ui.home.HomeTest.play;
import static com.lanvavia.movienext.ui.home.HomeTest.row;
import static com.lanvavia.movienext.ui.home.HomeTest.serverList;
import static com.lanvavia.movienext.ui.home.HomeTest.showMark;
import static com.lanvavia.movienext.ui.home.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stage card and its mark popup: bubbles, like, share, movie, remove own mark, admin menu. */
@RunWith(RobolectricTestRunner.class)
public class StageCardTest {

    /**
     * openHome writes the activity it opens into this one-element array. nextStarted reads
     * main[0], so card, openHome or ownMarks must run before it.
     */
    private final MainActivity[] main = new MainActivity[1];

    @Before
    public void setUp() {
        TestSupport.resetServer();
        // Clearing the cache makes lists load from the freshly reset server, not from answers
        // cached under the same URL by an earlier test.
        com.lanvavia.movienext.net.RestClient.clearCache();
    }

    /** The card at this position of Hot (0 is stage 3, 1 is stage 1) or Recently, for this user. */
    private StageItemView card(int userId, Class<? extends Fragment> page, int position) {
        Fragment list = openHome(userId, page, main);
        // More cards than the position means the row exists. For example, position 1 needs at
        // least 2 cards.
        TestSupport.waitFor(() -> cards(list) > position);
        return HomeTest.card(list, position);
    }

    private static Dialog openMarkDialog(StageItemView card, int index) {
        // showMark closes and reopens the bubbles first. The click on the returned bubble then
        // opens the popup, which becomes the latest dialog.
        showMark(card, index).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The account tab's list, with its header row at 0; rows 1 and 2 are user 2's marks 4 and 1. */
    private RecyclerView ownMarks(int userId) {
        TestSupport.signIn(userId);
        main[0] = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main[0].findViewById(android.R.id.tabhost)).setCurrentTab(3);
        TestSupport.waitFor(() -> main[0].getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.string.tab_account)).getView() != null);
        RecyclerView list = main[0].getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.string.tab_account)).getView().findViewById(R.id.d_recycler);
        // The 4 items are the header, user 2's two marks and the last row. After one mark is
        // removed the removal test expects 3.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        return list;
    }

    private static int likes(int weiboId) {
        int count = 0;
        // Likes from every user count. likes(4) is 1 before user 2 likes and 2 after.
        for (JsonElement like : serverList("likes")) {
            if (like.getAsJsonObject().get("weibo_id").getAsInt() == weiboId) count++;
        }
        return count;
    }

    private static boolean liked(int userId, int weiboId) {
        // Both the weibo and the liking user must match, unlike likes(), which ignores the user.
        for (JsonElement like : serverList("likes")) {
            if (like.getAsJsonObject().get("weibo_id").getAsInt() == weiboId
                    && like.getAsJsonObject().get("user_id").getAsInt() == userId) return true;
        }
        return false;
    }

    private static List<UMSocialService.Record> shares() {
        // The records accumulate across shares. The share test therefore indexes from the size
        // taken before it starts, so that earlier records do not matter.
        return UMServiceFactory.getUMSocialService("com.umeng.share").getRecords();
    }

    /** Taps the bubble again once the popup has closed, then its admin menu item. */
    private static void reopenMenu(StageItemView card, View more, int item) {
        // Moving the clock 10 ms lets the closed popup finish. mark() returns null if the bubble
        // is not visible, and the click would then throw.
        play(10);
        HomeTest.mark(card, 0).performClick();
        more.performClick();
        // choose clicks the list item at this index in the latest MaterialDialog, which is the
        // menu opened by the tap on more.
        choose(item);
    }

    private Intent nextStarted() {
        // Each call removes one intent from the queue. Without a new start since the last call it
        // returns null.
        return shadowOf(main[0]).getNextStartedActivity();
    }

    @Test
    public void bubblesToggleAndATapOpensTheMarkPopup() {
        Dialog dialog = openMarkDialog(card(2, HotFragment.class, 1), 0);
        assertEquals("小鹿", text(dialog.findViewById(R.id.user_frame), R.id.name));
        // The expected time goes through the same DateUtils conversion as the popup, so the check
        // does not depend on local formatting.
        assertEquals(DateUtils.getTimeBySeconds(1433100100), text(dialog.findViewById(R.id.user_frame), R.id.time));
        assertEquals("这一幕太美了", text(dialog.findViewById(android.R.id.content), R.id.content));
        ViewGroup tags = dialog.findViewById(R.id.flow_layout);
        assertEquals(2, tags.getChildCount());
        dialog.findViewById(R.id.btn_close).performClick();
        // Each poll moves the clock 10 ms, which lets the popup's dismissal progress until
        // isShowing turns false.
        TestSupport.waitFor(() -> {
            play(10);
            return !dialog.isShowing();
        });
    }

    @Test
    public void likeAndUnlikeFromThePopupAndFromTheCardHeader() {
        // Popup: mark 2 of stage 1 has no likes yet.
        StageItemView hotCard = card(2, HotFragment.class, 1);
        Dialog dialog = openMarkDialog(hotCard, 1);
        View like = dialog.findViewById(R.id.btn_like);
        like.performClick();
        // The selected state flips right after the tap, before the server confirms the like. The
        // waitFor below then checks the server side.
        assertTrue(like.isSelected());
        TestSupport.waitFor(() -> likes(2) == 1);
        // The bubble's text ends with the new like count, 1 here.
        assertTrue(text(HomeTest.mark(hotCard, 1), R.id.mark_content).endsWith("1"));
        like.performClick();
        assertFalse(like.isSelected());
        TestSupport.waitFor(() -> likes(2) == 0);

        // Card header on the own profile: mark 4, liked by user 1 only.
        StageItemView card = (StageItemView) row(ownMarks(2), 1);
        View header = card.findViewById(R.id.header_bar);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("小鹿", text(header, R.id.name));
        View heart = header.findViewById(R.id.btn_like);
        assertFalse(heart.isSelected());
        heart.performClick();
        assertTrue(heart.isSelected());
        // User 1 already likes mark 4, so user 2's like raises the count from 1 to 2, and unliking
        // lowers it back to 1.
        TestSupport.waitFor(() -> liked(2, 4) && likes(4) == 2);
        heart.performClick();
        assertFalse(heart.isSelected());
        TestSupport.waitFor(() -> !liked(2, 4) && likes(4) == 1);
    }

    @Test
    public void shareAStageScreenshotAndAMarkCard() {
        int before = shares().size();
        StageItemView card = card(2, HotFragment.class, 1);
        card.findViewById(R.id.btn_stage_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_sina).performClick();
        // The share dialog's success toast shows that the stage share finished before its record
        // is read.
        TestSupport.waitFor(() -> main[0].getString(R.string.share_dialog_success).equals(ShadowToast.getTextOfLatestToast()));
        UMSocialService.Record stage = shares().get(before);
        assertEquals(SHARE_MEDIA.SINA, stage.platform);
        // The shared content is the movie name shown on the card.
        assertEquals(text(card, R.id.movie_name), stage.content);
        assertNotNull(stage.image);

        openMarkDialog(card, 0).findViewById(R.id.btn_share).performClick();
        // Moving the clock 10 ms lets the share dialog opened from the popup appear before its
        // WeChat button is tapped.
        play(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        UMSocialService.Record mark = shares().get(before + 1);
        assertEquals(SHARE_MEDIA.WEIXIN, mark.platform);
        assertEquals("这一幕太美了", mark.content);
    }

    @Test
    public void theMovieButtonOpensThatMoviesDetail() {
        card(2, HotFragment.class, 1).findViewById(R.id.btn_movie).performClick();
        Intent intent = nextStarted();
        assertEquals(MovieDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing movie_id extra fail the assertion instead of passing
        // as 0.
        assertEquals(1, intent.getIntExtra("movie_id", -1));
    }

    @Test
    public void aUserRemovesTheirOwnMarkFromTheCardsMoreMenu() {
        RecyclerView list = ownMarks(2);
        StageItemView card = (StageItemView) row(list, 1);
        card.findViewById(R.id.btn_stage_more).performClick();
        // Item 0 of the card's more menu removes the mark, and confirm accepts the dialog that
        // follows.
        choose(0);
        confirm();
        // The server's weibo list shrinks by one to 4. The adapter then drops from 4 items to 3.
        TestSupport.waitFor(() -> serverList("weibos").size() == 4);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(main[0].getString(R.string.remove_success), ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.serverState().contains("海上的光"));
    }

    @Test
    public void anAdminRecommendsEditsReassignsAndBlocksAMark() {
        // Recently's third card is stage 2, not on Hot, with admin user 1's mark 3.
        Fragment recently = openHome(1, RecentlyFragment.class, main);
        TestSupport.waitFor(() -> cards(recently) == 4);
        StageItemView card = HomeTest.card(recently, 2);
        Dialog dialog = openMarkDialog(card, 0);
        View more = dialog.findViewById(R.id.btn_more);
        // For admin user 1 the popup's more button is visible, which the ordinary-user test sees
        // as GONE.
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        // Item 0 puts the stage on Hot, so the server's hots grow from 2 to 3.
        choose(0);
        confirm();
        TestSupport.waitFor(() -> serverList("hots").size() == 3);

        // Each menu action closes the popup, so the bubble is tapped again before the next item.
        // Item 1 opens the editor in edit mode for weibo 3.
        reopenMenu(card, more, 1);
        Intent edit = nextStarted();
        assertEquals(WeiboEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("is_edit_mode", false));
        assertEquals(3, ((WeiboInfo) edit.getSerializableExtra("weiboinfo")).getId());
        reopenMenu(card, more, 2);
        Intent change = nextStarted();
        assertEquals(ManageUserChangeActivity.class.getName(), change.getComponent().getClassName());
        // The default of 0 makes a missing weibo_id extra fail against the expected 3.
        assertEquals(3, change.getIntExtra("weibo_id", 0));

        // Item 3, once confirmed, blocks the mark. Its card leaves Recently, which goes from 4
        // cards to 3.
        reopenMenu(card, more, 3);
        confirm();
        TestSupport.waitFor(() -> cards(recently) == 3);
        assertEquals(main[0].getString(R.string.block_success), ShadowToast.getTextOfLatestToast());
    }
}
