/*
 * Shows the sensors bound to one gateway as a list backed by listSensor, which getData fills with
 * four fixed rows when initView builds the adapter. The title comes from the "gatewayName" extra
 * and can be renamed through a dialog. The add dialog appends a new row, and the edit button
 * switches between adapters built in VISIBLE_MODE and INVISIBLE_MODE over the same listSensor.
 * Tapping a row opens a detail screen chosen by the row's name.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.view.adapter.GatewayBindingAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GatewayBinding extends BaseActivity implements View.OnClickListener {
	private GatewayBindingAdapter gatewayAdapter;
	private ListView lvwBind;
	private TextView txtName;
	private Button btnAdd;
	private Button btnEdit;
	private DialogShow dlgName;
	private DialogShow dlgAdd;
	private Context context = this;
	private String gatewayName = "";
	/**
	 * Rows are maps with keys "name" and "num". The item click, the add dialog and the edit toggle
	 * all read or change this one list, so getData must create it before any of them runs.
	 */
	private List<Map<String, String>> listSensor;
	/**
	 * True while the list is in INVISIBLE_MODE; each edit-button click flips it and swaps the
	 * adapter.
	 */
	private boolean ClickFlag = true;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_gateway_binding);
		lvwBind = (ListView) findViewById(R.id.shome_gateway_binding_list);
		gatewayAdapter = new GatewayBindingAdapter(this.context, getData(),
				GatewayBindingAdapter.INVISIBLE_MODE);
		lvwBind.setAdapter(gatewayAdapter);
		txtName = (TextView) findViewById(R.id.shome_gateway_binding_name);
		btnAdd = (Button) findViewById(R.id.shome_gateway_binding_add_btn);
		btnEdit = (Button) findViewById(R.id.shome_gateway_binding_edit_btn);
		txtName.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		lvwBind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Rows are looked up by position in listSensor, so the list must stay in the order
				// the adapter shows.
				String SensorName = listSensor.get(position).get("name");
				Bundle bundle = new Bundle();
				bundle.putString("sensorName", txtName.getText().toString());
				// Only rows named 温度传感器 and 门窗传感器 open a screen, and both 门窗传感器 rows open the same
				// DoorSensorDetail. 湿度传感器 and any other name do nothing when tapped.
				if (SensorName.equals("温度传感器")) {
					openActivity(TemperatureSensorDetail.class, bundle);
				} else if (SensorName.equals("门窗传感器")) {
					openActivity(DoorSensorDetail.class, bundle);
				}
			}
		});
		mModule.addActivity(this);
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Needs the txtName that initView found. With no extras the title keeps its layout text
		// and gatewayName stays "".
		if (bundle != null) {
			this.gatewayName = bundle.getString("gatewayName");
			this.txtName.setText(gatewayName);
		}
	}

	class listenerPositiveName implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the label changes; gatewayName keeps the value read from the extras.
			String mName = dlgName.getName().toString();
			txtName.setText(mName);
			dlgName.dismiss();
		}
	}

	class listenerNegativeName implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgName.dismiss();
		}
	}

	class listenerPositiveAdd implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", dlgAdd.getName());
			map.put("num", "0");
			// Each new row starts with count "0", and an empty or repeated name is added as given.
			// The list is then refreshed through whichever adapter is installed, which after an
			// edit toggle is no longer gatewayAdapter.
			listSensor.add(map);
			((GatewayBindingAdapter) lvwBind.getAdapter()).notifyDataSetChanged();

			dlgAdd.dismiss();
		}
	}

	class listenerNegativeAdd implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgAdd.dismiss();
		}
	}

	/**
	 * Replaces listSensor with a new list on each call and returns it. The counts are fixed
	 * strings 60, 50, 20 and 80, built by appending "" to the int.
	 */
	private List<Map<String, String>> getData() {
		listSensor = new ArrayList<Map<String, String>>();

		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "温度传感器");
		map.put("num", 60 + "");
		listSensor.add(map);

		map = new HashMap<String, String>();
		map.put("name", "湿度传感器");
		map.put("num", 50 + "");
		listSensor.add(map);

		map = new HashMap<String, String>();
		map.put("name", "门窗传感器");
		map.put("num", 20 + "");
		listSensor.add(map);

		map = new HashMap<String, String>();
		map.put("name", "门窗传感器");
		map.put("num", 80 + "");
		listSensor.add(map);

		return listSensor;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shome_gateway_binding_name:
			// A fresh dialog is built on every tap and stored in dlgName, where
			// listenerPositiveName reads the typed name back.
			dlgName = new DialogShow(context, R.style.SHome_DialogTheme);
			DisplayMetrics dm = new DisplayMetrics();
			dm = getResources().getDisplayMetrics();
			dlgName.setScreenWidth(dm.widthPixels);
			dlgName.setTitle(R.string.shome_dialog_input_gateway);
			dlgName.setMode(1);
			dlgName.setContentMode(1);
			GatewayBinding.listenerPositiveName lsnlPosName = new listenerPositiveName();
			GatewayBinding.listenerNegativeName lsnlNagName = new listenerNegativeName();
			dlgName.setPositive(R.string.shome_dialog_send, lsnlPosName);
			dlgName.setNegative(R.string.shome_dialog_cancel, lsnlNagName);
			dlgName.show();
			break;
		case R.id.shome_gateway_binding_add_btn:
			dlgAdd = new DialogShow(context, R.style.SHome_DialogTheme);
			DisplayMetrics dmAdd = new DisplayMetrics();
			dmAdd = getResources().getDisplayMetrics();
			dlgAdd.setScreenWidth(dmAdd.widthPixels);
			dlgAdd.setTitle(R.string.shome_gateway_edit_add);
			dlgAdd.setMode(1);
			dlgAdd.setContentMode(0);
			dlgAdd.setMessage(R.string.shome_gateway_edit_dialog);
			GatewayBinding.listenerPositiveAdd lsnlPosAdd = new listenerPositiveAdd();
			GatewayBinding.listenerNegativeAdd lsnlNagAdd = new listenerNegativeAdd();
			dlgAdd.setPositive(R.string.shome_dialog_send, lsnlPosAdd);
			dlgAdd.setNegative(R.string.shome_dialog_cancel, lsnlNagAdd);
			dlgAdd.show();
			break;

		case R.id.shome_gateway_binding_edit_btn:
			// The first click enters edit mode with VISIBLE_MODE and the finish label; the next
			// click returns to INVISIBLE_MODE and the edit label. A new adapter over listSensor is
			// made each time.
			if (ClickFlag) {
				btnEdit.setText(R.string.shome_gateway_binding_finish);
				lvwBind.setAdapter(new GatewayBindingAdapter(this.context,
						listSensor,GatewayBindingAdapter.VISIBLE_MODE));
				ClickFlag = false;
			} else {
				btnEdit.setText(R.string.shome_gateway_binding_edit);
				lvwBind.setAdapter(new GatewayBindingAdapter(this.context,
						listSensor,GatewayBindingAdapter.INVISIBLE_MODE));
				ClickFlag = true;
			}
			break;
		}
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		TopBarUtil.createTopBar(context, new View[] {
				findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) }, new int[] {
				View.VISIBLE, View.INVISIBLE, View.VISIBLE }, "网关配置");
	}
}
