/*
 * Shows one sensor setting per row from a string map, using the keys state, time, week, info,
 * relative, relativeLong and onoff. The state text is rendered as HTML. The two linked-device
 * lines appear unless relative is empty and relativeLong is "-1". Toggling the switch sends the
 * Handler what=2 with the position and onoff (1 on, 0 off). The delete icon sends what=1 with the
 * position and then redraws the list.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.view.util.SwitchButton;

import java.util.List;
import java.util.Map;

/**
 * 传感器设置信息列表适配器
 * 
 */
public class SensorSettingInFoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	private Context context;
	private Handler mHandler;
	/**
	 * Shared field that each getView call overwrites; the listeners capture the position, not the
	 * holder.
	 */
	ViewHolder viewHolder = null;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            数据源
	 * @param handler
	 *            按钮事件监听
	 */
	public SensorSettingInFoAdapter(Context context,
			List<Map<String, String>> list, Handler handler) {

		this.context = context;

		this.list = list;
		this.mHandler = handler;
		inflater = LayoutInflater.from(this.context);
	}


	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	int posotons = 0;

	/**
	 * Each call inflates a new row, so the switch below starts with no listener attached.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		if (view != null) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.shome_ui_sensor_setting_info_item,
					null);
			viewHolder.mTvState = (TextView) view
					.findViewById(R.id.shome_sensor_setting_info_item_sate);
			viewHolder.mTvTime = (TextView) view
					.findViewById(R.id.shome_sensor_setting_info_item_time);
			viewHolder.mTvWeek = (TextView) view
					.findViewById(R.id.shome_sensor_setting_info_item_week);
			viewHolder.mTvInfo = (TextView) view
					.findViewById(R.id.shome_sensor_setting_info_item_info);
			viewHolder.mTvRelation = (TextView) view
					.findViewById(R.id.shome_sensor_setting_info_item_relation);
			viewHolder.mTvRelationLong = (TextView) view
					.findViewById(R.id.shome_sensor_setting_info_item_relation_long);
			viewHolder.mBtnOnOff = (SwitchButton) view
					.findViewById(R.id.shome_sensor_setting_info_item_on_off);
			viewHolder.mImDelete = (ImageView) view
					.findViewById(R.id.shome_sensor_setting_info_item_img_del);
			view.setTag(viewHolder);

		}
		Map<String, String> map = list.get(position);
		// For an empty map the texts keep their inflated defaults, but the switch and delete
		// listeners are still attached and report this position.
		if (map.size() > 0) {
			String str = map.get("state");			
			viewHolder.mTvState.setText(Html.fromHtml(str));
			viewHolder.mTvTime.setText(map.get("time"));
			viewHolder.mTvWeek.setText(map.get("week"));
			viewHolder.mTvInfo.setText(map.get("info"));
			// Both conditions are needed to hide the lines. For example, relative "" with
			// relativeLong "5" still shows them, with "5s" as the run time. A missing key makes
			// equals throw NullPointerException.
			if (map.get("relative").equals("")
					&& map.get("relativeLong").equals("-1")) {
				viewHolder.mTvRelation.setVisibility(View.GONE);
				viewHolder.mTvRelationLong.setVisibility(View.GONE);
			} else {
				viewHolder.mTvRelation.setVisibility(View.VISIBLE);
				viewHolder.mTvRelationLong.setVisibility(View.VISIBLE);
				viewHolder.mTvRelation.setText("联动设备："+map.get("relative"));
				viewHolder.mTvRelationLong.setText("联动设备运行时常："+map.get("relativeLong")+"s");
			}

			// Only the exact value "开启" turns the switch on; any other value leaves it off.
			if (map.get("onoff").equals("开启"))
				viewHolder.mBtnOnOff.setChecked(true);
			else
				viewHolder.mBtnOnOff.setChecked(false);

		}
		// Attached after the initial setChecked, so setting the starting state cannot send a
		// message.
		viewHolder.mBtnOnOff.setOnChangeListener(new SwitchButton.OnSwitchChangedListener() {

			public void onSwitchChange(SwitchButton switchView, boolean isChecked) {
				// Maps the switch state to 1 when on and 0 when off.
				int onoff = 1;
				if (isChecked) {
					onoff = 1;
				} else {
					onoff = 0;
				}
				
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("position", position); // 送数据
				bundle.putInt("onoff", onoff); // 送数据
				msg.setData(bundle); // 加到邮件
				msg.what = 2; // 消息标题
				mHandler.sendMessage(msg); // 发送

			}
		});

		viewHolder.mImDelete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("position", position); // 送数据
				msg.setData(bundle); // 加到邮件
				msg.what = 1; // 消息标题
				mHandler.sendMessage(msg); // 发送
				// This adapter's list is left unchanged; removal is up to the Handler, which runs
				// after this redraw is requested.
				notifyDataSetChanged();

			}
		});

		return view;

	}

	public class ViewHolder {
		public TextView mTvState;
		public TextView mTvTime;
		public TextView mTvWeek;
		public TextView mTvInfo;
		public TextView mTvRelation;
		public TextView mTvRelationLong;
		public SwitchButton mBtnOnOff;
		public ImageView mImDelete;

	}

}
