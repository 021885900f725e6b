package com.welrarix.unicom.SmartHome.view.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 网关下的传感器列表适配器：与设备列表的行相同（图标、房间-名称、状态文字），只显示状态文字，
 * 没有开关，所以不需要Session
 */
public class GatewaySensorAdapter extends GatewayTypeQueryListViewAdapter {

	/** buttomState 1 shows html_value as text and hides the switch. */
	private static final int STATE_TEXT = 1;

	public GatewaySensorAdapter(Context context, List<Map<String, String>> list) {
		super(context, list, STATE_TEXT, null);
	}
}
