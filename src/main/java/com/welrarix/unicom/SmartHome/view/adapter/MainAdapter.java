/*
 * Fills the main grid with one text cell per string, using the same list that is handed to the
 * base grid adapter.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;

import java.util.List;

public class MainAdapter extends BaseMainGridAdapter {
	private List<String> list;

	public MainAdapter(Context context, List<String> list, int columnCount) {
		super(context, list, columnCount);
		this.list = list;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// 不复用旧视图，每次都重新创建
		view = null;
		ViewHolder viewHolder = null;
		if (view != null) {
			viewHolder = (ViewHolder) view.getTag();
		} else {

			viewHolder = new ViewHolder();
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.shome_main_grid_item, null);
			viewHolder.txtName = (TextView) view.findViewById(R.id.shome_main_grid_item_name);
			viewHolder.txtState = (TextView) view.findViewById(R.id.shome_main_grid_item_state);
			viewHolder.image = (ImageView) view.findViewById(R.id.shome_main_grid_item_img);
			view.setTag(viewHolder);
		}

		// Only the name is filled; the state text and the image keep whatever the layout defines.
		viewHolder.txtName.setText(list.get(position));
		return view;
	}

	/**
	 * 列表项视图
	 */
	private class ViewHolder {

		private TextView txtName;
		private TextView txtState;
		private ImageView image;
	}
}
