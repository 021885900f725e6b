/*
 * Binds the generic TemplateDAO to SHomePlace rows, opening the shared SHOME.db through a new
 * BaseDBHelper built from the caller's context.
 */
package com.welrarix.unicom.SmartHome.sqlite.dao;

import android.content.Context;

import com.welrarix.sqlite.dao.TemplateDAO;
import com.welrarix.unicom.SmartHome.sqlite.BaseDBHelper;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomePlace;

/**
 * @项目名称: SmartHome 
 * @包名：com.welrarix.unicom.SmartHome.sqlite.dao 
 * @类名：SHomePlaceDao 
 * @功能说明: 数据库操作
 */
public class SHomePlaceDao extends TemplateDAO<SHomePlace> {
	public SHomePlaceDao(Context context) {
		super(new BaseDBHelper(context));
	}

}
