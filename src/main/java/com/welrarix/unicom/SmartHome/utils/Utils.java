package com.welrarix.unicom.SmartHome.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工具类
 */
public class Utils {

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 手机的IMEI; "" when the device does not give it (no telephony or no permission).
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = manager.getDeviceId();
		} catch (Exception e) {
			LogUtil.e("getIMEI:" + e.getMessage());
		}
		return imei == null ? "" : imei;
	}

	/**
	 * dp 转 px
	 */
	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/**
	 * Tab indicator: the label centred in the tab.
	 */
	public static View createTabView(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		int padding = dipToPx(context, 10);
		view.setPadding(0, padding, 0, padding);
		view.setText(text);
		return view;
	}

	/**
	 * The current time as a query start time, e.g. "2015-03-08 14:05:09".
	 */
	public static String getDateNonce() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
