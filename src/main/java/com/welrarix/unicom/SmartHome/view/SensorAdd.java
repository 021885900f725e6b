/*
 * Lists the gateways of one place, fetched from SHomeApi, and leads to SensorScanCapture to add a
 * sensor. initData reads the place id and name from the intent and requests the gateways. The
 * ACTION_ALL_GATEWAY_INFO reply fills gatewayInfoList and builds listGateInfo rows in the same
 * order for a SimpleAdapter. Tapping a row opens the scan screen with that gateway's id and closes
 * this one. The title-bar button opens it with only the place.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.app.GatewayInfo;
import com.elterix.home.boco.json.GatewayStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensorAdd extends BaseActivity implements ApiRequestListener {
	private Context context = SensorAdd.this;
	private TextView txtHome;
	private ListView lvwGateInfo;
	private DialogShow dlgError;
	private String currentPlaceId;
	private String currentPlaceName;
	private String gatewayId;
	/**
	 * One map per gateway with keys "name" and "state". Row i matches gatewayInfoList entry i
	 * because both are filled in one loop.
	 */
	private List<Map<String, String>> listGateInfo;
	private List<GatewayInfo> gatewayInfoList = new ArrayList<GatewayInfo>();
	private Bundle bundle;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			}
		};
	};

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_sensor_add);
		txtHome = (TextView) findViewById(R.id.shome_sensor_add_home);
		lvwGateInfo = (ListView) findViewById(R.id.shome_sensor_add_list);
		lvwGateInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String state = listGateInfo.get(position).get("state");
				"在线".equals(state);
				// The tapped position indexes gatewayInfoList directly, which relies on the index
				// alignment with listGateInfo.
				gatewayId = gatewayInfoList.get(position).getId();
				Bundle bundle = new Bundle();
				bundle.putString("gatewayId", gatewayId);
				bundle.putString("id", currentPlaceId);
				bundle.putString("name", currentPlaceName);
				openActivity(SensorScanCapture.class, bundle);
				// finish removes this screen from the back stack, so backing out of the scan
				// screen does not return here.
				finish();

			}
		});
		
		mModule.addActivity(this);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		TopBarUtil.createTopBar(context, new View[] { findViewById(R.id.shome_title_left), layAdd, findViewById(R.id.shome_title_content) }, new int[3], "添加传感器");
		layAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle placeBundle = new Bundle();
				placeBundle.putString("id", currentPlaceId);
				placeBundle.putString("name", currentPlaceName);
				// This path sends no gatewayId and leaves this screen open.
				openActivity(SensorScanCapture.class,placeBundle);
			}
		});
	}
	
	@Override
    protected void initData() {
        super.initData();
        bundle = getIntent().getExtras();
        if (bundle != null) {
            currentPlaceId = bundle.getString("id");
            currentPlaceName = bundle.getString("name");
            txtHome.setText(currentPlaceName);
            getAllGatewayInfo();
        }
    }
	
	public void getAllGatewayInfo() {
		// The reply is delivered to onSuccess or onError with the ACTION_ALL_GATEWAY_INFO action.
		SHomeApi.getAllGatewayInfo(context, SensorAdd.this, currentPlaceId);
	}

	// Dialog---------------------------------------------------------------------------------
	class listenerNegative implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgError.dismiss();
		}

	}

	class listenerPositive implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dismisses the error dialog, then repeats the gateway request.
			dlgError.dismiss();
			getAllGatewayInfo();
		}
	}

	@Override
	public void onSuccess(int method, Object result) {
		switch (method) {
		case Constants.ACTION_ALL_GATEWAY_INFO:
			mHandler.sendEmptyMessage(30);
			GatewayStatusInfo gatewayStatusInfo = (GatewayStatusInfo) result;
			int StatusCode = gatewayStatusInfo.getCode();
			switch (StatusCode) {
			case 1000:
				gatewayInfoList = gatewayStatusInfo.getData();
				// 解析网关数据，list的map必须初始化
				listGateInfo = new ArrayList<Map<String, String>>();
				if (gatewayInfoList != null && gatewayInfoList.size() > 0) {
					for (int i = 0; i < gatewayInfoList.size(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", gatewayInfoList.get(i).getAlias());
						// A null status counts as 0. Only 1 is shown as "在线"; any other value,
						// such as 0 or 2, is shown as "脱机".
						int mState = 0;
						if (gatewayInfoList.get(i).getStatus() != null) {
							mState = gatewayInfoList.get(i).getStatus();
						}
						if (mState == 1) {
							map.put("state", "在线");
						} else {
							map.put("state", "脱机");
						}
						// 给map里面进行存值
						listGateInfo.add(map);
					}
					// 建立适配器，绑定数据源和界面文件
					SimpleAdapter simpleAdapter = new SimpleAdapter(this, listGateInfo, R.layout.shome_sensor_add_list_item, new String[] { "name", "state" }, new int[] { R.id.shome_sensor_add_item_name, R.id.shome_sensor_add_item_state });
					// 设置适配器
					lvwGateInfo.setAdapter(simpleAdapter);
				} else {
					// No adapter is set in this branch, so any rows from an earlier reply stay on
					// screen.
					showShortToast("无网关信息");
				}
				break;
			default:
				// Codes other than 1000 change nothing and show no message.
				break;
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onError(int method, Object result) {
		int StateCode;
		// The failure value must be text that parses as an integer, or Integer.valueOf throws.
		StateCode = Integer.valueOf(result.toString());
		switch (method) {
		case Constants.ACTION_ALL_GATEWAY_INFO:
			mHandler.sendEmptyMessage(30);
			// Only BUSSINESS_ERROR and TIMEOUT_ERROR produce a toast; any other code is silent.
			if (Constants.BUSSINESS_ERROR == StateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (Constants.TIMEOUT_ERROR == StateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}

			break;
		default:
			break;
		}
	}

}
