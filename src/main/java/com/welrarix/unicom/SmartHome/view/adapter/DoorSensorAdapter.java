/*
 * Shows a door sensor history list in which each row is a map with string keys "time", "day" and
 * "content", plus "frontDate" for rows not dated today. getView reuses convertView and its
 * ViewHolder tag, and it only inflates a row when no recycled view is given. A date header above
 * the row is hidden for "TODAY" and filled from "frontDate" otherwise.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;

import java.util.List;
import java.util.Map;

public class DoorSensorAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<Map<String, String>> listHistory;

	/**
	 * The inflater is created lazily in getView the first time a row has to be inflated.
	 */
	public DoorSensorAdapter(Context context, List<Map<String, String>> listHistory) {
		this.context = context;
		this.listHistory = listHistory;
	}

	@Override
	public int getCount() {
		return listHistory.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.shome_time_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.time = (TextView) convertView.findViewById(R.id.shome_door_sensor_show_time);
			viewHolder.day = (TextView) convertView.findViewById(R.id.shome_door_sensor_show_day);
			viewHolder.content = (TextView) convertView.findViewById(R.id.shome_door_sensor_content);
			viewHolder.relative = (RelativeLayout) convertView.findViewById(R.id.shome_relative_date);
			viewHolder.frontDate = (TextView) convertView.findViewById(R.id.shome_front_date);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each map must contain "time", "day" and "content": a missing key gives null and toString
		// throws.
		String time = listHistory.get(position).get("time").toString();
		String day = listHistory.get(position).get("day").toString();
		String content = listHistory.get(position).get("content").toString();
		// Visibility is set in both branches because recycled rows keep the previous state; for
		// example, a recycled "TODAY" row reused for a dated row has its header shown again and
		// needs a "frontDate" entry.
		if (day.equals("TODAY")) {
			viewHolder.relative.setVisibility(View.GONE);
		} else {
			viewHolder.relative.setVisibility(View.VISIBLE);
			viewHolder.frontDate.setText(listHistory.get(position).get("frontDate").toString());
		}
		viewHolder.time.setText(time);
		viewHolder.content.setText(content);

		return convertView;
	}

	static class ViewHolder {
		TextView time;
		TextView day;
		TextView content;
		TextView frontDate;
		RelativeLayout relative;
	}

}
