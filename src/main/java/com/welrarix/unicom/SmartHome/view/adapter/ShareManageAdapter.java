/*
 * Lists shared accounts, one row per map, with the "account" text, the "gateway" text and a delete
 * button. Tapping delete removes that entry straight from the stored list, which is the caller's
 * own list because reLoad keeps the reference, and then redraws every row. No Handler is involved.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 共享管理行适配器
 *
 */
public class ShareManageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, String>> list;	
	private Context context;	

	/**
	 * 
	 * @param context  上下文
	 * @param list  绑定数据
	 */
	public ShareManageAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);		
		reLoad(list);
	}

	/**
	 * Stores the given list reference; later removals change the caller's list.
	 */
	public void reLoad(List<Map<String, String>> list) {
		this.list = new ArrayList<Map<String, String>>();
		this.list = list;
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

	/**
	 * Each call inflates a new row and binds listeners that capture this position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder;
		if (view != null) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.shome_my_share_manage_list_item,
					null);
			viewHolder.mTvAccount = (TextView) view
					.findViewById(R.id.shome_share_manage_item_account);
			viewHolder.mTvGateway = (TextView) view
					.findViewById(R.id.shome_share_manage_item_gateway);
			viewHolder.mDelete = (Button) view
					.findViewById(R.id.shome_share_manage_item_delete);
			view.setTag(viewHolder);
		}
		// A null entry gets no texts and no delete listener.
		if (list.get(position) != null) {
			viewHolder.mTvAccount.setText(list.get(position).get("account"));
			// With no gateway value, the gateway view keeps its inflated text.
			if (list.get(position).get("gateway") != null)
			{
				viewHolder.mTvGateway.setText(list.get(position).get("gateway"));
			}

			viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The list must allow removal, or this throws UnsupportedOperationException.
					// After the redraw, rows are bound again, so later rows pick up their shifted
					// positions. For example, deleting row 1 of 3 makes the old row 2 become
					// position 1.
					list.remove(position);
					notifyDataSetChanged();

				}
			});
		}
		return view;
	}

	public class ViewHolder {;
		TextView mTvAccount;
		TextView mTvGateway ;
		Button mDelete;
	}
}
