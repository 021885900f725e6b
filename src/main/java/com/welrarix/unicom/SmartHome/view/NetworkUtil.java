/*
 * Reports whether a network connection is available by delegating to Utils.isNetworkAvailable.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Context;

import com.welrarix.unicom.SmartHome.utils.Utils;

/**
 * 网络状态
 */
public class NetworkUtil {

	public static boolean isConnectInternet(Context context) {
		return Utils.isNetworkAvailable(context);
	}
}
