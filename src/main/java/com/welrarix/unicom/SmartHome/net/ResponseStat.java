/*
 * Request outcome statuses whose toString returns their display text, which NetTask passes to
 * onError.
 */
package com.welrarix.unicom.SmartHome.net;

/**
 * 响应状态码
 *
 */
public enum ResponseStat {
	SUCCESS("请求成功"),
	NO_NETWORK("没有网络"),
	NETWORK_ERROR("网络异常"),
	TIME_OUT("链接超时"),
	NOT_FOUND("找不到服务"),
	SERVICE_ERROR("服务器异常");

	private String value;

	private ResponseStat(String value) {
		this.value = value;
	}
	@Override
	public String toString() {
		return value;
	}

}
