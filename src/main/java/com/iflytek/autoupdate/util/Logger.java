/*
 * Wraps android.util.Log. Verbose and debug output is dropped unless setDebugMode(true) has been
 * called; info, warn and error always reach Log.
 */
package com.iflytek.autoupdate.util;

import android.util.Log;

/**
 * SDK日志输出，debug和log级别只在调试模式下输出
 */
public class Logger {
	/**
	 * One static flag shared by every caller; it stays false until setDebugMode changes it.
	 */
	private static boolean debugMode = false;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void log(String tag, String msg) {
		if (debugMode) {
			Log.v(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (debugMode) {
			Log.d(tag, msg);
		}
	}

	public static void debug(String tag, String msg, Throwable tr) {
		if (debugMode) {
			Log.d(tag, msg, tr);
		}
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
