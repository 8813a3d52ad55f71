package com.lanvavia.movienext.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvavia.movienext.model.UserInfo;

/**
 * The signed-in session. The account is kept as JSON in its own preferences file, so it survives a
 * restart and is not touched when the caches are cleared.
 */
public final class AccountUtils {

    private static final String PREFS_NAME = "account";
    private static final String KEY_USER_INFO = "user_info";

    private AccountUtils() {
    }

    /**
     * Kept apart from other preferences; MODE_PRIVATE keeps the file to this app.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Written with commit(), so the session is on disk before the caller moves on.
     */
    public static void login(Context context, UserInfo userInfo) {
        getPrefs(context).edit().putString(KEY_USER_INFO, GsonUtils.toJson(userInfo)).commit();
    }

    public static void logout(Context context) {
        // commit() so the session is gone from disk before the caller continues.
        getPrefs(context).edit().remove(KEY_USER_INFO).commit();
    }

    /**
     * Returns null when nobody is signed in.
     */
    public static UserInfo getUserInfo(Context context) {
        // Parses the JSON on every call; getUserId and isAdmin each parse it again.
        String json = getPrefs(context).getString(KEY_USER_INFO, null);
        return json == null ? null : GsonUtils.fromJson(json, UserInfo.class);
    }

    public static boolean isLogin(Context context) {
        return getUserInfo(context) != null;
    }

    /**
     * Returns 0 when nobody is signed in.
     */
    public static int getUserId(Context context) {
        UserInfo userInfo = getUserInfo(context);
        return userInfo == null ? 0 : userInfo.getId();
    }

    public static boolean isAdmin(Context context) {
        UserInfo userInfo = getUserInfo(context);
        // False when signed out as well as for non-admins.
        return userInfo != null && userInfo.isAdmin();
    }
}
