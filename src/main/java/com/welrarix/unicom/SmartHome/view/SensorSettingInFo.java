/*
 * Lists the alarm rules of one sensor and lets the user open, add, delete or switch them. initData
 * reads the sensor's id, name, type and gateway from the intent and requests its alarms. onSuccess
 * turns each AlarmInfo into a map of display strings in list, kept index-for-index with
 * alarmInfoList, and hands list and mHandler to a SensorSettingInFoAdapter. Deletion goes through
 * a confirmation dialog, reached by a long press or by handler message 1, that stores delPosition;
 * the matching row leaves both lists only after the server confirms. Handler message 2 sends an
 * on/off change for one rule.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.adapter.SensorSettingInFoAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.welrarix.unicom.SmartHome.widget.SHomeMyHeaderListView;
import com.elterix.home.app.AlarmInfo;
import com.elterix.home.boco.json.AlarmStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 传感器 设置信息列表
 */
public class SensorSettingInFo extends BaseActivity implements View.OnClickListener,
		ApiRequestListener {
	private Context context = this;
	private TextView txtName;
	private SHomeMyHeaderListView listView;
	private String sensorName;
	private String sensorId;
	private String sensorType;
	private String gatewayId;
	/**
	 * Overwritten for each row while the list is built, so after a load it holds the last row's
	 * status.
	 */
	private int deviceStatus;
	private String relativeId;

	/**
	 * Rules as returned by the server; index i here must describe the same rule as index i in
	 * list, since clicks read from both.
	 */
	private ArrayList<AlarmInfo> alarmInfoList;
	/**
	 * One map of display strings per rule, with keys id, sensorType, state, time, week, info,
	 * relative, relativeLong and onoff; this same object is given to the adapter.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	// 删除
	private DialogShow dlgDelete;
	// 删除规则 位置
	private int delPosition;
	// 更新状态位置
	private int updPosition;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_sensor_setting_info);
		txtName = (TextView) findViewById(R.id.shome_deploy_address);
		listView = (SHomeMyHeaderListView) findViewById(R.id.shome_sensor_setting_info_list);
		listView.setonRefreshListener(new SHomeMyHeaderListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reply arrives in onSuccess or onError under ACTION_GET_ALARM, which both
				// call onRefreshComplete to end the refresh.
				SHomeApi.getAlarmBySensorId(context, SensorSettingInFo.this,
						sensorId);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows exist only after initData found extras and loaded alarms, so getExtras is
				// non-null here; the incoming sensorName travels on in the same bundle.
				Bundle bundle = getIntent().getExtras();
				bundle.putString("sensorType", sensorType);
				bundle.putString("sensorId", sensorId);
				bundle.putString("gatewayId", gatewayId);
				// Click positions are one ahead of the data lists: position 1 maps to index 0.
				bundle.putString("alarmId", list.get(position - 1).get("id"));
				AlarmInfo alarm = alarmInfoList.get(position - 1);
				bundle.putInt("deviceStatus", alarm.getDeviceStatus() == null ? 0 : alarm.getDeviceStatus());
				bundle.putString("relativeId", alarm.getSceneid() == null ? "" : alarm.getSceneid());
				openActivity(SensorSettingUpdate.class, bundle);
				finish();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same offset as the click handler; the stored index is read later by
				// ListenerPositiveDelete and by the delete success branch.
				delPosition = position - 1;
				// 创建对话框
				dlgDelete = new DialogShow(context, R.style.SHome_DialogTheme);
				// 初始化对话框
				DisplayMetrics dm = new DisplayMetrics();
				dm = getResources().getDisplayMetrics();
				int screenWidth = dm.widthPixels;
				dlgDelete.setScreenWidth(screenWidth);
				dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
				dlgDelete.setTitle(R.string.shome_dialog_delete_setting);
				dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);
				String dlgMessage = getResources().getString(
						R.string.shome_dialog_delete_content);
				dlgDelete.setMessage(new StringBuilder(dlgMessage).append("?")
						.toString());
				// 确定监听器
				ListenerPositiveDelete listPosDelete = new ListenerPositiveDelete();
				// 取消监听器
				ListenerNegativeDelete listNagDelete = new ListenerNegativeDelete();
				dlgDelete.setPositive(R.string.shome_dialog_send,
						listPosDelete);
				dlgDelete.setNegative(R.string.shome_dialog_cancel,
						listNagDelete);
				dlgDelete.show();
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		mModule.addActivity(this);
	}

	class ListenerPositiveDelete implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Reads delPosition at confirm time and only sends the request; rows are removed in
			// onSuccess when the server accepts.
			deleteAlarm(alarmInfoList.get(delPosition).getId());
			dlgDelete.dismiss();
		}
	}

	class ListenerNegativeDelete implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgDelete.dismiss();
		}
	}

	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			sensorId = bundle.getString("sensorId");
			sensorName = bundle.getString("sensorName");
			sensorType = bundle.getString("sensorType");
			gatewayId = bundle.getString("gatewayId");
			// txtName must already be bound by initView before this runs. Without extras nothing
			// is fetched and the list stays empty.
			txtName.setText(sensorName);
			SHomeApi.getAlarmBySensorId(context, SensorSettingInFo.this,
					sensorId);

		}
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		TopBarUtil.createTopBar(context, new View[] {
				findViewById(R.id.shome_title_left), layAdd,
				findViewById(R.id.shome_title_content) }, new int[3],
				"消息提示配置");
		// The right title area acts as the add button, opening SensorSetting.
		layAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("sensorName", sensorName);
		switch (v.getId()) {
		case R.id.shome_title_right:
			bundle.putString("sensorType", sensorType);
			bundle.putString("sensorId", sensorId);
			bundle.putString("gatewayId", gatewayId);
			openActivity(SensorSetting.class, bundle);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 删除告警规则
	 * 
	 * @param alarmId
	 */
	private void deleteAlarm(String alarmId) {
		SHomeApi.deleteAlarm(context, this, alarmId);
	}

	/**
	 * 修改告警状态
	 * 
	 * @param alarmIds
	 */
	private void updateAlarmStatus(List<String> alarmIds, int onoff) {
		SHomeApi.updateAlarmStatus(context, this, alarmIds, onoff);
	}

	@Override
	public void onSuccess(int method, Object obj) {
		mHandler.sendEmptyMessage(45);
		switch (method) {
		case Constants.ACTION_GET_ALARM:
			AlarmStatusInfo alarmStatusInfo = (AlarmStatusInfo) obj;
			// Ends the pull-to-refresh indicator whatever code the server returned.
			listView.onRefreshComplete();
			if (alarmStatusInfo.getCode() == 1000) {
				alarmInfoList = new ArrayList<AlarmInfo>();
				// Emptied before the new rows are added so a refresh does not append to the
				// previous rows.
				list.clear();
				alarmInfoList = (ArrayList<AlarmInfo>) alarmStatusInfo
						.getData();
				if (alarmInfoList != null && alarmInfoList.size() > 0) {
					for (int i = 0; i < alarmInfoList.size(); i++) {
						// A missing status counts as 0.
						deviceStatus = alarmInfoList.get(i).getDeviceStatus() == null ? 0
								: alarmInfoList.get(i).getDeviceStatus();
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", alarmInfoList.get(i).getId());
						// 传感器类型
						map.put("sensorType", sensorType);
						// 门/窗
						if (sensorType.contains("门/窗")) {
							// Status 0 means closed, 1 opened and 2 either; other values add no
							// "state" entry.
							if (deviceStatus == 0) {
								map.put("state",
										"当传感器发生    <font color='red'>关闭</font>   状态");
							} else if (deviceStatus == 1) {
								map.put("state",
										"当传感器发生    <font color='red'>打开</font>   状态");
							} else if (deviceStatus == 2) {
								map.put("state",
										"当传感器发生   <font color='red'>打开或关闭</font>   状态");
							}
						}
						// 水
						else if (sensorType.contains("水")) {
							if (deviceStatus == 0) {
								map.put("state",
										"当传感器处于    <font color='red'>正常</font>   状态");
							} else if (deviceStatus == 1) {
								map.put("state",
										"当传感器处于    <font color='red'>漏水</font>   状态");
							}
						}
						// 温度、湿度
						else if (sensorType.contains("温度")
								|| sensorType.contains("湿度")) {

							String comfort = alarmInfoList.get(i).getComfort() == null ? ""
									: alarmInfoList.get(i).getComfort();
							if (deviceStatus == 0) {
								map.put("state",
										"当温度    <font color='red'>低于     " + comfort
												+ "摄氏度</font>");
							} else if (deviceStatus == 1) {
								map.put("state",
										"当温度    <font color='red'>高于     " + comfort
												+ "摄氏度</font>");
							} else if (deviceStatus == 2) {
								// Status 2 expects comfort as "low,high": "18,26" shows 18-26.
								// Text without a comma splits to one element and is shown as it
								// stands; statuses outside 0–2 show the out-of-comfort-range text.
								String[] str=comfort.split(",");
								if(str!=null && str.length>=2){
									map.put("state",
											"当温度    <font color='red'>介于     " + str[0]+"-"+str[1]
													+ "之间</font>");
								}else{
									map.put("state",
											"当温度    <font color='red'>介于     " + comfort
													+ "之间</font>");
								}
								
							} else {
								map.put("state", "当温度    <font color='red'>不在舒适范围内</font>");
							}
						}

						else if (sensorType.contains("红外")) {
							map.put("state",
									"当传感器发生    <font color='red'>发现运动</font>    状态");
						}

						// StringBuilder.append writes "null" for a missing time, e.g. start
						// "08:00" with no end gives "每日：08:00--null".
						map.put("time",
								new StringBuilder("每日：")
										.append(alarmInfoList.get(i)
												.getStarttime()).append("--")
										.append(alarmInfoList.get(i).getEndtime())
										.toString());

						String cycle = alarmInfoList.get(i).getCycle() == null ? ""
								: alarmInfoList.get(i).getCycle();
						String week = "";
						// Cycle digits 1–6 map to Monday–Saturday and 7 to Sunday; unknown tokens
						// are dropped. For example, "1,3,7" becomes "一,三,日" once the trailing
						// comma is trimmed, and an empty cycle yields just "每周：".
						if (cycle.length() > 0) {
							String[] weeks = cycle.split(",");
							for (String we : weeks) {
								if ("7".equals(we)) {
									week = week + "日" + ",";
								} else if ("1".equals(we)) {
									week = week + "一" + ",";
								} else if ("2".equals(we)) {
									week = week + "二" + ",";
								} else if ("3".equals(we)) {
									week = week + "三" + ",";
								} else if ("4".equals(we)) {
									week = week + "四" + ",";
								} else if ("5".equals(we)) {
									week = week + "五" + ",";
								} else if ("6".equals(we)) {
									week = week + "六" + ",";
								}
							}
							if (week.endsWith(",")) {
								week = week.substring(0, week.length() - 1);
							}
						}
						map.put("week", "每周：" + week);
						map.put("info",
								new StringBuilder("消息提示：").append(
										alarmInfoList.get(i).getAlertcontent())
										.toString() == null ? "" : alarmInfoList
										.get(i).getAlertcontent());
						String scenename = alarmInfoList.get(i).getScenename() == null ? ""
								: alarmInfoList.get(i).getScenename();
						relativeId = alarmInfoList.get(i).getSceneid() == null ? ""
								: alarmInfoList.get(i).getSceneid();
						// A missing delay is stored as -1 and kept in the map as the text "-1".
						int relativeTime = alarmInfoList.get(i).getDelayTime() == null ? -1
								: alarmInfoList.get(i).getDelayTime();
						map.put("relative", scenename);
						map.put("relativeLong", new StringBuilder(String.valueOf(relativeTime)).toString());
						// The onoff key is set only when isStart is present: 0 shows off and any
						// other value shows on.
						if (alarmInfoList.get(i).getIsStart() != null) {
							map.put(
									"onoff",
									alarmInfoList.get(i).getIsStart() == 0 ? "关闭"
											: "开启");
						}
						list.add(map);
					}
					// The adapter receives mHandler, whose cases 1 and 2 read "position" (and for
					// 2 also "onoff") from the message data.
					listView.setAdapter(new SensorSettingInFoAdapter(context,
							list, mHandler));
				} else {
					showShortToast("无传感器报警规则信息");
				}

			} else {
				showShortToast(alarmStatusInfo.getDes());
			}
			break;
		case Constants.ACTION_UPDATE_ALARM_STATUS:
			StatusInfo status = (StatusInfo) obj;
			// Only a toast follows; the list is not reloaded, so rows keep their previous onoff
			// text.
			if (status.getCode() == 1000) {
				showShortToast("告警设置成功");
			} else {
				showShortToast(status.getDes());
			}
			break;
		case Constants.ACTION_DELETE_ALARM:
			status = (StatusInfo) obj;
			if (status.getCode() == 1000) {
				showShortToast("删除成功");
				// The same index is removed from both lists so later clicks and deletes still pair
				// each row with its rule. delPosition must still point at the confirmed row: a new
				// long press before the reply changes it.
				list.remove(delPosition);
				// 与列表保持一致，便于后续删除取到正确的规则
				alarmInfoList.remove(delPosition);
				listView.setAdapter(new SensorSettingInFoAdapter(context, list,
						mHandler));
			} else {
				showShortToast(status.getDes());
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int method, Object arg1) {
		// Parsed before the switch, so a non-numeric error text throws NumberFormatException for
		// every method.
		int stateCode = Integer.valueOf(arg1.toString());
		mHandler.sendEmptyMessage(45);
		switch (method) {
		case Constants.ACTION_GET_ALARM:
			listView.onRefreshComplete();
			if (Constants.BUSSINESS_ERROR == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (Constants.TIMEOUT_ERROR == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case Constants.ACTION_UPDATE_ALARM_STATUS:
			if (Constants.BUSSINESS_ERROR == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (Constants.TIMEOUT_ERROR == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case Constants.ACTION_DELETE_ALARM:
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

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 删除
				Bundle bdl = msg.getData();
				// This position is used as-is as the index into list and alarmInfoList, unlike the
				// long-click path, which subtracts one.
				delPosition = bdl.getInt("position");
				// 创建对话框
				dlgDelete = new DialogShow(context, R.style.SHome_DialogTheme);
				// 初始化对话框
				DisplayMetrics dm = new DisplayMetrics();
				dm = getResources().getDisplayMetrics();
				int screenWidth = dm.widthPixels;
				dlgDelete.setScreenWidth(screenWidth);
				dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
				dlgDelete.setTitle(R.string.shome_dialog_delete_setting);
				dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);
				String dlgMessage = getResources().getString(
						R.string.shome_dialog_delete_content);
				dlgDelete.setMessage(new StringBuilder(dlgMessage).append("?")
						.toString());
				// 确定监听器
				ListenerPositiveDelete listPosDelete = new ListenerPositiveDelete();
				// 取消监听器
				ListenerNegativeDelete listNagDelete = new ListenerNegativeDelete();
				dlgDelete.setPositive(R.string.shome_dialog_send,
						listPosDelete);
				dlgDelete.setNegative(R.string.shome_dialog_cancel,
						listNagDelete);
				dlgDelete.show();

				break;
			case 2:// 修改开关状态
				Bundle bundle = msg.getData();
				updPosition = bundle.getInt("position");
				int onoff = bundle.getInt("onoff");
				List<String> alarmIds = new ArrayList<String>();
				// The request carries only this row's id; onoff is passed through unchanged, and
				// the reply is handled under ACTION_UPDATE_ALARM_STATUS.
				alarmIds.add(list.get(updPosition).get("id"));
				updateAlarmStatus(alarmIds, onoff);
				break;
			default:
				break;
			}
		}

	};

}
