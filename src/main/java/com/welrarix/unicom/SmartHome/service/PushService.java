package com.welrarix.unicom.SmartHome.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.UDPClient.UDPClientDemo;
import com.elterix.home.app.UserInfo;

/**
 * @项目名称: SmartHome
 * @包名：com.welrarix.unicom.SmartHome.service
 * @类名：PushService
 * @功能说明:推送报警信息
 */
public class PushService extends Service {
	public static final String TAG = "SHome";

	static UDPClientDemo udpClient = null;
	private static Context context;
	private static UserInfo info;
	private static Session session;

	/**
	 * Stores the user info, session and context in static fields before starting the service,
	 * because the worker thread in onStart reads them; they must be set first.
	 */
	public static void actionStart(Context ctx, UserInfo info, Session session) {
		PushService.info = info;
		PushService.context = ctx;
		PushService.session = session;
		Intent i = new Intent(ctx, PushService.class);
		ctx.startService(i);
	}

	public static void actionStop(Context ctx) {
		Intent i = new Intent(ctx, PushService.class);
		ctx.stopService(i);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e(TAG, "onStart...");
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// Started again while running: the client before this one stops first.
					if (udpClient != null) {
						udpClient.close();
					}
					udpClient = new UDPClientDemo(context, info, session,PushService.this);
					udpClient.login();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		super.onStart(intent, startId);
		// Login runs on its own thread so onStart returns at once. Any exception is only printed,
		// which can leave udpClient null.
		new Thread(runnable).start();
	}

	public void onDestroy() {
		Log.e(TAG, "onDestroy...");
		super.onDestroy();
		// the client may not exist yet if the worker thread has not run or failed
		if (udpClient != null) {
			udpClient.close();
		}
	}
}
