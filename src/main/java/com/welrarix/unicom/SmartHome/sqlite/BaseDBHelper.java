/*
 * Sets up the single SQLite file SHOME.db at schema version 1. It passes the parent helper the
 * five model classes that are mapped to tables.
 */
package com.welrarix.unicom.SmartHome.sqlite;

import android.content.Context;

import com.welrarix.sqlite.dao.SmartDBHelper;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeAlarmMessageInfo;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeGateway;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomePlace;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeRoom;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeSensor;

/**
 * @项目名称: SmartHome   
 * @包名：com.welrarix.unicom.SmartHome.sqlite   
 * @类名：BaseDBHelper 
 * @功能说明:数据库基类   
 */
public class BaseDBHelper extends SmartDBHelper {
	/** 数据库名称 */
	public static final String DATABASE_NAME = "SHOME.db";
	/** 数据库版本 */
	private static final int DATABASE_VERSION = 1;
	/** 数据库映射 */
	private static final Class<?>[] mModelClass = new Class<?>[] {
			SHomePlace.class, SHomeRoom.class,SHomeGateway.class,SHomeSensor.class,SHomeAlarmMessageInfo.class };

	/**
	 * Each DAO below builds its own helper here, so all of them open the same file with the same
	 * table list and version.
	 */
	public BaseDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION, mModelClass);
	}

}
