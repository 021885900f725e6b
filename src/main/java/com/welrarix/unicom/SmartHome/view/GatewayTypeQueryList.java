/*
 * Turns a list of sensors into row maps and shows them either as one flat list or in groups under
 * expandable headers. initData builds the rows and one adapter once. onResume then marks each row
 * from the session's per-place id lists and reapplies the current bottom mode, which also sets the
 * session text that the parent's title button shows. Clicking a row or a group child opens the
 * sensor detail screen with that row's fields. The same map objects sit in both rows and the group
 * children, so state written into one is seen by either view's adapter.
 */
package com.welrarix.unicom.SmartHome.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.view.adapter.GatewayTypeQueryExpandableListAdapter;
import com.welrarix.unicom.SmartHome.view.adapter.GatewayTypeQueryListViewAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.elterix.home.app.SensorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Content of one GatewayTypeQuerySetting tab. "type" is all (flat list), or type, room, gateway
 * (rows grouped by sensor type, room or gateway name). The bottom buttons switch the rows between
 * showing the state text (title button "添加"), the alarm on/off switch and the shown-on-home
 * switch (title button "保存", the parent then saves the session lists of the place).
 */
public class GatewayTypeQueryList extends BaseActivity implements View.OnClickListener {
	/**
	 * Grouping key from the extras, "all" when it is missing. Any value other than "type" or
	 * "room" groups the rows by gateway name.
	 */
	private String type;
	/**
	 * Place the rows belong to. It keys the session's sensor-id and alarm lists and is copied into
	 * every row and every detail bundle.
	 */
	private String currentPlaceId;
	private String currentPlaceName;
	/** 1 状态, 2 告警开关, 3 首页显示 */
	private int buttomState = 1;
	/**
	 * One map per sensor, in list order. setStates writes its flags into these maps.
	 */
	private ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private ListView listView;
	private ExpandableListView expandableListView;
	private GatewayTypeQueryListViewAdapter listAdapter;
	private GatewayTypeQueryExpandableListAdapter expandableAdapter;
	private Button btnState, btnWarning, btnShow;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_gateway_type_query_list);
		listView = (ListView) findViewById(R.id.shome_gateway_query_list);
		expandableListView = (ExpandableListView) findViewById(R.id.shome_gateway_query_expandable_list);
		btnState = (Button) findViewById(R.id.shome_gateway_select_state_btn);
		btnWarning = (Button) findViewById(R.id.shome_gateway_setting_warning_btn);
		btnShow = (Button) findViewById(R.id.shome_gateway_setting_show_btn);
		btnState.setOnClickListener(this);
		btnWarning.setOnClickListener(this);
		btnShow.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes rows directly because the flat adapter was given rows in this
				// same order.
				openDetail(rows.get(position));
			}
		});
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// The cast expects each child to be one of the row maps built in initData.
				openDetail((Map<String, String>) expandableAdapter.getChild(groupPosition, childPosition));
				// Returning true marks the click as handled.
				return true;
			}
		});
		mModule.addActivity(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		ArrayList<SensorInfo> sensorInfoList = null;
		if (bundle != null) {
			type = bundle.getString("type");
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			sensorInfoList = (ArrayList<SensorInfo>) bundle.getSerializable("list");
		}
		if (sensorInfoList == null) {
			// Without a "list" extra, or with no extras at all, the rows come from the global
			// Constants.SENSORINFOLIST.
			sensorInfoList = Constants.SENSORINFOLIST;
		}
		if (type == null) {
			type = "all";
		}
		// 分组名：按类型、房间或网关
		ArrayList<String> groups = new ArrayList<String>();
		// childs at index i holds the rows of groups at index i, and the two lists always grow
		// together.
		ArrayList<ArrayList<Map<String, String>>> childs = new ArrayList<ArrayList<Map<String, String>>>();
		for (SensorInfo info : sensorInfoList) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("sensor_id", info.getId());
			map.put("place_id", currentPlaceId);
			map.put("content", info.getAlias());
			map.put("area_name", info.getAreaname());
			map.put("html_value", info.getHtmlValue());
			// Colour, icon and serial number default to empty strings, and battery and status to
			// "0". The alias, area, type, gateway and value fields may stay null.
			map.put("bg_color", info.getColor() == null ? "" : info.getColor());
			map.put("pic_url", info.getIcon() == null ? "" : info.getIcon());
			map.put("type_name", info.getTypename());
			map.put("gateway_name", info.getGatewayname());
			map.put("gateway_id", info.getGatewayid());
			map.put("serialno", info.getSerialno() == null ? "" : info.getSerialno());
			map.put("battery", info.getBattery() == null ? "0" : info.getBattery());
			map.put("status", info.getStatus() == null ? "0" : info.getStatus().toString());
			map.put("value", info.getValue());
			rows.add(map);
			// For example, with type "room" a sensor whose area name is null or empty falls into
			// the "未知" group.
			String group = "type".equals(type) ? info.getTypename()
					: "room".equals(type) ? info.getAreaname() : info.getGatewayname();
			if (group == null || "".equals(group)) {
				group = "未知";
			}
			// indexOf keeps groups in first-seen order, e.g. areas A, B, A give groups [A, B]
			// holding two rows and one row.
			int index = groups.indexOf(group);
			if (index == -1) {
				groups.add(group);
				childs.add(new ArrayList<Map<String, String>>());
				index = groups.size() - 1;
			}
			childs.get(index).add(map);
		}
		// show_state/warning_state and the title button are set in onResume
		if ("all".equals(type)) {
			// Only one of the two list views stays visible and only its adapter is created, so the
			// other adapter field stays null.
			expandableListView.setVisibility(View.GONE);
			listAdapter = new GatewayTypeQueryListViewAdapter(this, rows, buttomState, mSession);
			listView.setAdapter(listAdapter);
		} else {
			listView.setVisibility(View.GONE);
			expandableAdapter = new GatewayTypeQueryExpandableListAdapter(this, groups, childs,
					buttomState, mSession, type);
			expandableListView.setAdapter(expandableAdapter);
			// Every group starts expanded, one group per distinct name found.
			for (int i = 0; i < groups.size(); i++) {
				expandableListView.expandGroup(i);
			}
		}
	}

	/**
	 * Marks each row shown on home / alarm on when its id is in the session lists of the place.
	 */
	private void setStates() {
		// String.valueOf turns a missing entry into the text "null", which matches no sensor id,
		// so every row then gets "0". A value of "3,7" marks sensors 3 and 7.
		List<String> sensorIds = Arrays.asList(String.valueOf(
				mSession.getSensorIdsMap().get(currentPlaceId)).split(","));
		List<String> isstarts = Arrays.asList(String.valueOf(
				mSession.getIsstartsMap().get(currentPlaceId)).split(","));
		for (Map<String, String> map : rows) {
			map.put("show_state", sensorIds.contains(map.get("sensor_id")) ? "1" : "0");
			// An id may appear in one list, in both or in neither, and each flag is set
			// independently.
			map.put("warning_state", isstarts.contains(map.get("sensor_id")) ? "1" : "0");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another tab may have changed the lists, and the parent's title button follows the tab
		// on show.
		setStates();
		// Passing the current mode reapplies it rather than resetting the view to mode 1.
		changeButtomState(buttomState);
	}

	/**
	 * Highlights the button for state (1 to 3), passes the mode to whichever adapter exists and
	 * updates the session's title button text.
	 */
	private void changeButtomState(int state) {
		buttomState = state;
		Button[] buttons = { btnState, btnWarning, btnShow };
		for (int i = 0; i < buttons.length; i++) {
			// i + 1 turns the array index into the mode number, e.g. state 2 colours btnWarning
			// orange and the other two gray.
			buttons[i].setBackgroundResource(i + 1 == state ? R.color.shome_orange : R.color.shome_gray);
			buttons[i].setTextColor(i + 1 == state ? Color.WHITE : Color.BLACK);
		}
		if (listAdapter != null) {
			listAdapter.changeData(state, 0, currentPlaceId);
		}
		if (expandableAdapter != null) {
			expandableAdapter.changeData(state, 0, currentPlaceId);
		}
		// Only mode 1 gives "添加". Modes 2 and 3 both give "保存".
		mSession.setAddOrSave(state == 1 ? "添加" : "保存");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shome_gateway_select_state_btn:
			changeButtomState(1);
			break;
		case R.id.shome_gateway_setting_warning_btn:
			changeButtomState(2);
			break;
		case R.id.shome_gateway_setting_show_btn:
			changeButtomState(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the sensor's detail screen with the keys GatewaySensorList sends, plus gatewayId.
	 */
	private void openDetail(Map<String, String> map) {
		Bundle bundle = new Bundle();
		// id and name here are the place's, not the sensor's.
		bundle.putString("id", currentPlaceId);
		bundle.putString("name", currentPlaceName);
		bundle.putString("sensorId", map.get("sensor_id"));
		bundle.putString("sensorName", map.get("content"));
		// The gateway name is sent as the detail screen's title. The alias goes out twice, as
		// sensorName and as alias.
		bundle.putString("titleName", map.get("gateway_name"));
		bundle.putString("roomName", map.get("area_name"));
		bundle.putString("sensorType", map.get("type_name"));
		bundle.putString("alias", map.get("content"));
		bundle.putString("serialno", map.get("serialno"));
		bundle.putString("battery", map.get("battery"));
		bundle.putString("status", map.get("status"));
		bundle.putString("pic_url", map.get("pic_url"));
		bundle.putString("bg_color", map.get("bg_color"));
		bundle.putString("html_value", map.get("html_value"));
		bundle.putString("value", map.get("value"));
		bundle.putString("gatewayId", map.get("gateway_id"));
		openActivity(DoorSensorDetail.class, bundle);
	}
}
