/*
 * Converts dp and sp values to whole pixels for a context. The dp case is delegated to
 * Utils.dipToPx.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Context;

import com.welrarix.unicom.SmartHome.utils.Utils;

/**
 * dp/sp 转 px
 */
public class DisplayUtil {

	public static int dip2px(Context context, int dipValue) {
		return Utils.dipToPx(context, dipValue);
	}

	public static int sp2px(Context context, int spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 15sp at scale 1.5 gives
		// 23.
		return (int) (spValue * scale + 0.5f);
	}
}
