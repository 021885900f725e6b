/*
 * Application subclass that builds the process-wide Session at startup and installs the crash
 * handler. It also keeps a list of activities so that exit() can finish them together. Activities
 * must call addActivity and removeActivity themselves, because exit() finishes only those still in
 * the list.
 */
package com.welrarix.unicom.SmartHome;

import android.app.Activity;
import android.app.Application;

import com.welrarix.unicom.SmartHome.po.CrashHandler;
import com.welrarix.unicom.SmartHome.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

	private List<Activity> mList = new LinkedList<Activity>();
	private Session session;
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Session.get caches the instance it creates here, so later Session.get calls anywhere
		// return this same object.
		session = Session.get(this);

		CrashHandler.getInstance().init(getApplicationContext());
	}

	public Session getSession() {
		return session;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		LogUtil.d(getClassName() + " onTerminate() invoked!");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.d(getClassName() + " onLowMemory() invoked!");
	}

	
	private String getClassName() {
		return this.getClass().getSimpleName();

	}

	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	// 移除结束的Activity
	public void removeActivity(Activity activity) {
		if (!mList.isEmpty()) {
			mList.remove(activity);
		}
	}

	// 遍历所有Activity并finish
	public void exit() {
		try {
			// A runtime exception from one finish() call ends the loop, so later activities are
			// left running and the exception is only logged.
			for (Activity activity : mList) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
