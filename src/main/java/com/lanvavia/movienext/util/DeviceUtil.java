/*
 * Reads the display width in pixels from the given context's resources.
 */
package com.lanvavia.movienext.util;

import android.content.Context;

public class DeviceUtil {

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
