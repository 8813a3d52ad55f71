package com.lanvavia.movienext;

import android.os.Looper;
import android.view.View;

import com.lanvavia.movienext.model.UserInfo;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.GsonUtils;
import com.lanvavia.movienext.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in server's state, a signed-in session, and running the main
 * looper as a phone would until the app's asynchronous requests have answered.
 */
public final class TestSupport {

    /** The app's HTTP client while goOffline has put an unreachable one in its place. */
    private static AsyncHttpClient online;

    private TestSupport() {
    }

    /**
     * Reloads the stand-in server's seed data. Also starts the app's statics afresh as a new
     * install would: ButterKnife's clicks, which each click turns off until the looper runs their
     * re-enable (a test that ends right after a click drops that with its looper), ToastUtils'
     * shared toast, which would stay tied to an earlier test's application, RestClient's reply
     * cache, which would show an earlier test's lists, and the image loader, which a list left
     * paused mid-scroll would keep from loading. An earlier test's goOffline ends here too.
     */
    public static void resetServer() {
        resetServer("");
    }

    /** Reloads the seed data with the top-level keys this JSON object names replaced. */
    public static void resetServer(String seedOverride) {
        goOnline();
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null);
        RestClient.clearCache();
        ImageLoader.getInstance().resume();
        http("POST", "http://api.example/__reset", seedOverride);
    }

    /** Takes the server out of reach: every request of the app fails as with no network. */
    public static void goOffline() {
        // Only the first goOffline keeps the app's client. A second call in a row would otherwise
        // keep the unreachable one, and goOnline could never restore it.
        if (online == null) online = ReflectionHelpers.getStaticField(RestClient.class, "client");
        AsyncHttpClient unreachable = new AsyncHttpClient();
        // A host under .invalid never resolves, so each request fails in name lookup, as with no
        // network.
        unreachable.setProxy("offline.invalid", 80);
        // Requests already started keep the client they began with; only later ones fail.
        ReflectionHelpers.setStaticField(RestClient.class, "client", unreachable);
    }

    /**
     * After an offline start: the no-network view shows and stays up once every answer of the
     * failed requests has run; then, back online, its retry loads what the condition waits for and
     * the view closes.
     */
    public static void retryOnceOnline(View loadView, BooleanSupplier loaded) {
        View retry = loadView.findViewById(R.id.retry);
        waitFor(() -> loadView.getVisibility() == View.VISIBLE && retry.getVisibility() == View.VISIBLE);
        try {
            // Wall time for late failure answers from the client's threads; the frame below runs
            // them, and the view must still be up afterwards.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        frame();
        assertEquals(View.VISIBLE, loadView.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Back online before the click, or the retry would fail again.
        goOnline();
        retry.performClick();
        waitFor(loaded);
        assertEquals(View.GONE, loadView.getVisibility());
    }

    /** Gives the app its own HTTP client back after goOffline. */
    public static void goOnline() {
        if (online != null) ReflectionHelpers.setStaticField(RestClient.class, "client", online);
        // Cleared, so a second goOnline does nothing and the next goOffline keeps the client in
        // place at that time.
        online = null;
    }

    /** The stand-in server's whole state as JSON. */
    public static String serverState() {
        return http("GET", "http://api.example/__state", null);
    }

    /** Signs in as a seed user the way the app stores a session after user/login. */
    public static UserInfo signIn(int userId) {
        UserInfo user = user(userId);
        AccountUtils.login(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** A user as the server's user/info describes it. */
    public static UserInfo user(int userId) {
        // The form is sent as given, not encoded, which is enough for a number. A reply without
        // "model" throws NullPointerException below.
        String json = http("POST", "http://api.example/user/info", "user_id=" + userId);
        return GsonUtils.fromJson(
                com.google.gson.JsonParser.parseString(json).getAsJsonObject().get("model").toString(),
                UserInfo.class);
    }

    /**
     * Lets the phone's frames wait for its clock from now on, which frame and waitFor move. A card
     * bound to one post flashes its mark for as long as it shows; frames that moved the clock
     * themselves would keep each idle of the looper (and so each activity's setup) going for ever.
     */
    public static void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Moves the phone's clock by one frame, frames following it from then on, and runs what is due
     * (views attach and lay out on their first frame).
     */
    public static void frame() {
        framesFollowTheClock();
        // 20 ms of looper time per call. It is this clock that posted frames wait for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Runs frames (see frame) until the condition holds; fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is wall time: each pass sleeps 20 ms and moves the looper 20 ms, so there are
        // at most 500 passes, fewer when frames are slow.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                frame();
                // Checked only after a frame, so even a condition that already holds costs exactly
                // one frame.
                if (condition.getAsBoolean()) return;
                // The check comes after the condition, which gets one last look past the deadline.
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** One request to the stand-in server (form may be null); returns the body. */
    public static String http(String method, String address, String form) {
        try {
            // Plain HttpURLConnection, outside the app's client, so goOffline never reaches these
            // calls.
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod(method);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // A reply status of 400 or more makes getInputStream throw; the RuntimeException
            // carries the address.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return body.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new RuntimeException(address, e);
        }
    }
}
