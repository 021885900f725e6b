/*
 * Base AsyncTask for API calls, where subclasses supply only doRequest, which runs on a background
 * thread after a connectivity check. Any failure becomes a ResponseStat value. onPostExecute sends
 * that value's text to the listener's onError, while any other result goes to onSuccess.
 */
package com.welrarix.unicom.SmartHome.net;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.unicom.SmartHome.view.NetworkUtil;

import java.lang.reflect.UndeclaredThrowableException;

/**
 * API访问异步类
 */
public abstract class NetTask extends AsyncTask<Void, Void, Object> {
	public static final String NO_NETWORK = "没有网络";
	public static final String NET_ERROR = "网络异常";
	public static final String FALSE = "false";
	
	private ApiRequestListener listener;
	private int requestCode;
	private Context context;

	public NetTask(Context context, int requestCode, ApiRequestListener listener) {
		this.context = context;
		this.requestCode = requestCode;
		this.listener = listener;
	}

	
	@Override
	protected final Object doInBackground(Void... params) {
		Object obj;
		// Without a connection, doRequest is never called and the result is NO_NETWORK.
		if (NetworkUtil.isConnectInternet(context)) {
			try {
				ServiceUtils.initClient();
				obj = doRequest();
			} catch (UndeclaredThrowableException ex) {
				ex.printStackTrace();
				// The wrapped cause's message chooses the status, and any unmatched message
				// becomes NETWORK_ERROR.
				String error = ex.getCause().getMessage();
				if ("连接超时".equals(error)) {
					obj = ResponseStat.TIME_OUT;
				} else if ("服务器异常".equals(error)) {
					obj = ResponseStat.SERVICE_ERROR;
				} else {
					obj = ResponseStat.NETWORK_ERROR;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				obj = ResponseStat.NETWORK_ERROR;
			}
		} else {
			obj = ResponseStat.NO_NETWORK;
		}
		return obj;
	}

	public abstract Object doRequest() throws Exception;

	@Override
	protected final void onPostExecute(Object result) {
		if (listener != null) {
			// Results are dropped when the context is a FragmentActivity that is finishing. A
			// doRequest result that is itself a ResponseStat is also reported as an error.
			if (!(context instanceof FragmentActivity && ((FragmentActivity) context).isFinishing()))
				if (result instanceof ResponseStat) {
					listener.onError(requestCode, result.toString());
				} else {
					listener.onSuccess(requestCode, result);
				}
		}
	}
}
