package com.lanvavia.movienext;

import android.os.Looper;

import com.lanvavia.movienext.model.UserInfo;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.GsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stand-in server's state, a signed-in session, and running the main
 * looper as a phone would until the app's asynchronous requests have answered.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Reloads the stand-in server's seed data. */
    public static void resetServer() {
        http("POST", "http://api.example/__reset", "");
    }

    /** The stand-in server's whole state as JSON. */
    public static String serverState() {
        return http("GET", "http://api.example/__state", null);
    }

    /** Signs in as a seed user the way the app stores a session after user/login. */
    public static UserInfo signIn(int userId) {
        String json = http("POST", "http://api.example/user/info", "user_id=" + userId);
        UserInfo user = GsonUtils.fromJson(
                com.google.gson.JsonParser.parseString(json).getAsJsonObject().get("model").toString(),
                UserInfo.class);
        AccountUtils.login(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String http(String method, String address, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod(method);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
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
