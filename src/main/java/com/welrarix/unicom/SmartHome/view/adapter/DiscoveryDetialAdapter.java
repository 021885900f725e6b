/*
 * Adapts a list of SetDetileInfo to rows inflated from shome_discovery_detail_item. Recycled rows
 * are reused through a ViewHolder stored in each row's tag.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;
import com.elterix.home.app.SetDetileInfo;

import java.util.List;

/**
 * 套装中的产品：每行显示名称、图片和介绍
 */
public class DiscoveryDetialAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The constructor keeps the given list itself rather than a copy.
	 */
	private List<SetDetileInfo> mLists;

	public DiscoveryDetialAdapter(Context context, List<SetDetileInfo> mLists) {
		this.mLists = mLists;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			// A recycled row already carries its holder in the tag, so no view lookups are needed.
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			// Inflating with a null parent means the row's root layout parameters are not resolved
			// against the list.
			convertView = inflater.inflate(R.layout.shome_discovery_detail_item, null);
			viewHolder.mTvName = (TextView) convertView.findViewById(R.id.shome_discovery_detail_item_name);
			viewHolder.mIvImage = (ImageView) convertView.findViewById(R.id.shome_discovery_detail_item_img);
			viewHolder.mTvDescription = (TextView) convertView.findViewById(R.id.shome_discovery_detail_item_description);
			convertView.setTag(viewHolder);
		}
		SetDetileInfo info = mLists.get(position);
		viewHolder.mTvName.setText(info.getName());
		// The image comes from a local resource id, not from a URL.
		viewHolder.mIvImage.setImageResource(info.getImageResId());
		viewHolder.mTvDescription.setText(info.getDescription());
		return convertView;
	}

	/**
	 * Holds the three views of one row so getView can fill them without searching again.
	 */
	class ViewHolder {
		TextView mTvName, mTvDescription;
		ImageView mIvImage;
	}
}
