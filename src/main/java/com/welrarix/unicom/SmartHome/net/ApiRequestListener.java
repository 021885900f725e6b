/*
 * Callback that NetTask uses to report a request's result or error text.
 */
package com.welrarix.unicom.SmartHome.net;

/**
 * 获取服务中心响应接口
 *
 */
public interface ApiRequestListener {
	public void onSuccess(int requestCode, Object data);
	public void onError(int requestCode, Object data);
}
