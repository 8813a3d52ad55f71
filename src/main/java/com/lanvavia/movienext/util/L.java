/*
 * Provides static logging helpers for each level. They resolve string resources through the
 * application context or expand format strings. Every public method then routes its message to one
 * private sink, log, so output for the whole app is controlled in that single place.
 */
package com.lanvavia.movienext.util;

import android.content.Context;
import android.util.Log;

import com.lanvavia.movienext.MyApp;

/**
 * 调试信息输出
 * 
 * 
 */

@SuppressWarnings("unused" )
public class L {

	private final static String LOG_TAG = "log";

	/**
	 * Captured once when the class first loads; every resId overload reads its resources through
	 * this object.
	 */
	private static Context appContext = MyApp.getInstance();

	/**
	 * Takes a fixed frame, index 3, of the current thread's stack trace, so calling it through
	 * another helper shifts which method's name comes back.
	 */
	public static String getCurrentMethodName() {
		return Thread.currentThread().getStackTrace()[3].getMethodName();
	}

	public static void v(String tag, int resId) {
		log(Log.VERBOSE, tag, appContext.getResources().getString(resId));
	}

	public static void v(String tag, String msg) {
		log(Log.VERBOSE, tag, msg);
	}

	public static void v(String tag, String msg, Object... args) {
		logFormatted(Log.VERBOSE, tag, msg, args);
	}

	public static void d(String tag, int resId) {
		log(Log.DEBUG, tag, appContext.getResources().getString(resId));
	}

	public static void d(String tag, String msg) {
		log(Log.DEBUG, tag, msg);
	}

	public static void d(String tag, String msg, Object... args) {
		logFormatted(Log.DEBUG, tag, msg, args);
	}

	public static void i(String tag, int resId) {
		log(Log.INFO, tag, appContext.getResources().getString(resId));
	}

	public static void i(String tag, String msg) {
		log(Log.INFO, tag, msg);
	}

	public static void i(String tag, String msg, Object... args) {
		logFormatted(Log.INFO, tag, msg, args);
	}

	public static void w(String tag, int resId) {
		log(Log.WARN, tag, appContext.getResources().getString(resId));
	}

	public static void w(String tag, String msg) {
		log(Log.WARN, tag, msg);
	}

	public static void e(String tag, int resId) {
		log(Log.ERROR, tag, appContext.getResources().getString(resId));
	}

	public static void e(String tag, String msg) {
		log(Log.ERROR, tag, msg);
	}

	private static void logFormatted(int logLevel, String tag, String msg,
			Object... args) {
		// msg is used as the format string, so a literal percent sign in it must be written as %%
		// or format may throw; formatting runs even though the sink discards the result.
		msg = String.format(msg, args);
		log(logLevel, tag, msg);
	}

	// Output is disabled: messages are discarded.
	private static void log(int logLevel, String tag, String msg) {
	}
}
