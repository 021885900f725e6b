/*
 * Shows the items of one set, passed in through the starting intent, together with a button that
 * opens an information dialog. initView inflates the layout and wires the button. initData parses
 * the "SetDetileInfos" JSON into SetDetileInfo objects for the adapter and builds the title from
 * "SetName". initActionbar passes that title to the top bar, so initData must run first, or the
 * bar receives a null title.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.view.adapter.DiscoveryDetialAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.app.SetDetileInfo;

import java.util.List;

public class DiscoveryDetailActivity extends BaseActivity {
	private Context context = this;
	private ListView mListView;
	private TextView itemBuy;
	private List<SetDetileInfo> lists;
	private String titleName;
	@Override
	protected void initView() {
		setContentView(R.layout.shome_discovery_detail);
		mModule.addActivity(this);
		mListView = (ListView)findViewById(R.id.shome_discovery_listview_detail);
		itemBuy = (TextView)findViewById(R.id.shome_discovery_item_buy);
		mListView.setDivider(null);
		// The click only shows a CustomDialog with a resource title and message. Its single button
		// dismisses the dialog, and nothing else happens.
		itemBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  CustomDialog.Builder builder = new CustomDialog.Builder(DiscoveryDetailActivity.this);
					builder.setMessage(R.string.shome_discovery_info);
					builder.setTitle(R.string.shome_discovery_title);
					builder.setNegativeButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();

			}
		});
	}
	
	@Override
	protected void initData(){
		super.initData();
		Bundle extras = this.getIntent().getExtras();
		// The starting intent must carry extras, or extras is null here. "SetDetileInfos" must be a
		// JSON array string of SetDetileInfo. mListView comes from initView, so this must run
		// after it.
		lists= JSON.parseArray(extras.getString("SetDetileInfos"), SetDetileInfo.class);
		// For example, SetName "A套装" gives "A套装产品详情". A missing key makes getString return null,
		// and the title becomes "null产品详情".
		titleName = extras.getString("SetName")+"产品详情";
		mListView.setAdapter(new DiscoveryDetialAdapter(context, lists));
	}
	
	@Override
	protected void initActionbar() {
		super.initActionbar();
		// Uses the same visibility pattern as the list screen, but shows titleName from initData
		// instead of a fixed string.
		TopBarUtil.createTopBar(this.context, new View[] { findViewById(R.id.shome_title_left), findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) }, new int[] { View.VISIBLE, View.INVISIBLE, View.VISIBLE }, titleName);
	}
}
