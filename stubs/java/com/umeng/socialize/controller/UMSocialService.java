package com.umeng.socialize.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for the Umeng social SDK's UMSocialService: sign-in, profile, share and follow with
 * no platform behind them.
 * <p>
 * Signing in to a platform succeeds when the profiles file holds a profile for it: every key
 * "&lt;platform&gt;.&lt;name&gt;" (platform as {@link SHARE_MEDIA#getKey()}, e.g. "sina.uid") gives the
 * entry "&lt;name&gt;" of that platform's profile. An empty or missing profile fails the sign-in. The
 * file is read at each use, from the path in the system property "umeng.social.profiles", else
 * stubs/social-profiles.properties under the working directory, as UTF-8.
 * <p>
 * Shares and follows always succeed and are kept, in order, in {@link #getRecords()}.
 */
public class UMSocialService {
    public static final int STATUS_OK = 200;
    public static final int STATUS_FAILED = -1;

    public static final String PROFILES_PROPERTY = "umeng.social.profiles";
    public static final String PROFILES_FILE = "stubs/social-profiles.properties";

    /** One share or follow, as it was asked for. */
    public static final class Record {
        /** "share" or "follow". */
        public final String action;
        public final SHARE_MEDIA platform;
        /** The shared text, or the followed account ids joined by ",". */
        public final String content;
        /** The shared image, null for a follow or a text-only share. */
        public final Bitmap image;

        Record(String action, SHARE_MEDIA platform, String content, Bitmap image) {
            this.action = action;
            this.platform = platform;
            this.content = content;
            this.image = image;
        }
    }

    /** Holds one sign-in handler per platform, found by its request code. */
    public final class Config {
        private final Map<Integer, UMSsoHandler> handlers = new HashMap<>();

        Config() {
            for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
                handlers.put(platform.getReqCode(), new UMSsoHandler(UMSocialService.this, platform));
            }
        }

        public UMSsoHandler getSsoHandler(int requestCode) {
            return handlers.get(requestCode);
        }
    }

    private final SocializeEntity entity;
    private final Config config;
    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);
    private final List<Record> records = new ArrayList<>();
    private String shareContent;
    private Bitmap shareImage;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
        config = new Config();
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Signs in to the platform: onStart now, then onComplete, or onError when the profiles file has
     * no profile for it, on the main thread. A result passed to the platform's handler before then
     * ends the sign-in at once (RESULT_OK completes it, anything else cancels it).
     */
    public void doOauthVerify(Context context, SHARE_MEDIA platform,
                              SocializeListeners.UMAuthListener listener) {
        config.getSsoHandler(platform.getReqCode()).authorize(listener);
    }

    /** Called by the handler when a sign-in completes; false when the platform has no profile. */
    public synchronized boolean authorize(SHARE_MEDIA platform) {
        if (loadProfile(platform).isEmpty()) {
            authorized.remove(platform);
            return false;
        }
        authorized.add(platform);
        return true;
    }

    /**
     * Hands back the signed-in platform's profile on the main thread: status 200 and the profile,
     * or STATUS_FAILED and null when the platform is not signed in or its profile is gone.
     */
    public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> profile;
                synchronized (UMSocialService.this) {
                    profile = authorized.contains(platform) ? loadProfile(platform)
                            : Collections.<String, String>emptyMap();
                }
                if (profile.isEmpty()) {
                    listener.onComplete(STATUS_FAILED, null);
                } else {
                    listener.onComplete(STATUS_OK, profile);
                }
            }
        });
    }

    public synchronized void setShareContent(String content) {
        shareContent = content;
    }

    public synchronized void setShareImage(Bitmap image) {
        shareImage = image;
    }

    /** Shares the current content and image to the platform; listener may be null. */
    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        if (listener != null) listener.onStart();
        synchronized (this) {
            records.add(new Record("share", platform, shareContent, shareImage));
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(platform, STATUS_OK, entity);
                }
            });
        }
    }

    /** Follows the given accounts on the platform. */
    public void follow(Context context, SHARE_MEDIA platform,
                       final SocializeListeners.MulStatusListener listener, final String... uids) {
        listener.onStart();
        synchronized (this) {
            records.add(new Record("follow", platform, String.join(",", uids), null));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new MultiStatus(STATUS_OK, uids), STATUS_OK, entity);
            }
        });
    }

    /** Every share and follow so far, oldest first. */
    public synchronized List<Record> getRecords() {
        return new ArrayList<>(records);
    }

    /** Runs the task on the main thread, after the current one. */
    public void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** The platform's profile as the profiles file holds it now; empty if there is none. */
    public static Map<String, String> loadProfile(SHARE_MEDIA platform) {
        String path = System.getProperty(PROFILES_PROPERTY, PROFILES_FILE);
        Properties properties = new Properties();
        File file = new File(path);
        if (file.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file),
                    StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                properties.clear();
            }
        }
        String prefix = platform.getKey() + ".";
        Map<String, String> profile = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            String value = properties.getProperty(key).trim();
            if (key.startsWith(prefix) && key.length() > prefix.length() && !value.isEmpty()) {
                profile.put(key.substring(prefix.length()), value);
            }
        }
        return profile;
    }
}
