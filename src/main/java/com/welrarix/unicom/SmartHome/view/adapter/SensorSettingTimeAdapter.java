/*
 * Supplies text cells for a wheel-style picker from a string array, one cell per element. Each new
 * cell is a ShomeWheelTextView sized for a ShomeTosGallery, with fill-parent width, a fixed
 * height, and 20-size black centred text. A cell passed back in as convertView keeps its styling,
 * and only its text is replaced.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welrarix.unicom.SmartHome.utils.Utils;
import com.welrarix.unicom.SmartHome.widget.ShomeTosGallery;
import com.welrarix.unicom.SmartHome.widget.ShomeWheelTextView;

/**
 * 时控采集数据适配器
 *          
 */
public class SensorSettingTimeAdapter extends BaseAdapter {
	/**
	 * Starts as 50 dp and holds pixels once the constructor converts it.
	 */
	private int mHeight = 50;
	private String[] data = null;
	private Context context;

	/**
	 * 
	 * @param context  数据上下文
	 * @param data  数据源
	 */
	public SensorSettingTimeAdapter(Context context,String[] data) {		
		this.data = data;
		this.context = context;
		mHeight = Utils.dipToPx(this.context, mHeight);
	}

	public int getCount() {

		// A null array yields zero cells.
		return (data != null) ? this.data.length : 0;
	}

	public Object getItem(int position) {
		// Returns a newly built cell view, not the string at that position.
		return getView(position, null, null);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ShomeWheelTextView txtView = null;
		// Size, colour and gravity are set only when a cell is created; reused cells keep them.
		if (convertView == null) {
			convertView = new ShomeWheelTextView(context);
			convertView.setLayoutParams(new ShomeTosGallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, mHeight));
			txtView = ((ShomeWheelTextView) convertView);
			txtView.setTextSize(20f);
			txtView.setTextColor(Color.BLACK);
			txtView.setGravity(Gravity.CENTER);
		}
		CharSequence text = data[position];
		txtView = (ShomeWheelTextView) convertView;
		txtView.setText(text);
		return convertView;
	}

}
