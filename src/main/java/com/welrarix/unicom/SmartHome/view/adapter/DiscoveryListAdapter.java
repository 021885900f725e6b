/*
 * Lists SetInfo scenes, each row showing a name, an image resource, a detail control and a buy
 * control. The detail control opens DiscoveryDetailActivity with the scene's detail data
 * serialized to JSON by fastjson under "SetDetileInfos" and its name under "SetName". The buy
 * control shows a CustomDialog with a single dismiss button when the scene's buy flag is false.
 * getView inflates and wires a new row view on each call.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.view.CustomDialog;
import com.welrarix.unicom.SmartHome.view.DiscoveryDetailActivity;
import com.elterix.home.app.SetInfo;

import java.util.List;

public class DiscoveryListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<SetInfo> mLists;

	/**
	 * Leaves context, inflater and the list null, so getCount and getView need the two-argument
	 * constructor.
	 */
	public DiscoveryListAdapter() {

	}

	public DiscoveryListAdapter(Context context, List<SetInfo> mLists) {
		this.context = context;
		// The caller's list object is kept, not copied, so later edits to it show after
		// notifyDataSetChanged.
		this.mLists = mLists;
		inflater = LayoutInflater.from(this.context);
	}

	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;     
		View view = null;
		if (view != null) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.shome_discovery_list_item, null);
			viewHolder.mTvTitle = (TextView) view.findViewById(R.id.shome_discovery_lv_tv);
			viewHolder.mIvRs = (ImageView) view.findViewById(R.id.shome_discovery_lv_iv);
			viewHolder.mTvDetile = (TextView) view.findViewById(R.id.shome_discovery_lv_detile);
			viewHolder.mTvBuy = (TextView) view.findViewById(R.id.shome_discovery_lv_buy);
			view.setTag(viewHolder);
		}
		// Declared final so both click listeners below capture the SetInfo of this row's position.
		final SetInfo setInfo = mLists.get(position);
		// 设置场景名称
		viewHolder.mTvTitle.setText(setInfo.getSetName());
		viewHolder.mIvRs.setBackgroundResource(setInfo.getSetImageId());
		// The buy control's focusability follows the same flag that decides whether it opens the
		// dialog.
		viewHolder.mTvBuy.setFocusable(setInfo.getSetBuy());
		// 场景详情按钮
		viewHolder.mTvDetile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,DiscoveryDetailActivity.class);
				Bundle mBundle = new Bundle();
				// A Bundle cannot hold the detail object directly, so it travels as a JSON string
				// that the detail screen must read back under the same key.
				mBundle.putString("SetDetileInfos", JSON.toJSONString(setInfo.getSetDetileInfo()));
				mBundle.putString("SetName", setInfo.getSetName());
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
		});
		// 购买按钮
		viewHolder.mTvBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the buy flag is true the click does nothing.
				if (!setInfo.getSetBuy()) {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							context);
					builder.setMessage(R.string.shome_discovery_info);
					builder.setTitle(R.string.shome_discovery_title);
					builder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
		});
		return view;
	}

	/**
	 * Holds the row's four child views and is attached as the row's tag.
	 */
	public class ViewHolder {
		TextView mTvTitle, mTvDetile, mTvBuy;
		ImageView mIvRs;
	}

}
