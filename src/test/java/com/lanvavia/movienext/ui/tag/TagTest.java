/*
 * Tests the tag screens against a reset server as user 1. Covered are the hot and recent tag
 * lists, a tag's stage grid (TagActivity) and its hand-off to StagePagerActivity, tag counts, and
 * a recent use's detail card shared as a JPEG screenshot. Also covered are offline starts, which
 * must offer a retry, and offline refreshes, which must stop their spinner. rows waits until a
 * DRecyclerView holds a given number of rows and has laid out row views. refreshFailsOffline
 * triggers the list's refresh listener directly, and stageAt reads the stage the pager intent
 * points at.
 */
package com.lanvavia.movienext.ui.tag;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.TestSupport;
import com.lanvavia.movienext.model.StageInfo;
import com.lanvavia.movienext.model.TagInfo;
import com.lanvavia.movienext.model.TagWeiboInfo;
import com.lanvavia.movienext.net.BaseResponse;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.TagListRecently;
import com.lanvavia.movienext.ui.stage.StagePagerActivity;
import com.lanvavia.movienext.util.GsonUtils;
import com.lanvavia.movienext.view.DRecyclerView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric, so the activities run in the JVM with a shadowed main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class TagTest {

    @Before
    public void setUp() {
        TestSupport.resetServer();
        TestSupport.signIn(1);
    }

    /** The list of a screen's DRecyclerView once it holds this many rows (the footer not counted). */
    static RecyclerView rows(Activity activity, int count) {
        RecyclerView list = ((DRecyclerView) activity.findViewById(R.id.recycler)).getRecyclerView();
        // The adapter holds count rows plus one footer, so it must count count + 1; more than one
        // child view means the first rows are laid out and getChildAt can reach them.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == count + 1 && list.getChildCount() > 1);
        return list;
    }

    /** A hot tag's row opens its page, whose grid opens the pager at the stage tapped. */
    @Test
    public void tagPageOpensThePagerAtTheTappedStage() {
        TagListHotActivity hot = Robolectric.buildActivity(TagListHotActivity.class).setup().get();
        // Row 0 of the hot list, three rows in all, opens TagActivity.
        rows(hot, 3).getChildAt(0).performClick();
        Intent open = shadowOf(hot).getNextStartedActivity();
        assertEquals(TagActivity.class.getName(), open.getComponent().getClassName());

        TagActivity tag = Robolectric.buildActivity(TagActivity.class, open).setup().get();
        assertEquals("治愈", ((TextView) tag.findViewById(R.id.top_title)).getText().toString());
        // Of the tag's two grid cells, cell 1 opens the pager.
        rows(tag, 2).getChildAt(1).performClick();
        Intent pager = shadowOf(tag).getNextStartedActivity();
        assertEquals(StagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertTrue(pager.getBooleanExtra("show_movie", false));
        // The stage at the passed position of the passed list is stage 1.
        assertEquals(1, stageAt(pager).getId());
    }

    /** Offline, a pull to refresh of the screen's loaded list stops its spinner. */
    static void refreshFailsOffline(Activity activity) {
        DRecyclerView list = activity.findViewById(R.id.recycler);
        TestSupport.goOffline();
        // Turns the spinner on and calls the private load listener's onRefresh directly, as a pull
        // gesture would.
        list.getSwipeRefreshLayout().setRefreshing(true);
        ((DRecyclerView.OnLoadListener) ReflectionHelpers.getField(list, "loadListener")).onRefresh();
        // The failed request must turn the spinner off again.
        TestSupport.waitFor(() -> !list.getSwipeRefreshLayout().isRefreshing());
    }

    @Test
    public void tagGridRetriesAnOfflineStartAndStopsAFailedRefresh() {
        TestSupport.goOffline();
        TagActivity tag = Robolectric.buildActivity(TagActivity.class, new Intent()
                .putExtra("taginfo", GsonUtils.fromJson("{\"id\":1,\"title\":\"治愈\"}", TagInfo.class))).setup().get();
        RecyclerView grid = ((DRecyclerView) tag.findViewById(R.id.recycler)).getRecyclerView();
        // Once online the grid holds 3 adapter items, its two stages plus the footer, the same
        // count rows(tag, 2) waits for.
        TestSupport.retryOnceOnline(tag.findViewById(R.id.loadview), () -> grid.getAdapter().getItemCount() == 3);
        refreshFailsOffline(tag);
    }

    /** The hot and the recent tag lists started offline offer a retry; a refresh failing offline stops. */
    @Test
    public void tagListsRetryAnOfflineStartAndStopAFailedRefresh() {
        for (Class<? extends Activity> screen : Arrays.asList(TagListHotActivity.class, TagListRecentlyActivity.class)) {
            TestSupport.goOffline();
            Activity list = Robolectric.buildActivity(screen).setup().get();
            // Waits until the retry button exists and is visible after the offline load fails.
            TestSupport.waitFor(() -> list.findViewById(R.id.prompt_button) != null
                    && list.findViewById(R.id.prompt_button).getVisibility() == View.VISIBLE);
            TestSupport.goOnline();
            list.findViewById(R.id.prompt_button).performClick();
            // Once online the hot list holds 3 tags and the recent list 5 uses.
            rows(list, screen == TagListHotActivity.class ? 3 : 5);
            refreshFailsOffline(list);
        }
    }

    /** A recent tag use without its mark, bound to a row that showed a mark, shows nothing of that mark. */
    @Test
    public void aRecycledRecentRowWithoutAMarkIsCleared() {
        String json = TestSupport.http("POST", "http://api.example/tag-weibo/list-recently", "");
        // Only the first recent use is kept; it comes with a stage image, an avatar and a mark.
        List<TagWeiboInfo> uses = new ArrayList<>(GsonUtils.fromJson(json, TagListRecently.Response.class).models.subList(0, 1));
        // A second use that has a tag title but no mark or stage.
        uses.add(GsonUtils.fromJson("{\"tagTitle\":\"经典\"}", TagWeiboInfo.class));
        TagListRecentlyAdapter adapter = new TagListRecentlyAdapter(uses);
        TagListRecentlyAdapter.ItemViewHolder row = adapter.createViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        // Waits for both images of the full entry to load, so that clearing them later proves
        // something.
        TestSupport.waitFor(() -> row.stageView.getDrawable() != null && row.avatarView.getDrawable() != null);
        // Rebinding the same holder to the bare entry is what recycling does; text and both images
        // must be emptied, not left from row 0.
        adapter.bindViewHolder(row, 1);
        assertEquals("", row.contentView.getText().toString());
        assertNull(row.stageView.getDrawable());
        assertNull(row.avatarView.getDrawable());
    }

    /** Tag counts, and a recent tag use opens its card, shared as a screenshot. */
    @Test
    public void tagCountsAndARecentUseSharedAsAScreenshot() throws Exception {
        TagCountActivity count = Robolectric.buildActivity(TagCountActivity.class).setup().get();
        TextView total = count.findViewById(R.id.totalcount_text);
        // The counts load asynchronously: 5 tags in total and 3 distinct ones.
        TestSupport.waitFor(() -> total.getText().toString().equals("标签总数: 5"));
        assertEquals("独立标签: 3", ((TextView) count.findViewById(R.id.uniquecount_text)).getText().toString());

        TagListRecentlyActivity recent = Robolectric.buildActivity(TagListRecentlyActivity.class).setup().get();
        // Row 0 of the recent list opens TagWeiboDetailActivity for that use.
        rows(recent, 5).getChildAt(0).performClick();
        Intent open = shadowOf(recent).getNextStartedActivity();
        TagWeiboDetailActivity detail = Robolectric.buildActivity(TagWeiboDetailActivity.class, open).setup().get();
        assertEquals("经典", ((TextView) detail.findViewById(R.id.tag)).getText().toString());
        assertEquals("小鹿 为《深海之歌》添加了标签", ((TextView) detail.findViewById(R.id.content)).getText().toString());

        TestSupport.frame(); // the card is laid out before its screenshot
        detail.findViewById(R.id.right_container).performClick();
        // The started intent is a chooser; the send intent sits inside it as EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        File shot = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The file is read whole and cut to its first two bytes.
        byte[] head = Arrays.copyOf(Files.readAllBytes(shot.toPath()), 2);
        // FF D8 is the JPEG start-of-image marker, so the screenshot was written as JPEG.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
    }

    /** An entry without its stage (here a blocked one) is skipped in the list and in the position; its blank cell opens nothing. */
    @Test
    public void positionSkipsEntriesWithoutAStage() {
        // A one-element array, so the anonymous handler can set a flag the lambda below reads.
        final boolean[] blocked = {false};
        RequestParams params = new RequestParams();
        params.put("user_id", 1);
        params.put("stage_id", 2);
        // Blocks stage 2 through the app's own client before the tag screen opens; onFailure
        // leaves the flag false, so the wait below never succeeds.
        RestClient.post("stage/block", params, new ResponseHandler<BaseResponse>() {
            @Override
            public void onSuccess(int status, Header[] headers, String raw, BaseResponse response) {
                blocked[0] = response.isSuccess();
            }

            @Override
            public void onFailure(int status, Header[] headers, Throwable e, String raw, BaseResponse response) {
            }
        });
        TestSupport.waitFor(() -> blocked[0]);

        Intent open = new Intent().putExtra("taginfo", GsonUtils.fromJson("{\"id\":1,\"title\":\"治愈\"}", TagInfo.class));
        TagActivity tag = Robolectric.buildActivity(TagActivity.class, open).setup().get();
        // Cell 0 is the blocked entry's blank cell; a tap there starts nothing.
        rows(tag, 2).getChildAt(0).performClick();
        assertNull(shadowOf(tag).getNextStartedActivity());
        rows(tag, 2).getChildAt(1).performClick();
        Intent pager = shadowOf(tag).getNextStartedActivity();
        // The pager list leaves out the entry without a stage, so the second cell (grid position
        // 1) becomes position 0 of a one-stage list, stage 1.
        assertEquals(1, ((List<?>) pager.getSerializableExtra("stageinfo_list")).size());
        assertEquals(1, stageAt(pager).getId());
    }

    /** Without a tag the screen finishes and goes no further. */
    @Test
    public void noTagFinishes() {
        TagActivity tag = Robolectric.buildActivity(TagActivity.class).setup().get();
        // With no "taginfo" extra the screen finishes during setup and starts nothing.
        assertTrue(tag.isFinishing());
        assertNull(shadowOf(tag).getNextStartedActivity());
    }

    private static StageInfo stageAt(Intent pager) {
        ArrayList<?> stages = (ArrayList<?>) pager.getSerializableExtra("stageinfo_list");
        // A missing "position" extra gives -1, and get then throws.
        return (StageInfo) stages.get(pager.getIntExtra("position", -1));
    }
}
