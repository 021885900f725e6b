/*
 * Sets each title-bar view's visibility from the same index in the second array and wires it by
 * id. The left view finishes the activity, the right view gets an empty click handler, and the
 * content view receives the title.
 */
package com.welrarix.unicom.SmartHome.view.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;

public class TopBarUtil {

	public static void createTopBar(final Context context, View[] views, int[] visibility, String title) {

		int size = views.length;
		for (int i = 0; i < size; i++) {
			View v = views[i];
			v.setVisibility(visibility[i]);
			// Only INVISIBLE views skip wiring; GONE views are still wired. The left-view handler
			// requires the context to be an Activity.
			if (View.INVISIBLE == visibility[i]) {
				continue;
			}
			switch (v.getId()) {
			case R.id.shome_title_left:
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						((Activity) context).finish();
					}
				});
				break;

			case R.id.shome_title_right:
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				break;

			case R.id.shome_title_content:
				((TextView) v).setText(title);
				break;
			}
		}
	}
}
