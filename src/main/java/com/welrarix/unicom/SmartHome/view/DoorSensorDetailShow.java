/*
 * Shows one door-type sensor's details and a paged history list. initData fills the header from
 * intent extras and requests history page 0. onSuccess routes each API reply by method: a
 * sensor-info reply refreshes the header and then requests history page 0 again, and a history
 * reply fills the list. Pull-to-refresh and load-more go through onRefreshOrMore, which sets the
 * shared currentIndex before lazyload; onSuccess reads the same currentIndex to decide whether to
 * replace or append rows. The title-bar button forwards the sensor's fields to DoorSensorDetail.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.img.ImageLoader;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.adapter.DoorSensorAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.welrarix.unicom.SmartHome.widget.SHomeDynamicListView;
import com.elterix.home.app.SensorHistoryDataInfo;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.SensorHistoryDataStatusInfo;
import com.elterix.home.boco.json.SensorStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门磁类传感器的详细信息查询界面
 */
public class DoorSensorDetailShow extends BaseActivity implements SHomeDynamicListView.DynamicListViewListener,ApiRequestListener{

	private Context context = this;
	private Bundle bundle;
	/**
	 * Set only in initData from intent extras and read again when the title-bar button forwards
	 * them.
	 */
	private String placeId,placeName,sensorId,sensorName,sensorType,gatewayName,gatewayId,roomName,alias,serialno,imgUrl,bgColor;
	/**
	 * Parsed from the string extras "battery" and "status". onSuccess uses locals with the same
	 * names, so these fields keep the intent values.
	 */
	private int battery,status;
	private TextView txtDetailTxt,txtPlaceName,txtName,txtPosition,txtTemper,txtTemperTxt,txtState,txtValue;
	private ImageView imgBattery,imgState;
	/**
	 * Backing list shared with the adapter. Each row maps the keys time, day and content; a
	 * refresh clears it and load-more appends to it.
	 */
	private List<Map<String, String>> listHistory = new ArrayList<Map<String,String>>();
	private DoorSensorAdapter adapter;
	private SHomeDynamicListView lvwHistory;
	private ProgressShow progressDialog;
	private List<SensorInfo> sensorInfoList = new ArrayList<SensorInfo>();
	
