/*
 * Binds the generic TemplateDAO to SHomeSensor rows, opening the shared SHOME.db through a new
 * BaseDBHelper built from the caller's context.
 */
package com.welrarix.unicom.SmartHome.sqlite.dao;

import android.content.Context;

import com.welrarix.sqlite.dao.TemplateDAO;
import com.welrarix.unicom.SmartHome.sqlite.BaseDBHelper;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeSensor;

/**
 * @项目名称: SmartHome
 * @包名：com.welrarix.unicom.SmartHome.sqlite.dao
 * @类名：SHomeSensorDao
 * @功能说明: 传感器表信息
 */
public class SHomeSensorDao extends TemplateDAO<SHomeSensor> {
	public SHomeSensorDao(Context context) {
		super(new BaseDBHelper(context));
	}

}
