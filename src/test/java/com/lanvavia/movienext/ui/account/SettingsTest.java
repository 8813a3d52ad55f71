/*
 * Drives SettingsActivity as the account tab opens it. setUp signs in user 2, builds MainActivity
 * and taps the account page's right_container. It keeps the intent that tap started for a result,
 * and each test builds its own settings screen from that intent. The tests click one row each and
 * check what it starts or changes: the share chooser, the three cleared caches, feedback kept in
 * the conversation, the thanks page, the update toast or dialog, and log out leading to
 * SplashActivity. tearDown gives UmengUpdateAgent a null update so a version set in one test is
 * not left for the next.
 */
package com.lanvavia.movienext.ui.account;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.TestSupport;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.ui.common.WebActivity;
import com.lanvavia.movienext.ui.main.MainActivity;
import com.lanvavia.movienext.ui.main.SplashActivity;
import com.lanvavia.movienext.util.ACache;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.CacheUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, opened from the account tab: share, caches, feedback, thanks, update, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity main;
    private Intent settingsIntent;

    @Before
    public void setUp() {
        TestSupport.resetServer();
        // Frames must follow the clock before any activity is built. Otherwise, as TestSupport
        // explains, an idle during setup could run for ever.
        TestSupport.framesFollowTheClock();
        TestSupport.signIn(2);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserTest.openAccountTab(main).findViewById(R.id.right_container).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The start came from the account tab's fragment, which keeps its own index in the upper
        // 16 bits of the request code. Masking with 0xffff leaves the 1005 the page asked for.
        assertEquals(1005, started.requestCode & 0xffff);
        settingsIntent = started.intent;
    }

    @After
    public void tearDown() {
        UmengUpdateAgent.setUpdate(null);
    }

    private SettingsActivity openSettings() {
        // The frame lets the new screen's views attach and lay out before a test clicks them.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        TestSupport.frame();
        return settings;
    }

    /**
     * Depth-first and pre-order, root included, children in index order. Returns the first view of
     * the given type, or null if the tree has none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void shareSendsTheDownloadLink() throws Exception {
        // An installed app that takes shared text.
        ComponentName target = new ComponentName("com.example.notes", "com.example.notes.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        // An activity with an ACTION_SEND text/plain filter has to be registered so the share can
        // resolve. The test then checks that the chooser wraps a send intent carrying the download
        // link.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(target, filter);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://download.example/app", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clearCacheEmptiesTheImageApiAndHistoryCaches() throws Exception {
        // RestClient's own reply cache, the one the app's requests fill.
        ACache replies = ReflectionHelpers.getStaticField(RestClient.class, "cache");
        // Each of the three caches is filled first: a RestClient reply entry, a movie search
        // history item, and a two-byte file in the image loader's disk cache. That way each
        // assertion after the click sees one of them emptied.
        replies.put("http://api.example/user/info#post#user_id=2", "{}");
        CacheUtils.addHistory("history_movie", null, "阿甘正传");
        String image = "http://images.example/avatar/u2.png";
        ImageLoader.getInstance().getDiskCache().save(image, new ByteArrayInputStream(new byte[]{1, 2}), null);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.cache).performClick();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertNull(replies.getAsString("http://api.example/user/info#post#user_id=2"));
        assertNull(CacheUtils.getList("history_movie", List.class));
        // The disk cache still hands back a File for the address, but after the clear that file no
        // longer exists.
        assertFalse(ImageLoader.getInstance().getDiskCache().get(image).exists());
    }

    @Test
    public void feedbackIsKeptInTheConversation() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.feedback).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // A new FeedbackAgent on the same context reads the same default conversation. So its id
        // must match the one the intent carries, and its reply list must end with what the screen
        // sent.
        FeedbackAgent agent = new FeedbackAgent(settings);
        assertEquals(agent.getDefaultConversation().getId(), intent.getStringExtra("conversation_id"));
        ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
        View page = feedback.get().findViewById(R.id.container);
        // The page's first EditText and first Button in depth-first order are used as the reply
        // field and the send button.
        find(page, EditText.class).setText("希望多些老电影");
        find(page, Button.class).performClick();
        List<FeedbackAgent.Reply> replies = agent.getDefaultConversation().getReplyList();
        assertEquals("希望多些老电影", replies.get(replies.size() - 1).content);

        // Made again from its saved state, the screen still takes a new intent.
        Bundle saved = new Bundle();
        // The state is saved and the screen torn down. A new screen is set up from that bundle and
        // then given the intent again through newIntent. Its list must still end with the sent
        // reply, shown with "我：" in front.
        feedback.saveInstanceState(saved).pause().stop().destroy();
        feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup(saved).newIntent(intent);
        ListView shown = find(feedback.get().findViewById(R.id.container), ListView.class);
        assertEquals("我：希望多些老电影", shown.getAdapter().getItem(shown.getCount() - 1));
    }

    @Test
    public void thanksOpensTheWebPage() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.thanks).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("致谢", UserTest.text(web.findViewById(R.id.topbar), R.id.top_title));
        WebView page = web.findViewById(R.id.web);
        // The WebView shadow records the last address given to loadUrl.
        assertEquals("https://docs.example/thanks", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void updateSaysLatestOrOffersTheNewVersion() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.update).performClick();
        // With no update set, the click ends in the "已是最新版本" toast. waitFor runs frames until that
        // toast is the latest one.
        TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Once an UpdateResponse is set, the same click instead shows an alert dialog whose title
        // carries version 1.1.
        UmengUpdateAgent.setUpdate(new UpdateResponse("1.1", "新增评论", "http://download.example/app"));
        settings.findViewById(R.id.update).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void logOutClearsTheSessionAndShowsTheLoginButtons() {
        SettingsActivity settings = openSettings();
        // Log out finishes settings with RESULT_OK and removes the stored user.
        settings.findViewById(R.id.btn_logout).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertNull(AccountUtils.getUserInfo(settings));

        // Handing that result to MainActivity makes it start SplashActivity and finish itself.
        shadowOf(main).receiveResult(settingsIntent, Activity.RESULT_OK, null);
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(main.isFinishing());
        SplashActivity login = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // Two seconds on the clock let the splash run its delayed steps. With the session gone,
        // the sina login button shows and the splash stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_sina).getVisibility());
        assertFalse(login.isFinishing());
    }
}