	private ImageLoader imageLoader;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Only message 42 does anything: it dismisses progressDialog on the main thread, so API
		// callbacks ask for the dismissal by posting 42.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 42:
				progressDismiss(progressDialog);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_door_sensor_detail_show);
		txtDetailTxt = (TextView) findViewById(R.id.detail_txt);
		txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);
		imgBattery = (ImageView) findViewById(R.id.detail_battery);
		imgState = (ImageView) findViewById(R.id.detail_state);
		txtName = (TextView) findViewById(R.id.shome_temper_detail_name);
		txtPosition = (TextView) findViewById(R.id.shome_temper_detail_position);
		txtTemper = (TextView) findViewById(R.id.shome_temper_detail_temper);
		txtTemperTxt = (TextView) findViewById(R.id.shome_temper_detail_temper_txt);
		txtState = (TextView) findViewById(R.id.shome_temper_detail_state);
		lvwHistory = (SHomeDynamicListView) findViewById(R.id.shome_door_sensor_history_detail);
		// Reaching the bottom does not load more. The activity is registered as both the refresh
		// and the more listener, so both gestures land in onRefreshOrMore.
		lvwHistory.setDoMoreWhenBottom(false);
		lvwHistory.setOnRefreshListener(this);
		lvwHistory.setOnMoreListener(this);
		imageLoader = new ImageLoader(context);
		txtValue = (TextView) findViewById(R.id.detail_value);
		
		mModule.addActivity(this);
	}

	@Override
	public boolean onRefreshOrMore(final SHomeDynamicListView dynamicListView,final boolean isRefresh) {
		// Refresh resets currentIndex to 0 and reloads page 0. Load-more increments it and asks
		// for the next index; after two load-mores, for example, the request uses index 2 with 10
		// rows. Each request runs on a new thread that then sleeps one second. The list indicator
		// is closed later in onSuccess through doneRefresh or doneMore, not here.
		if (isRefresh) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					currentIndex = 0;
					lazyload(currentIndex);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					currentIndex++;
					lazyload(currentIndex);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		return false;
	}
	
	/**
	 * Requests history for sensorId with a size of 10, passing index as-is; onSuccess later
	 * compares currentIndex, not this argument.
	 */
	private void lazyload(int index){
		SHomeApi.getSensorHistoryData(context,this,sensorId, index,10);
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		bundle = getIntent().getExtras();
		// Without extras nothing is shown and no history request is made.
		if (bundle != null) {
			placeId = bundle.getString("id");
			placeName = bundle.getString("name");
			sensorId = bundle.getString("sensorId");
			sensorName = bundle.getString("sensorName");
			sensorType = bundle.getString("sensorType");
			gatewayName = bundle.getString("gatewayName");
			roomName = bundle.getString("roomName");
			gatewayId = bundle.getString("gatewayId");
			alias = bundle.getString("alias");
			serialno = bundle.getString("serialno");
			bgColor = bundle.getString("bgColor");
			imgUrl = bundle.getString("imgIco");
			txtPlaceName.setText(placeName);
			txtValue.setText(bundle.getString("htmlValue"));
			// imgUrl must be non-null here. An empty value selects the bundled default icon;
			// anything else is appended to the image host and loaded by ImageLoader.
			if (imgUrl.equals("")) {
				imgState.setImageResource(R.drawable.shome_defult_ico);
			} else {
				imageLoader.DisplayImage("http://img.example"+imgUrl, DoorSensorDetailShow.this, imgState);
			}
			txtName.setText(sensorName);
			txtPosition.setText(roomName);
			// The status extra must be a decimal string. Values 0 to 4 each pick a label; any
			// other value leaves txtState with its layout text.
			status = Integer.valueOf(bundle.getString("status"));
			if (status == 0) {
				txtState.setText("脱机");
			} else if (status == 1) {
				txtState.setText("在线");
			} else if (status == 2){
				txtState.setText("共享在线");
			} else if (status == 3) {
				txtState.setText("共享脱机");
			} else if (status == 4){
				txtState.setText("共享移除");
			}
			battery = Integer.valueOf(bundle.getString("battery"));
			// Battery thresholds: 0 to 29 shows the little icon and 30 to 59 the center icon.
			// Everything else, including negative values, shows the full icon; for example, 45
			// gives center and 80 gives full.
			if (battery>=0 && battery<30) {
				imgBattery.setImageResource(R.drawable.shome_battery_little);
			} else if (battery>=30 && battery<60){
				imgBattery.setImageResource(R.drawable.shome_battery_center);
			} else {
				imgBattery.setImageResource(R.drawable.shome_battery_full);
			}
			// Placeholder text until the first history reply replaces it in onSuccess.
			txtDetailTxt.setText("加载中...");
			// First history request, for index 0 and 10 rows. It matches currentIndex's initial 0,
			// so the reply builds a new adapter.
			SHomeApi.getSensorHistoryData(context,this,sensorId,0,10);
		}
	}
	
	@Override
	protected void initActionbar() {
		super.initActionbar();
		((TextView) findViewById(R.id.shome_title_right_text))
				.setText("详情");	
		LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		TopBarUtil
				.createTopBar(
						context,
						new View[] {
								findViewById(R.id.shome_title_left),
								layAdd,
								findViewById(R.id.shome_title_content) },
						new int[3],
						getString(R.string.shome_app_name));
		// The right title area opens DoorSensorDetail with the sensor's fields. Some keys differ
		// from the ones read in initData (titleName, pic_url, bg_color, html_value), and battery
		// and status are sent as strings.
		layAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("id", placeId);
				bundle.putString("name", placeName);
				bundle.putString("sensorId", sensorId);
				bundle.putString("sensorName", sensorName);
				bundle.putString("titleName", gatewayName);
				bundle.putString("roomName", roomName);
				bundle.putString("sensorType", sensorType);
				bundle.putString("alias", alias);
				bundle.putString("serialno", serialno);
				bundle.putString("battery", battery+"");
				bundle.putString("status", status+"");
				bundle.putString("pic_url", imgUrl);
				bundle.putString("bg_color", bgColor);
				bundle.putString("gatewayId", gatewayId);
				// Takes the label's current text, so a value rewritten by a sensor-info reply is
				// the one passed on.
				bundle.putString("html_value", txtValue.getText().toString());
				openActivity(DoorSensorDetail.class, bundle);
			}
		});
	}
	
	/**
	 * Index shared by onRefreshOrMore's worker threads and onSuccess. A value of 0 means the next
	 * history reply replaces the list; anything higher appends.
	 */
	private int currentIndex = 0;
	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case Constants.ACTION_GET_SENSOR_INFO:
			SensorStatusInfo sensorStatusInfo = (SensorStatusInfo) obj;
			//判断api返回信息是否成功
			if (sensorStatusInfo.getCode().intValue() == 1000) {
				
				sensorInfoList = new ArrayList<SensorInfo>();
				sensorInfoList = sensorStatusInfo.getData();
				//判断是否有传感器信息返回
				if (sensorInfoList!=null && sensorInfoList.size()>0) {
					
					// Only the first returned sensor is used. A null place name falls back to the
					// intent's "name" extra.
					txtPlaceName.setText(sensorInfoList.get(0).getPlacename()==null?bundle.getString("name"):sensorInfoList.get(0).getPlacename());
					String defValue = "0";
					// A null value counts as "0", and the sensor type label decides how it is
					// worded. For the water, door/window and infrared types, "0" is the quiet
					// state and any other string the alarm state; a door/window value of "1", for
					// example, shows 打开. The temperature type shows the raw value with a degree
					// sign, and types matching none of these leave txtValue unchanged.
					String stateValue = sensorInfoList.get(0).getValue()==null?defValue:sensorInfoList.get(0).getValue();
					if (sensorType.contains("水")) {
						if (stateValue.equals(defValue)) {
							txtValue.setText("正常");
						} else {
							txtValue.setText("漏水");
						}
					} else if (sensorType.contains("门/窗")) {
						if (stateValue.equals(defValue)) {
							txtValue.setText("关闭");
						} else {
							txtValue.setText("打开");
						}
					} else if (sensorType.contains("红外")) {
						if (stateValue.equals(defValue)) {
							txtValue.setText("关闭");
						} else {
							txtValue.setText("发现运动");
						}
					} else if (sensorType.contains("温度")) {
						txtValue.setText(stateValue+"℃");
					}
					String url = sensorInfoList.get(0).getIcon()==null?"":sensorInfoList.get(0).getIcon();
					if (url.equals("")) {
						imgState.setImageResource(R.drawable.shome_defult_ico);
					} else {
						imageLoader.DisplayImage("http://img.example"+url, DoorSensorDetailShow.this, imgState);
					}
					txtTemperTxt.setText("当前状态");
					txtName.setText(sensorInfoList.get(0).getAlias()==null?"":sensorInfoList.get(0).getAlias());
					txtPosition.setText(sensorInfoList.get(0).getAreaname()==null?"":sensorInfoList.get(0).getAreaname());
					txtTemper.setText(sensorInfoList.get(0).getValue()==null?"":sensorInfoList.get(0).getValue());
					//状态
					int status = sensorInfoList.get(0).getStatus()==null?0:sensorInfoList.get(0).getStatus();
					if (status == 0) {
						txtState.setText("脱机");
					} else if (status == 1) {
						txtState.setText("在线");
					} else if (status == 2){
						txtState.setText("共享在线");
					} else if (status == 3) {
						txtState.setText("共享脱机");
					} else if (status == 4){
						txtState.setText("共享移除");
					}
					//电池
					int battery = Integer.valueOf(sensorInfoList.get(0).getBattery()==null?"0":sensorInfoList.get(0).getBattery());
					if (battery>=0 && battery<30) {
						imgBattery.setImageResource(R.drawable.shome_battery_little);
					} else if (battery>=30 && battery<60){
						imgBattery.setImageResource(R.drawable.shome_battery_center);
					} else {
						imgBattery.setImageResource(R.drawable.shome_battery_full);
					}
				} else {
					showShortToast("无传感器信息");
				}
				
				// A successful info reply, with or without sensors, is followed by a fresh request
				// for history index 0.
				SHomeApi.getSensorHistoryData(context,this,sensorId,0,10);
			} else {
				mHandler.sendEmptyMessage(42);
				showShortToast(sensorStatusInfo.getDes());
			}
			break;
		case Constants.ACTION_GET_SENSOR_HISTORY_DATA:
			// Dismisses the progress dialog and sets the header before the reply code is checked,
			// so both happen on failure too.
			mHandler.sendEmptyMessage(42);
			txtDetailTxt.setText(getString(R.string.shome_temper_sensor_history));
			SensorHistoryDataStatusInfo result = (SensorHistoryDataStatusInfo) obj;
			if (result.getCode().intValue() == 1000) {
				//获取请求到的数据列表
				List<SensorHistoryDataInfo> historyList = result.getData();
				if (historyList!=null && historyList.size()>0) {
					// At index 0 the old rows are cleared before appending, so a refresh replaces
					// the list while later pages add to it. An empty page leaves the list
					// unchanged and only shows a toast.
					if (currentIndex == 0) {
						listHistory.clear();	
					}
					for (int i = 0; i < historyList.size(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("time", historyList.get(i).getDatetime());
						// The day field is always the fixed text TODAY.
						map.put("day", "TODAY");
						map.put("content", historyList.get(i).getHtmlValue()==null?"":historyList.get(i).getHtmlValue());
						listHistory.add(map);
					}
					// Index 0 builds a new adapter over listHistory. Later pages only notify the
					// existing adapter, which requires an index-0 reply to have created it first.
					if (currentIndex==0) {
						adapter = new DoorSensorAdapter(context, listHistory);
						lvwHistory.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					showShortToast("无历史数据");
				}
				// The refresh or load-more indicator is closed only on a 1000 reply, including
				// when the page is empty.
				if (currentIndex==0) {
					lvwHistory.doneRefresh();
				} else {
					lvwHistory.doneMore();
				}
			} else {
				showShortToast(result.getDes());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(int errorCode, Object obj) {
		mHandler.sendEmptyMessage(42);
		// obj's text must parse as an integer. Codes other than BUSSINESS_ERROR and TIMEOUT_ERROR
		// only dismiss the dialog, with no message.
		int stateCode = Integer.valueOf(obj.toString());
		if (Constants.BUSSINESS_ERROR == stateCode) {
			showShortToast(getString(R.string.shome_server_error));
		} else if (Constants.TIMEOUT_ERROR == stateCode) {
			showShortToast(getString(R.string.shome_server_internet_error));
		}
	}

}
