/*
 * Shows each string in the list as one text row, using the platform's simple_list_item_1 layout.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 房间编辑列表适配器：每行显示一个传感器名称
 */
public class RoomEditAdapter extends ArrayAdapter<String> {

	public RoomEditAdapter(Context context, List<String> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
