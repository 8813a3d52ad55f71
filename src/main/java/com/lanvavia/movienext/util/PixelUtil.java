/*
 * Converts between dp, sp and pixels using the display metrics of either the application context
 * captured at class load or a caller-supplied context. dp conversions scale by densityDpi over the
 * 160 dpi baseline. sp conversions scale by scaledDensity, which also carries the user's font size
 * setting.
 */
package com.lanvavia.movienext.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.lanvavia.movienext.MyApp;

/**
 * 用来帮助转换DIP/SP与像素点的转换
 * 
 * 
 */
public class PixelUtil {

	private static Context appContext = MyApp.getInstance();

	/**
	 * Converts dip to pixel
	 */
	public static int dp2px(float dipValue) {

		float scale = appContext.getResources().getDisplayMetrics().densityDpi;
		// Adding 0.5 before the int cast rounds positive results to nearest; at 480 dpi, 10 dp
		// gives 3 * 10 + 0.5 = 30.5, cast to 30.
		return (int) (scale / DisplayMetrics.DENSITY_DEFAULT * dipValue + 0.5f);
	}

	public static int dp2px(float dipValue, Context context) {

		float scale = context.getResources().getDisplayMetrics().densityDpi;
		return (int) (scale / DisplayMetrics.DENSITY_DEFAULT * dipValue + 0.5f);
	}

	/**
	 * converts pixel to dip
	 */
	public static int px2dp(float pxValue) {
		float scale = appContext.getResources().getDisplayMetrics().densityDpi;
		// Inverse of dp2px: at 480 dpi, 45 px gives 160 * 45 / 480 + 0.5 = 15.5, cast to 15.
		return (int) (DisplayMetrics.DENSITY_DEFAULT * pxValue / scale + 0.5f);
	}

	public static int px2dp(float pxValue, Context context) {
		float scale = context.getResources().getDisplayMetrics().densityDpi;
		return (int) (DisplayMetrics.DENSITY_DEFAULT * pxValue / scale + 0.5f);
	}

	/**
	 * converts sp to pixel
	 */
	public static int sp2px(float spValue) {

		// Only the sp2px overloads fall back to the system resources when no context is available.
		float fontScale = appContext == null ? Resources.getSystem().getDisplayMetrics().scaledDensity
				: appContext.getResources()
						.getDisplayMetrics().scaledDensity;
		return (int) (fontScale * spValue + 0.5f);
	}

	public static int sp2px(float spValue, Context context) {

		float fontScale = context == null ? Resources.getSystem().getDisplayMetrics().scaledDensity
				: context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (fontScale * spValue + 0.5f);
	}

	/**
	 * converts pixel to sp
	 */
	public static int px2sp(float pxValue) {
		float fontScale = appContext.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int px2sp(float pxValue, Context context) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}
}
