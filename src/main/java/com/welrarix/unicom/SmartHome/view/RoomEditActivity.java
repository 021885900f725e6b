/*
 * Shows a room's devices from a fixed in-code list of four names through RoomEditAdapter, with the
 * title "客厅". The send button only shows a success toast and makes no request.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.view.adapter.RoomEditAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomEditActivity extends BaseActivity {
	private Context context = RoomEditActivity.this;
	private ListView listRoomEdit;
	private ImageButton btnSend;
	private List<String> listName; 
	
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_room_edit);

		listRoomEdit = (ListView) findViewById(R.id.shome_room_edit_list);
		// The adapter is filled from getData, which also stores the list in listName.
		listRoomEdit.setAdapter(new RoomEditAdapter(context, getData()));
		
		btnSend = (ImageButton) findViewById(R.id.shome_room_edit_send_btn);
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a toast; no data leaves the screen.
				showShortToast(R.string.shome_room_edit_success);
			}
		});
		
		mModule.addActivity(this);
	}
	
	@Override
	protected void initActionbar() {
		super.initActionbar();
		// The right-hand title view is hidden, so this screen has no add or confirm button.
		TopBarUtil.createTopBar(context, new View[] { findViewById(R.id.shome_title_left), findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) }, new int[] { View.VISIBLE, View.INVISIBLE, View.VISIBLE }, "客厅");
	}
	

	private List<String> getData(){
        // A new list on each call. The names repeat, two of each, and each appears as its own row.
        listName=new ArrayList<String>();
        listName.add("温度传感器");
        listName.add("温度传感器");
        listName.add("门窗传感器");
        listName.add("门窗传感器");
        return listName;
    }
}
