package com.welrarix.unicom.SmartHome.view.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

public class GuideBarUtil {

	/** Colour of the steps reached, and of the steps still ahead. */
	private static final int COLOR_DONE = Color.parseColor("#24B1F4");
	private static final int COLOR_TODO = Color.parseColor("#ADADAD");

	/**
	 * 引导条：views = {point1, point2, point3, view1, view2}，view1连接第一、二步，view2连接第二、三步。
	 * Each view gets the visibility of the same index; the points up to step and the lines before
	 * it are coloured as reached, the rest as still ahead.
	 */
	public static void createGuideBar(Context context, View[] views, int[] visibility, int step) {
		for (int i = 0; i < views.length; i++) {
			View v = views[i];
			v.setVisibility(visibility[i]);
			// points are steps 1..3, lines are reached from steps 2 and 3
			int reachedAt = i < 3 ? i + 1 : i - 1;
			int color = step >= reachedAt ? COLOR_DONE : COLOR_TODO;
			Drawable background = v.getBackground();
			if (background != null) {
				background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			} else {
				v.setBackgroundColor(color);
			}
		}
	}
}
