package com.welrarix.unicom.SmartHome.po;

import android.content.Context;
import android.util.Log;

import com.welrarix.unicom.SmartHome.utils.LogUtil;

/**
 * 全局异常处理: logs an uncaught exception, then hands it to the handler that was installed
 * before (which ends the process as usual).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler mInstance = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return mInstance;
	}

	public void init(Context context) {
		// A second init (new Application in the same process) must not chain the handler to
		// itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.e(thread.getName() + " crashed: " + Log.getStackTraceString(ex));
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
