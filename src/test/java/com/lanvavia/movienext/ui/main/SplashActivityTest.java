/*
 * Robolectric tests of signing in from the splash screen. launch runs the splash and moves the
 * clock past its delay, and tap delivers real touch events to a button. Outcomes are checked
 * through several sources: the started intent, the AccountUtils session, toasts, dialogs and the
 * server's users list. Tests that need a different social profile call useProfiles, which writes a
 * temporary properties file and sets the umeng.social.profiles system property. restoreProfiles
 * clears that property and deletes the file after each test.
 */
package com.lanvavia.movienext.ui.main;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.TestSupport;
import com.lanvavia.movienext.model.UserInfo;
import com.lanvavia.movienext.ui.account.UserFragment;
import com.lanvavia.movienext.ui.home.HomeFragment;
import com.lanvavia.movienext.ui.message.MessageFragment;
import com.lanvavia.movienext.ui.movie.MovieFragment;
import com.lanvavia.movienext.util.AccountUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in from the splash screen, against the stand-in server and the social stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * This stays null unless useProfiles ran, and restoreProfiles then deletes nothing.
     */
    private File profiles;

    @Before
    public void setUp() {
        TestSupport.resetServer();
    }

    @After
    public void restoreProfiles() {
        // Clearing the property makes later tests use the default profiles again.
        System.clearProperty("umeng.social.profiles");
        if (profiles != null) profiles.delete();
    }

    /** Points the social stand-in at a profiles file holding only these lines. */
    private void useProfiles(String lines) throws Exception {
        profiles = File.createTempFile("profiles", ".properties");
        Files.write(profiles.toPath(), lines.getBytes(StandardCharsets.UTF_8));
        System.setProperty("umeng.social.profiles", profiles.getPath());
    }

    /** Launches the splash as the launcher does and lets its delay pass. */
    private static SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor runs every main-looper task posted to run within the next second, which covers
        // the splash's delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    /** A finger's tap: down and up inside the view, delivered as touch events. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The down and up events share a down time and arrive 80 ms apart at point (10, 10).
        // Unlike performClick, they pass through the view's touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling runs whatever the tap posted to the main looper before the test checks the
        // outcome.
        shadowOf(getMainLooper()).idle();
    }

    private static void assertButtonsBack(SplashActivity splash) {
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_sina).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_wechat).getVisibility());
        // getLatestDialog must not be null here, so the sign-in attempt has to have shown a dialog
        // at some point.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AccountUtils.isLogin(splash));
        // A null next intent means the splash started no activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void weChatSignInStoresTheSessionAndOpensMain() {
        final SplashActivity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_wechat).getVisibility());

        tap(splash.findViewById(R.id.btn_wechat));
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The server made an account for the WeChat profile; the app keeps it as the session.
        UserInfo user = AccountUtils.getUserInfo(splash);
        assertEquals("小满看电影", user.getUsername());
        JsonElement created = null;
        for (JsonElement u : JsonParser.parseString(TestSupport.serverState()).getAsJsonObject().getAsJsonArray("users")) {
            // The user row is matched by a substring of its serialized JSON. The last match wins.
            if (u.toString().contains("\"uid\":\"wx_o6zAJs3KxGcR\"")) created = u;
        }
        // The stored session must carry the id of the row the server created.
        assertEquals(user.getId(), created.getAsJsonObject().get("id").getAsInt());

        // The four tabs, each opened as a tap on it does, show their pages.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        int[] tabs = {R.string.tab_home, R.string.tab_movie, R.string.tab_message, R.string.tab_account};
        Class<?>[] pages = {HomeFragment.class, MovieFragment.class, MessageFragment.class, UserFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tabHost.setCurrentTab(i);
            // A frame after each tab switch lets the fragment transaction commit before the page
            // is looked up.
            TestSupport.frame();
            Fragment page = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(tabs[i]));
            assertEquals(pages[i], page.getClass());
            assertTrue(page.isVisible());
        }
    }

    @Test
    public void storedSessionGoesStraightToMain() {
        TestSupport.signIn(2);
        SplashActivity splash = launch();

        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // With a stored session the sign-in buttons stay INVISIBLE while the splash forwards to
        // main.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.btn_sina).getVisibility());
    }

    @Test
    public void untickedTermsBoxMakesTheButtonsDoNothing() {
        SplashActivity splash = launch();
        // One click toggles the box, and the test relies on it ending up unticked.
        splash.findViewById(R.id.terms_check).performClick();

        tap(splash.findViewById(R.id.btn_sina));
        tap(splash.findViewById(R.id.btn_wechat));

        // A null latest dialog means no dialog was shown at all during this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(AccountUtils.isLogin(splash));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedAuthorisationShowsTheToastAndTheButtons() throws Exception {
        // The file defines only weixin keys, while the tap is on btn_sina.
        useProfiles("weixin.platform=weixin\nweixin.uid=wx_1\n");
        SplashActivity splash = launch();

        tap(splash.findViewById(R.id.btn_sina));

        // No waitFor is used, so the toast must already be shown when tap's idle returns.
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertButtonsBack(splash);
    }

    @Test
    public void refusedLoginShowsTheToastAndTheButtons() throws Exception {
        // Without a uid the server answers code 1.
        useProfiles("sina.platform=sina\nsina.username=无名\n");
        final SplashActivity splash = launch();

        tap(splash.findViewById(R.id.btn_sina));
        // The refusal comes from the server's answer, so the test waits for the toast instead of
        // checking it at once.
        TestSupport.waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));

        assertButtonsBack(splash);
    }

    @Test
    public void termsTextOpensTheTermsPage() {
        SplashActivity splash = launch();
        splash.findViewById(R.id.terms_text).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, next).setup().get();
        // The terms page must load the terms.html file bundled in the app's assets.
        assertEquals("file:///android_asset/terms.html",
                shadowOf((android.webkit.WebView) terms.findViewById(R.id.web)).getLastLoadedUrl());
    }
}
