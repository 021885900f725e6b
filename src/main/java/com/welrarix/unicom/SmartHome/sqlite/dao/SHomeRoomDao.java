/*
 * Binds the generic TemplateDAO to SHomeRoom rows, opening the shared SHOME.db through a new
 * BaseDBHelper built from the caller's context.
 */
package com.welrarix.unicom.SmartHome.sqlite.dao;

import android.content.Context;

import com.welrarix.sqlite.dao.TemplateDAO;
import com.welrarix.unicom.SmartHome.sqlite.BaseDBHelper;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeRoom;

/**
 * @项目名称: SmartHome
 * @包名：com.welrarix.unicom.SmartHome.sqlite.dao
 * @类名：SHomeRoomDao
 * @功能说明: 房间表信息
 */
public class SHomeRoomDao extends TemplateDAO<SHomeRoom> {
	public SHomeRoomDao(Context context) {
		super(new BaseDBHelper(context));
	}
}
