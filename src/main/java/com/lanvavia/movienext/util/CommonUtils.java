/*
 * Two unrelated UI helpers: a process-wide tap debounce kept in one static timestamp, and hiding
 * the soft keyboard from a view's window or an activity's window.
 */
package com.lanvavia.movienext.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtils {

    private static final long FAST_CLICK_INTERVAL_MS = 500;

    /**
     * All callers share this value, so a tap on one control also blocks taps on any other for 500
     * ms; it starts at 0, which lets the first call through.
     */
    private static long lastClickTime;

    /**
     * True when called again within FAST_CLICK_INTERVAL_MS of the last call that returned false.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * With a null view the activity's window is used.
     */
    public static void hideSoftInput(Context context, View view) {
        IBinder token = null;
        if (view != null) {
            token = view.getWindowToken();
        } else if (context instanceof Activity) {
            token = ((Activity) context).getWindow().getDecorView().getWindowToken();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Without a view or an Activity context there is no token, and nothing is hidden.
        if (token != null && imm != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }
}
