/*
 * Has no drawing or measuring of its own, so it only takes up layout space like a plain View.
 */
package com.welrarix.unicom.SmartHome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 小时/天/周图表的占位视图；曲线由同一界面的WebView页面画出。
 */
public class SHomeChartView extends View {
	public SHomeChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
