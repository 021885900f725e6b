/*
 * Shows all sensors of one place in four tabs (all, by type, by room, by gateway), and the top-bar
 * right button saves, scans or adds depending on its label. initData reads the id, name and
 * sensorType extras, shows the name, and asks for every sensor of the place. The sensor-query
 * success branch publishes the list to Constants.SENSORINFOLIST and builds the tabs, each hosting
 * GatewayTypeQueryList with the same list. The button label comes from the session through the
 * Observer callback. In save mode a click trims the place's cached comma-separated sensor ids and
 * on/off flags and sends an update whose reply is shown as a toast.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.utils.Utils;
import com.welrarix.unicom.SmartHome.view.util.BaseTabActivity;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.PlaceStatusInfo;
import com.elterix.home.boco.json.SensorStatusInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class GatewayTypeQuerySetting extends BaseTabActivity implements
		TabHost.OnTabChangeListener, ApiRequestListener, Observer {
	/**
	 * Holds the activity itself so the anonymous click listener and the API calls can pass it as a
	 * Context.
	 */
	private Context context = this;
	private String currentPlaceId;
	private String currentPlaceName;
	private TextView mTextView; // 最右边按钮显示的文本
	private LinearLayout layAdd;
	/**
	 * Replaced by the sensor query result; this same instance goes as the "list" extra into every
	 * tab intent, so tabs only carry data because initTab runs after it is assigned.
	 */
	private ArrayList<SensorInfo> sensorInfoList = new ArrayList<SensorInfo>();
	private TabHost tabHost;
	private static final String TAB_ALL = "all";
	private static final String TAB_TYPE = "type";
	private static final String TAB_ROOM = "room";
	private static final String TAB_GATEWAY = "gateway";
	/**
	 * The launching intent's extras, passed unchanged to SensorAdd in add mode so that screen gets
	 * the same id, name and sensorType.
	 */
	private Bundle bundle;
	/**
	 * Set from the "sensorType" extra; the value "gaterway" sends the add click to the scan screen
	 * instead of SensorAdd. It can become null if the extra is absent, which the click handler's
	 * null check tolerates.
	 */
	private String sensorType = "";
	private TextView txtPlaceName;						//当前地址名称
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;

			}
		}
	};

	@Override
	protected void initView() {
		// 设置布局
		setContentView(R.layout.shome_ui_query_gate_type_tab);
		txtPlaceName = (TextView)findViewById(R.id.shome_deploy_address);				//初始化名称
		// 注册观察者
		mSession.addObserver(this);
		mModule.addActivity(this);

	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		mTextView = (TextView) findViewById(R.id.shome_title_right_text);
		layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		// 添加&完成
		TopBarUtil.createTopBar(
				context,
				new View[] { findViewById(R.id.shome_title_left), layAdd,
						findViewById(R.id.shome_title_content) }, new int[] {
						View.VISIBLE, View.VISIBLE, View.VISIBLE }, getString(R.string.shome_app_name));
		// 添加处理
		layAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label picks the mode: any text other than "添加" or "设置" is treated as save,
				// while those two labels open an add screen.
				if (!mTextView.getText().equals("添加")
						&& !mTextView.getText().equals("设置")) {
					mSession.setIndexRefresh(true);// 设置刷新的状态
					// 获取设备id和是否开启，缓存的数据
					Map<String, String> sensorIdsMap = mSession
							.getSensorIdsMap();
					// Both caches are keyed by place id and hold comma-separated strings, so only
					// this place's entry is read; either may be null.
					String sensorIds = sensorIdsMap.get(currentPlaceId);
					Map<String, String> isstartsMap = mSession
							.getIsstartsMap();
					String isstarts = isstartsMap.get(currentPlaceId);
					// 去掉设备id和否开启格式，例如：12,11,,,,
					String subSensorIds = "";
					String subIsstarts = "";
					// Removes at most one trailing comma, e.g. "12,11," becomes "12,11" but
					// "12,11,," only becomes "12,11,"; a value without a trailing comma is kept
					// whole.
					if (sensorIds != null && !"".equals(sensorIds)
							&& sensorIds.length() > 0) {
						subSensorIds = sensorIds.substring(
								sensorIds.length() - 1, sensorIds.length());
						if (",".equals(subSensorIds)) {
							subSensorIds = sensorIds.substring(0,
									sensorIds.length() - 1);
						}else{
							subSensorIds = sensorIds;
						}
					}
					// Same single trailing-comma trim for the flag string, done separately from
					// the ids.
					if (isstarts != null && !"".equals(isstarts)
							&& isstarts.length() > 0) {
						subIsstarts = isstarts.substring(
								isstarts.length() - 1, isstarts.length());
						if (",".equals(subIsstarts)) {
							subIsstarts = isstarts.substring(0,
									isstarts.length() - 1);
						}else{
							subIsstarts = isstarts;
						}
					}

					if (subSensorIds != null || subIsstarts != null) {
						// 去掉设备id和否开启格式，例如：,12,11,,,,
						if (!"".equals(subSensorIds)
								&& subSensorIds.length() > 0) {
							String substr = subSensorIds
									.substring(0, 1);
							if (",".equals(substr)) {
								subSensorIds = subSensorIds.substring(1,
										subSensorIds.length());
							}
						}
						if (!"".equals(subIsstarts)
								&& subIsstarts.length() > 0) {
							String substr = subIsstarts
									.substring(0, 1);
							if (",".equals(substr)) {
								subIsstarts = subIsstarts.substring(1,
										subIsstarts.length());
							}
						}

						// Requires the place map to hold an entry for currentPlaceId; the trimmed
						// strings overwrite that cached PlaceInfo before it is sent.
						Map<String, PlaceInfo> placeInfoMap = mSession
								.getPlaceInfoMap();
						PlaceInfo placeInfo = placeInfoMap
								.get(currentPlaceId);
						placeInfo.setSensorIds(subSensorIds);
						placeInfo.setIsstarts(subIsstarts);
						updatePlace(placeInfo);
					}
				}else if(sensorType != null && sensorType.equals("gaterway")){//网关扫描添加页面
					Bundle bundle = new Bundle();
					bundle.putString("gatewayId", getIntent().getExtras().getString("gatewayid"));
					bundle.putString("id", currentPlaceId);
					bundle.putString("name", currentPlaceName);
					openActivity(SensorScanCapture.class, bundle);
				} else {
					openActivity(SensorAdd.class, bundle);
				}
			}
		});
	}
	
	/**
	 * 保存缓存的数据入口
	 * @param placeInfo
	 */
    private void updatePlace(PlaceInfo placeInfo){
		// This activity is passed as the listener, so the reply comes back through onSuccess or
		// onError.
		SHomeApi.updatePlace(context, this, placeInfo);
	}

	@Override
	protected void initData() {
		super.initData();
		bundle = getIntent().getExtras();
		// Without extras nothing is queried, and no tabs are built, since initTab is only called
		// from the sensor query's success branch.
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");// 获取当前地址名称
			sensorType = bundle.getString("sensorType");//区别是否从网关扫描页面添加或设备添加页面添加
			// txtPlaceName is looked up in initView, and this call uses it.
			txtPlaceName.setText(currentPlaceName);	//显示地址名称
			SHomeApi.getAllSensorByPlaceId(context, this, currentPlaceId);
		}
	}

	/**
	 * 初始化tab
	 */
	private void initTab() {
		// The TabHost uses the framework id android.R.id.tabhost, and setup() is called before any
		// tab is added.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		// 设置分隔线
		tabHost.getTabWidget().setDividerDrawable(
				R.drawable.shome_tab_divider);
		// 全部
		// 根据传递的类型创建不同的Intent对象
		Intent intentAll = new Intent(context, GatewayTypeQueryList.class);
		intentAll.putExtra("type", "all");
		intentAll.putExtra("id", currentPlaceId);
		intentAll.putExtra("name", currentPlaceName);
		intentAll.putExtra("sensorType", sensorType);//设备类型，用于区分页面跳转
		// The ArrayList is put as a Serializable extra, so its SensorInfo elements must be
		// serializable when the intent is delivered.
		intentAll.putExtra("list", sensorInfoList);
		TabHost.TabSpec spec1 = tabHost
				.newTabSpec(TAB_ALL)
				.setIndicator(
						Utils.createTabView(context,
								getString(R.string.shome_gateway_all_btn)))
				.setContent(intentAll);
		tabHost.addTab(spec1);
		// 根据类型
		Intent intentType = new Intent(context, GatewayTypeQueryList.class);
		intentType.putExtra("type", "type");
		intentType.putExtra("id", currentPlaceId);
		intentType.putExtra("name", currentPlaceName);
		intentType.putExtra("sensorType", sensorType);
		intentType.putExtra("list", sensorInfoList);
		TabHost.TabSpec spec2 = tabHost
				.newTabSpec(TAB_TYPE)
				.setIndicator(
						Utils.createTabView(context,
								getString(R.string.shome_gateway_type_btn)))
				.setContent(intentType);
		tabHost.addTab(spec2);
		// 根据房间
		Intent intentRoom = new Intent(context, GatewayTypeQueryList.class);
		intentRoom.putExtra("type", "room");
		intentRoom.putExtra("id", currentPlaceId);
		intentRoom.putExtra("name", currentPlaceName);
		intentRoom.putExtra("sensorType", sensorType);
		intentRoom.putExtra("list", sensorInfoList);
		TabHost.TabSpec spec3 = tabHost
				.newTabSpec(TAB_ROOM)
				.setIndicator(
						Utils.createTabView(context,
								getString(R.string.shome_gateway_room_btn)))
				.setContent(intentRoom);
		tabHost.addTab(spec3);
		// 根据网关
		Intent intentNet = new Intent(context, GatewayTypeQueryList.class);
		intentNet.putExtra("type", "gateway");
		intentNet.putExtra("id", currentPlaceId);
		intentNet.putExtra("name", currentPlaceName);
		intentNet.putExtra("sensorType", sensorType);
		intentNet.putExtra("list", sensorInfoList);
		TabHost.TabSpec spec4 = tabHost
				.newTabSpec(TAB_GATEWAY)
				.setIndicator(
						Utils.createTabView(context,
								getString(R.string.shome_gateway_gate_btn)))
				.setContent(intentNet);
		tabHost.addTab(spec4);
		// The listener is attached after all four tabs exist, so adding them does not route
		// through onTabChanged.
		tabHost.setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		if (TAB_ALL.equals(tabId)) {
		} else if (TAB_TYPE.equals(tabId)) {
		} else if (TAB_ROOM.equals(tabId)) {
		} else if (TAB_GATEWAY.equals(tabId)) {

		}
	}

	@Override
	public void onSuccess(int method, Object result) {
		// Method 17 is the sensor query and method 20 is the place save. A code of 1000 counts as
		// success.
		switch (method) {
		case Constants.ACTION_GET_ALL_SENSOR_BY_PLACE_ID:// 查找传感器API
			mHandler.sendEmptyMessage(29);
			// The result is cast without a check, so this branch relies on the API returning a
			// SensorStatusInfo for this action.
			SensorStatusInfo sensorStatusInfo = (SensorStatusInfo) result;
			if (sensorStatusInfo.getCode() == 1000) {
				//获取到当前地址下的所有传感器
				sensorInfoList = new ArrayList<SensorInfo>();
				sensorInfoList = (ArrayList<SensorInfo>) sensorStatusInfo
						.getData();
				if (sensorInfoList != null && sensorInfoList.size() > 0) {
					// The old shared list is emptied and the static field is repointed to this
					// result, so readers of Constants.SENSORINFOLIST see this place's sensors;
					// tabs are built only when at least one sensor came back.
					Constants.SENSORINFOLIST.clear();
					Constants.SENSORINFOLIST = sensorInfoList;
					initTab();
				} else {
					// A null or empty list only shows a toast and leaves the screen without tabs.
					showShortToast("无传感器信息");
				}
			} else {
				showShortToast(sensorStatusInfo.getDes());
			}
			break;
		case Constants.ACTION_GET_INDEX_SENSOR_IDS:
			mHandler.sendEmptyMessage(29);
			break;
			
		case Constants.ACTION_UPDATE_PLACE://保存缓存数据
			// Same unchecked cast pattern; code 1000 gives the success toast, anything else shows
			// the server's description.
			PlaceStatusInfo placeStatusInfo = (PlaceStatusInfo) result;
			if (placeStatusInfo.getCode() == 1000) {
				showShortToast("保存成功");
			} else {
				showShortToast(placeStatusInfo.getDes()); 
			}
			break;
			
		default:
			break;

		}
	}

	@Override
	public void onError(int method, Object data) {
		// data must print as an integer error code; Integer.valueOf throws NumberFormatException
		// otherwise.
		int StateCode = Integer.valueOf(data.toString());
		switch (method) {
		case Constants.ACTION_GET_GATEWAY_IDS:
			// Only the business and timeout codes produce a toast; any other code passes silently.
			if (Constants.BUSSINESS_ERROR == StateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (Constants.TIMEOUT_ERROR == StateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case Constants.ACTION_GET_ALL_SENSOR_BY_PLACE_ID:// 查找传感器API
			mHandler.sendEmptyMessage(29);
			if (Constants.BUSSINESS_ERROR == StateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (Constants.TIMEOUT_ERROR == StateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		// Update-place and gateway-info failures share one branch through the fall-through.
		case Constants.ACTION_UPDATE_PLACE:
		case Constants.ACTION_GATEWAY_INFO:
			mHandler.sendEmptyMessage(29);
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

	@Override
	public void update(Observable observable, Object data) {
		// Only an Integer notification equal to GATEWAYTITLESTATE is acted on; the new label then
		// decides what the next right-button click does.
		if (data instanceof Integer
				&& (Integer) data == mSession.GATEWAYTITLESTATE) {
			mTextView.setText(mSession.getAddOrSave());
		}

	}
}
