package com.welrarix.unicom.SmartHome.utils;

import android.util.Log;

/**
 * 日志工具类: every message goes out under one tag. A null message (e.g. an exception's
 * getMessage()) is logged as "null".
 */
public class LogUtil {

	public static final String TAG = "SHome";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
