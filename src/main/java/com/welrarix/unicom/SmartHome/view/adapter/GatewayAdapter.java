/*
 * Lists gateways from maps with keys "state", "name", "number" and "sensor". Clicks do not change
 * the data here; they post Messages to the Handler the owner supplies. Removing sends what 1 with
 * "position", the name sends what 2 with "updPosition", and both add controls send what 3 with
 * "addPosition". The owner acts on these messages and can hand in a new list through reLoad, which
 * redraws the view.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GatewayAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	private Handler mHandler;

	public GatewayAdapter(Context context,
			List<Map<String, String>> list, Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
		inflater = LayoutInflater.from(this.context);
		// Goes through reLoad so the list is set and a redraw requested in one place.
		this.reLoad(list);
	}

	/**
	 * Replaces the held list reference with the given one and calls notifyDataSetChanged, so the
	 * ListView redraws from it; a null list makes getCount throw.
	 */
	public void reLoad(List<Map<String, String>> list) {
		this.list = new ArrayList<Map<String, String>>();
		this.list = list;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = null;
		if (view != null) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.shome_gate_list_item, null);
			viewHolder.linearLayout = (LinearLayout) view.findViewById(R.id.linear_ico_gateway);
			viewHolder.mTvName = (TextView) view.findViewById(R.id.shome_gateway_item_name);
			viewHolder.mTvOnline = (ImageView) view.findViewById(R.id.shome_gateway_item_online);
			viewHolder.mTvOffline = (ImageView) view.findViewById(R.id.shome_gateway_item_offline);
			viewHolder.mTvAddImg = (ImageView) view.findViewById(R.id.shome_gateway_item_add_img);
			viewHolder.mTvNumber = (TextView) view.findViewById(R.id.shome_gateway_item_number);
			viewHolder.mTvSensor = (TextView) view.findViewById(R.id.shome_gateway_item_sensor);
			viewHolder.mImRemove = (ImageView) view.findViewById(R.id.shome_gateway_item_remove);
			viewHolder.mTvAdd = (TextView) view.findViewById(R.id.shome_gateway_item_add);
			view.setTag(viewHolder);
		}
		// A null entry yields a row with default content and no click listeners.
		if (list.get(position) != null) {
			// 设置网关图片颜色
			int positionColor = (position) % 6;
			if (positionColor == 0)
				viewHolder.linearLayout.setBackgroundResource(R.drawable.shome_index_item_bg1);
			else if (positionColor == 1)
				viewHolder.linearLayout.setBackgroundResource(R.drawable.shome_index_item_bg2);
			else if (positionColor == 2)
				viewHolder.linearLayout.setBackgroundResource(R.drawable.shome_index_item_bg3);
			else if (positionColor == 3)
				viewHolder.linearLayout.setBackgroundResource(R.drawable.shome_index_item_bg4);
			else if (positionColor == 4)
				viewHolder.linearLayout.setBackgroundResource(R.drawable.shome_index_item_bg5);
			else if (positionColor == 5)
				viewHolder.linearLayout.setBackgroundResource(R.drawable.shome_index_item_bg6);
			// "state" must be present, because calling equals on null throws; any value other than
			// "在线", including an empty string, shows the offline icon.
			if (list.get(position).get("state").equals("在线")) {
				viewHolder.mTvOnline.setVisibility(View.VISIBLE);
				viewHolder.mTvOffline.setVisibility(View.GONE);
			} else {
				viewHolder.mTvOnline.setVisibility(View.GONE);
				viewHolder.mTvOffline.setVisibility(View.VISIBLE);
			}
			viewHolder.mTvName.setText(list.get(position)
					.get("name"));
			viewHolder.mTvNumber.setText(list.get(position).get(
					"number"));
			viewHolder.mTvSensor.setText(list.get(position).get(
					"sensor"));
			viewHolder.mImRemove.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// position is the final parameter captured when the row was bound, so the
					// message carries the index this row had at that time.
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("position", position);
					msg.setData(data);
					// what 1 asks the owner to remove the entry; the adapter keeps its list
					// unchanged.
					msg.what = 1;
					mHandler.sendMessage(msg);
					// notifyDataSetChanged runs at once, and if the handler uses this thread's
					// looper the queued message is handled after that redraw.
					notifyDataSetChanged();
				}
			});
			viewHolder.mTvAddImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("addPosition", position);
					msg.setData(data);
					// The add image and the add text send the same what 3 message, so both trigger
					// one action in the handler.
					msg.what = 3;
					mHandler.sendMessage(msg);
				}
			});
			viewHolder.mTvAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("addPosition", position);
					msg.setData(data);
					msg.what = 3;
					mHandler.sendMessage(msg);
				}
			});
			viewHolder.mTvName.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("updPosition", position);
					msg.setData(data);
					// what 2 asks the owner to edit the gateway at updPosition.
					msg.what = 2;
					mHandler.sendMessage(msg);
					notifyDataSetChanged();
				}
			});
		}
		return view;
	}

	/**
	 * Holds the row's child views and is attached as the row's tag.
	 */
	public class ViewHolder {
		LinearLayout linearLayout;
		TextView mTvName, mTvNumber, mTvSensor,mTvAdd;
		ImageView mTvOnline, mTvOffline, mImRemove, mTvAddImg;
	}
}
