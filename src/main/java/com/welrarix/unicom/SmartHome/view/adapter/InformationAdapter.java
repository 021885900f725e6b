/*
 * Reuses RoomAdapter unchanged, fixing its mode to RoomAdapter.INVISIBLE_MODE and passing -1 as
 * the last argument.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.content.Context;
import android.os.Handler;

import java.util.List;

/**
 * 住所列表适配器：与房间列表的行相同，点击名称发送what=0（修改），点击删除发送what=1（删除），
 * 消息中带有行号"position"
 */
public class InformationAdapter extends RoomAdapter {

	public InformationAdapter(Context context, List<String> list, Handler handler) {
		super(context, list, handler, RoomAdapter.INVISIBLE_MODE, -1);
	}
}
