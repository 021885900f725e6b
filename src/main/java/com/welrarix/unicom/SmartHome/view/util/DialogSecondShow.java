/*
 * Adds nothing to Dialog and only passes the context and theme to the platform constructor.
 */
package com.welrarix.unicom.SmartHome.view.util;

import android.app.Dialog;
import android.content.Context;

/**
 * 二级提示框：消息配置界面持有它，确认和取消按钮都只把它关闭
 */
public class DialogSecondShow extends Dialog {

	public DialogSecondShow(Context context, int theme) {
		super(context, theme);
	}
}
