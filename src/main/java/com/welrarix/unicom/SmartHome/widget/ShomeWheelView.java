/*
 * Exposes the inherited cyclic flag; setting it requests a layout so items are placed again with
 * or without wrap-around.
 */
package com.welrarix.unicom.SmartHome.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 时间滚轮（小时/分钟），可设为循环滚动
 */
public class ShomeWheelView extends ShomeTosGallery {
	public ShomeWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
		requestLayout();
	}
}
