/*
 * Callback pair like ApiRequestListener, but onError receives a String message.
 */
package com.welrarix.unicom.SmartHome.net;

/**
 * 响应结果
 *
 */
public interface ResponseListener {
	public void onSuccess(int requestCode, Object data);
	public void onError(int requestCode, String message);
}
