/*
 * Data access for alarm message records: binds the generic TemplateDAO to SHomeAlarmMessageInfo
 * and to a fresh BaseDBHelper built from the given context.
 */
package com.welrarix.unicom.SmartHome.sqlite.dao;

import android.content.Context;

import com.welrarix.sqlite.dao.TemplateDAO;
import com.welrarix.unicom.SmartHome.sqlite.BaseDBHelper;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeAlarmMessageInfo;

/**
 * @项目名称: SmartHome 
 * @包名：com.welrarix.unicom.SmartHome.sqlite.dao 
 * @类名：SHomeAlarmMessageInfoDao 
 * @功能说明: 数据库操作
 */
public class SHomeAlarmMessageInfoDao extends
		TemplateDAO<SHomeAlarmMessageInfo> {
	public SHomeAlarmMessageInfoDao(Context context) {
		super(new BaseDBHelper(context));
	}

}
