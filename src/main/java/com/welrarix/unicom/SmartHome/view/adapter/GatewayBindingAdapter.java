/*
 * Shows bound devices with a name, a percentage read from "num" and a matching progress bar. The
 * remove icon is visible only when mVisibleMode is VISIBLE_MODE. Removing an entry edits the held
 * list directly and redraws it. reLoad does not notify, so a caller that replaces the list also
 * has to call notifyDataSetChanged.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GatewayBindingAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	/**
	 * Public, so an owner can switch modes and then call notifyDataSetChanged to show or hide
	 * every remove icon.
	 */
	public int mVisibleMode = INVISIBLE_MODE;
	public static final int INVISIBLE_MODE = 0;
	public static final int VISIBLE_MODE = 1;

	public GatewayBindingAdapter(Context context,
			List<Map<String, String>> list, int mVisibleMode) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.mVisibleMode = mVisibleMode;
		this.reLoad(list);
	}

	/**
	 * Stores the caller's list itself and requests no redraw.
	 */
	public void reLoad(List<Map<String, String>> list) {
		this.list = new ArrayList<Map<String, String>>();
		this.list = list;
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
			view = inflater.inflate(R.layout.shome_gate_bind_list_item, null);
			viewHolder.mIcon = (ImageView) view
					.findViewById(R.id.shome_gateway_binding_item_icon);
			viewHolder.mTvName = (TextView) view
					.findViewById(R.id.shome_gateway_binding_item_title);
			viewHolder.mTvNum = (TextView) view
					.findViewById(R.id.shome_gateway_binding_item_num);
			viewHolder.mProNum = (ProgressBar) view
					.findViewById(R.id.shome_gateway_binding_item_progress);
			viewHolder.mImRemove = (ImageView) view
					.findViewById(R.id.shome_gateway_binding_item_remove);
			view.setTag(viewHolder);

		}
		if (list.get(position) != null) {
			if (mVisibleMode == VISIBLE_MODE) {
				viewHolder.mImRemove.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the icon's space in the layout, so rows line up the same in both
				// modes.
				viewHolder.mImRemove.setVisibility(View.INVISIBLE);
			}
			viewHolder.mTvName.setText(list.get(position).get("name"));
			// For "num" equal to "75", the text reads "75%" and the bar shows 75; a null or
			// non-integer value makes parseInt throw NumberFormatException.
			viewHolder.mTvNum.setText(list.get(position).get("num") + "%");
			viewHolder.mProNum.setProgress(Integer.parseInt(list.get(position)
					.get("num")));
			viewHolder.mImRemove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes from the caller's own list object, which must be mutable; later
					// entries shift down one index, and the redraw rebinds each row with its new
					// position.
					list.remove(position);
					notifyDataSetChanged();
				}
			});
		}
		return view;
	}

	public class ViewHolder {
		ImageView mIcon, mImRemove;
		TextView mTvName, mTvNum;
		ProgressBar mProNum;
	}
}
