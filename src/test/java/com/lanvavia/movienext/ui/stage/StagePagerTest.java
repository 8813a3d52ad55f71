/*
 * Tests StagePagerActivity fed the way the movie detail feeds it. openPager fetches movie 1's
 * stage list from the server as the given user, bundles its likes, and passes the list and a start
 * position in the intent. card finds the StageItemView of a page through the fragment whose
 * "position" argument matches. blocked reads a stage's flag from the server state. Every test
 * first resets the server and lets frames follow the clock.
 */
package com.lanvavia.movienext.ui.stage;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.TestSupport;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.model.event.WeiboReleaseEvent;
import com.lanvavia.movienext.net.api.StageList;
import com.lanvavia.movienext.util.GsonUtils;
import com.lanvavia.movienext.view.StageItemView;
import com.umeng.socialize.controller.UMServiceFactory;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static com.lanvavia.movienext.ui.home.HomeTest.confirm;
import static com.lanvavia.movienext.ui.home.HomeTest.serverList;
import static com.lanvavia.movienext.ui.home.HomeTest.showMark;
import static com.lanvavia.movienext.ui.home.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The full-screen stage pager: pages with their marks, like, share, and the admin's block. */
@RunWith(RobolectricTestRunner.class)
public class StagePagerTest {

    /**
     * Set by openPager and read by card, so card needs openPager to have run first.
     */
    private StagePagerActivity activity;

    @Before
    public void setUp() {
        TestSupport.resetServer();
        TestSupport.framesFollowTheClock();
    }

    /** Movie 1's stages (4, 2, 1) as MovieDetailActivity lists and passes them, opened at a page. */
    private ViewPager openPager(int userId, int position) {
        TestSupport.signIn(userId);
        // Requests page 1 with 18 per page, as the detail screen lists them; for movie 1 this
        // yields stages 4, 2 and 1 in that order.
        StageList.Response stages = GsonUtils.fromJson(TestSupport.http("POST",
                "http://api.example/stage/list?per-page=18&page=1", "user_id=" + userId + "&movie_id=1"), StageList.Response.class);
        stages.bundleLikes();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StagePagerActivity.class)
                .putExtra("position", position)
                .putExtra("stageinfo_list", new ArrayList<>(stages.models));
        activity = Robolectric.buildActivity(StagePagerActivity.class, intent).setup().get();
        // One frame lets the pager lay out its pages and create their fragments.
        TestSupport.frame();
        return activity.findViewById(R.id.pager);
    }

    private StageItemView card(int position) {
        // Only pages the pager has created are in the fragment manager; a page never made raises
        // the AssertionError below.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof StagePagerFragment && f.getArguments().getInt("position") == position) {
                return f.getView().findViewById(R.id.stageitem);
            }
        }
        throw new AssertionError("page " + position + " not made");
    }

    private static boolean blocked(int stageId) {
        // Assumes the server's stages list is ordered by id from 1, so stage n sits at index n -
        // 1.
        return serverList("stages").get(stageId - 1).getAsJsonObject().get("blocked").getAsBoolean();
    }

    @Test
    public void pagesThroughStagesWithMarksLikeAndShare() {
        ViewPager pager = openPager(2, 2);
        // The pager opens at the position passed in, here 2, which is stage 1.
        assertEquals(2, pager.getCurrentItem());
        // For user 2 the manage button stays hidden; for user 1 in the admin test it shows.
        assertEquals(View.GONE, activity.findViewById(R.id.right_container).getVisibility());

        // Page 2 is stage 1: its second mark, by 老唐, liked from the popup.
        showMark(card(2), 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("老唐", text(dialog.findViewById(R.id.user_frame), R.id.name));
        dialog.findViewById(R.id.btn_like).performClick();
        // Polls the server until its likes list has five entries, taken as the like having been
        // saved.
        TestSupport.waitFor(() -> serverList("likes").size() == 5);

        // Page 1 is stage 2.
        pager.setCurrentItem(1);
        StageItemView stage2 = card(1);
        // Shares are counted before the click, so the check after it needs exactly one new record.
        int shares = UMServiceFactory.getUMSocialService("com.umeng.share").getRecords().size();
        stage2.findViewById(R.id.btn_stage_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_sina).performClick();
        assertEquals(shares + 1, UMServiceFactory.getUMSocialService("com.umeng.share").getRecords().size());
        showMark(stage2, 0).performClick();
        // The first mark of stage 2 opens a dialog showing that mark's text.
        assertEquals("最喜欢的镜头", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.content));
    }

    @Test
    public void anAdminBlocksTheStageOnScreen() {
        // User 1, opened at page 0 (stage 4) and moved to page 1 (stage 2).
        openPager(1, 0).setCurrentItem(1);
        View manage = activity.findViewById(R.id.right_container);
        assertEquals(View.VISIBLE, manage.getVisibility());
        manage.performClick();
        // Accepts the block in the confirm dialog.
        confirm();
        TestSupport.waitFor(() -> activity.isFinishing());
        // Only the stage on screen, stage 2, is blocked; stage 4 on page 0 stays unblocked.
        assertTrue(blocked(2));
        assertFalse(blocked(4));
    }

    @Test
    public void aNewMarkJoinsOnlyItsOwnStage() {
        openPager(2, 0);
        // card throws when page 1 was never made, so this call asserts that the neighbour page
        // exists.
        card(1);
        WeiboInfo weibo = GsonUtils.fromJson("{\"id\":9,\"stage_id\":2,\"content\":\"新\",\"x\":50,\"y\":50}", WeiboInfo.class);
        // The event names stage 2, so only page 1's stage gains the mark, giving 2 marks there
        // while page 0's stage 4 has 1.
        EventBus.getDefault().post(new WeiboReleaseEvent(2, weibo));
        assertEquals(1, activity.getStageInfo(0).getWeibos().size());
        assertEquals(2, activity.getStageInfo(1).getWeibos().size());
    }
}
