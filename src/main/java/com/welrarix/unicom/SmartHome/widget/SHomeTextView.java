/*
 * TextView that always reports itself focused, so a marquee ellipsis keeps scrolling even when the
 * view has no real focus.
 */
package com.welrarix.unicom.SmartHome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 用于跑马灯的textview
 */
public class SHomeTextView extends TextView {
	public SHomeTextView(Context context) {
		super(context);
	}

	public SHomeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returning true makes the marquee run regardless of actual focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
