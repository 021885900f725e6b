/*
 * A TextView whose only addition is a constructor taking a Context.
 */
package com.welrarix.unicom.SmartHome.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * 时间滚轮的一项
 */
public class ShomeWheelTextView extends TextView {
	public ShomeWheelTextView(Context context) {
		super(context);
	}
}
