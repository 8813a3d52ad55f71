/*
 * Shows short or long toasts through one shared Toast, so a new message replaces the text on
 * screen instead of queuing behind the previous one.
 */
package com.lanvavia.movienext.util;

import android.content.Context;
import android.widget.Toast;

import com.lanvavia.movienext.MyApp;

/**
 * Desc:提示类
 */
public class ToastUtils {
    private static Toast toast;

    public static void shortT(int resId) {
        shortT(MyApp.getInstance(), MyApp.getInstance().getResources().getString(resId));
    }

    public static void shortT(Context context, int resId) {
        shortT(context, context.getResources().getString(resId));
    }

    public static void shortT(Context context, String content) {
        if (toast == null) {
            // Built from the application context so the cached toast does not hold a reference to
            // an activity.
            toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.setText(content);
            // The duration is reset on each call because the shared toast may last have been shown
            // as long.
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void longT(Context context, int resId) {
        longT(context, context.getResources().getString(resId));
    }

    public static void longT(Context context, String content) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_LONG);
            toast.show();
        } else {
            toast.setText(content);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
