/*
 * Shows the "sensor not found" step of adding a sensor and lets the user scan again or leave.
 * initData reads gatewayId and sensorTypeId from the intent extras. A scan tap shows a progress
 * dialog and calls SHomeApi.searchSensor with this activity as listener. onSuccess and onError
 * both post message 38 so mHandler closes the dialog. When the search returns code 1000 with at
 * least one sensor, the first sensor's id is added to the bundle and SensorAddThree is opened.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.GuideBarUtil;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.SensorStatusInfo;

import java.util.List;

/**
 * 连接传感器 页面2
 */
public class SensorAddTwoFailure extends BaseActivity implements
		View.OnClickListener, ApiRequestListener {

	private Context context = this;
	private LinearLayout lvSingle, lvMulti;
	private TextView txtContent;
	private Button btnScan, btnExit;

	private List<SensorInfo> sensorStatusInfoList;
	private String gatewayId;
	private String sensorTypeId;
	private Bundle bundle;
	private boolean isScanSuccess = true;

	private ProgressShow progressDialog;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_sensor_add_two);
		txtContent = (TextView) findViewById(R.id.shome_sensor_add_content);
		txtContent.setText(R.string.shome_sensor_add_not_found);
		lvSingle = (LinearLayout) findViewById(R.id.shome_sensor_add_layout_single);
		lvMulti = (LinearLayout) findViewById(R.id.shome_sensor_add_layout_multi);
		lvSingle.setVisibility(View.GONE);
		lvMulti.setVisibility(View.VISIBLE);
		btnScan = (Button) findViewById(R.id.shome_sensor_add_scan);
		btnExit = (Button) findViewById(R.id.shome_sensor_add_exit);
		btnScan.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		mModule.addActivity(this);
		initGuidebar();
	}

	protected void initGuidebar() {
		// Calls the base class's initActionbar directly rather than this class's override, so the
		// top bar built in initActionbar is not set up again from here.
		super.initActionbar();
		GuideBarUtil.createGuideBar(context, new View[] {
				findViewById(R.id.shome_guidebar_point1),
				findViewById(R.id.shome_guidebar_point2),
				findViewById(R.id.shome_guidebar_point3),
				findViewById(R.id.shome_guidebar_view1),
				findViewById(R.id.shome_guidebar_view2) }, new int[5], 2);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		TopBarUtil.createTopBar(context, new View[] {
				findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) }, new int[] {
				View.VISIBLE, View.INVISIBLE, View.VISIBLE }, "添加传感器");
	}

	@Override
	protected void initData() {
		super.initData();
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			gatewayId = bundle.getString("gatewayId");
			sensorTypeId = bundle.getString("sensorTypeId");
		} else {
			// With no extras an empty Bundle is kept so onSuccess can still add sensorId to it;
			// gatewayId and sensorTypeId then stay null and are passed as null to searchSensor.
			bundle = new Bundle();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shome_sensor_add_scan:
			// Each tap creates a new dialog and overwrites progressDialog; message 38 dismisses
			// whichever dialog this field holds when it arrives.
			progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
			progressDialog.show();
			SHomeApi.searchSensor(context, this, gatewayId, sensorTypeId);
			break;
		case R.id.shome_sensor_add_exit:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int method, Object arg1) {
		switch (method) {
		case Constants.ACTION_SEARCH_SENSOR:
			// Posted before the result code is checked, so the dialog closes on both accepted and
			// rejected searches.
			mHandler.sendEmptyMessage(38);
			SensorStatusInfo sensorStatusInfo = (SensorStatusInfo) arg1;
			if (sensorStatusInfo.getCode() == 1000) {
				sensorStatusInfoList = sensorStatusInfo.getData();
				if (sensorStatusInfoList != null
						&& sensorStatusInfoList.size() > 0) {
					// Only the first sensor found is used, and the forwarded bundle still carries
					// the intent's gatewayId and sensorTypeId. A null or empty list leaves the
					// user on this page with no message.
					String sensorId = sensorStatusInfoList.get(0).getId();
					bundle.putString("sensorId", sensorId);
					openActivity(SensorAddThree.class, bundle);
					finish();
				}
			} else {
				showShortToast(sensorStatusInfo.getDes());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int method, Object arg1) {
		// Parsed before the switch, so every error must carry numeric text; Integer.valueOf throws
		// NumberFormatException otherwise.
		int stateCode = Integer.valueOf(arg1.toString());
		switch (method) {
		case Constants.ACTION_SEARCH_SENSOR:
			mHandler.sendEmptyMessage(38);
			// Codes other than these two close the dialog but show no toast.
			if (Constants.BUSSINESS_ERROR == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (Constants.TIMEOUT_ERROR == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		default:
			break;
		}
	}

	// 查找设备处理handler
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The only message handled: it dismisses the current progress dialog on the handler's
			// thread.
			case 38:
				progressDismiss(progressDialog);
				break;
			default:
				break;
			}
		}
	};

}
