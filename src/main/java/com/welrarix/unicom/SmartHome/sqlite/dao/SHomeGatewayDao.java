/*
 * Binds the generic TemplateDAO to SHomeGateway rows, opening the shared SHOME.db through a new
 * BaseDBHelper built from the caller's context.
 */
package com.welrarix.unicom.SmartHome.sqlite.dao;

import android.content.Context;

import com.welrarix.sqlite.dao.TemplateDAO;
import com.welrarix.unicom.SmartHome.sqlite.BaseDBHelper;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeGateway;

/**
 * @项目名称: SmartHome
 * @包名：com.welrarix.unicom.SmartHome.sqlite.dao
 * @类名：SHomeGatewayDao
 * @功能说明: 数据库操作
 */
public class SHomeGatewayDao extends TemplateDAO<SHomeGateway> {
	public SHomeGatewayDao(Context context) {
		super(new BaseDBHelper(context));
	}
}
