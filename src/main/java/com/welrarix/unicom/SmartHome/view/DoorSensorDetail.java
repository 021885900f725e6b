/*
 * Shows the detail screen for one sensor of a place. It is filled first from the launching
 * intent's extras and refreshed from an ACTION_GET_SENSOR_INFO reply when one arrives. Renaming,
 * picking a room, deleting, opening a type-specific screen and toggling whether the sensor is in
 * the place's shown list each call SHomeApi with this activity as listener; onSuccess and onError
 * route the replies back into the views by method code. The shown list is a comma-joined id string
 * per place, kept in the session's sensorIdsMap and copied into the place's PlaceInfo before
 * updatePlace.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.img.ImageLoader;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.SwitchButton;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.PlaceStatusInfo;
import com.elterix.home.boco.json.SensorStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DoorSensorDetail extends BaseActivity implements View.OnClickListener,
		ApiRequestListener {

	/**
	 * The activity itself, passed as the context to dialogs, the image loader and every SHomeApi
	 * call.
	 */
	private Context context = DoorSensorDetail.this;

	/**
	 * Key into both the session's sensorIdsMap and its placeInfoMap; read from the "id" extra.
	 */
	private String currentPlaceId;

	private String currentPlaceName;

	private SwitchButton mBtnShow;

	private ImageView imgState;

	private LinearLayout linearLocation;

	private RelativeLayout relativeShow;

	private Bundle bundle;

	private TextView txtLocation;

	private TextView txtName;

	private TextView txtType;

	private TextView txtNo;

	private ImageView imgBattery;

	private ImageView sensorIco;

	private Button btnMove;

	private Button btnQueryWarning;

	private String sensorName;

	private String sensorType;

	private String sensorId;

	private String htmlValue;

	private String areaName;

	private String titleName;

	private String alias;

	private String serialno;

	private String gatewayId;

	/**
	 * Numeric sensor state parsed from the "status" extra; 0 selects the red, alternate-background
	 * display and 1 to 4 pick a label.
	 */
	private int status;

	private int battery;

	private TextView tvState;

	private TextView textModify;

	private ImageLoader imageLoader;

	private LinearLayout linearBg; // 详情背景色

	private ProgressShow progressDialog;

	private Map<String, String> sensorIdsMap; // 绑定传感器状态存储

	private DialogShow dlgDelete;

	private DialogShow dlgName;

	private String mName;

	/**
	 * Replaced by the data of a sensor info reply; the warning button reads its first entry for
	 * lamps.
	 */
	private List<SensorInfo> sensorInfoList = new ArrayList<SensorInfo>();

	/**
	 * Comma-joined ids shown for the current place, "" when the place has none stored.
	 */
	private String strSensorIds = "";
	
	/**
	 * Kept only to forward to the history screen, together with imgIco.
	 */
	private String bgColor="";
	
	private String imgIco="";
	
	/**
	 * Forwarded only when the history screen opened is the socket screen.
	 */
	private String stateValue;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Sent at the start of both onSuccess and onError, so any API reply closes the
			// progress dialog.
			case 29:
				progressDismiss(progressDialog);
				break;

			case 100:
				// Re-read from the session each time so the switch reflects changes stored by
				// other screens.
				sensorIdsMap = mSession.getSensorIdsMap();
				strSensorIds = (sensorIdsMap.get(currentPlaceId) == null) ? ""
						: sensorIdsMap.get(currentPlaceId);
				// The switch is on when this sensor's id is one of the entries of the place's stored
				// id list.
				if (("," + strSensorIds + ",").indexOf("," + sensorId + ",") == -1) {
					mBtnShow.setChecked(false);
				} else {
					mBtnShow.setChecked(true);
				}
				// The listener is attached only here, so toggles only reach the server after
				// message 100 has been handled once.
				mBtnShow.setOnChangeListener(new SwitchButton.OnSwitchChangedListener() {

					@Override
					public void onSwitchChange(SwitchButton switchView,
							boolean isChecked) {
						Log.d("switchButton", isChecked ? "开" : "关");

						// Removing rebuilds the list without this id; for "a,b,c" minus "c" the
						// loop gives "a,b," and the trailing comma is trimmed to "a,b", while
						// minus "b" it gives "a,c" directly.
						if (isChecked == false) {
							String[] split = strSensorIds.split(",");
							StringBuffer idBuffer = new StringBuffer("");

							for (int i = 0; i < split.length; i++) {
								if (!sensorId.equals(split[i])) {
									if (i == (split.length - 1)) {
										idBuffer.append(split[i]);
									} else {
										idBuffer.append(split[i]).append(",");
									}
								}
							}
							String strs = idBuffer.toString();
							// A comma remains at the end only when the removed id was the last
							// entry, so this check is needed only for that case.
							if (strs.length() > 0) {
								String substring = strs.substring(
										strs.length() - 1, strs.length());
								if (",".equals(substring)) {
									strs = strs.substring(0, strs.length() - 1);
								}
							}

							strSensorIds = strs;
							// The map is written back to the session so the next message 100 and
							// other screens see the new list.
							sensorIdsMap.put(currentPlaceId, strSensorIds);
							mSession.setSensorIdsMap(sensorIdsMap);

						} else {
							// Adding appends ",id", so "a,b" with "c" gives "a,b,c"; an empty list
							// gives "c".
							strSensorIds = "".equals(strSensorIds) ? sensorId : strSensorIds + "," + sensorId;
							sensorIdsMap.put(currentPlaceId, strSensorIds);
							mSession.setSensorIdsMap(sensorIdsMap);
						}

						// The updated string is copied onto the place record and the whole record
						// is sent; the reply arrives as ACTION_UPDATE_PLACE.
						Map<String, PlaceInfo> placeInfoMap = mSession.getPlaceInfoMap();
						PlaceInfo placeInfo = placeInfoMap.get(currentPlaceId);
						placeInfo.setSensorIds(strSensorIds);

						SHomeApi.updatePlace(context, DoorSensorDetail.this,
								placeInfo);
					}
				});
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.shome_ui_door_sensor_detail);
		sensorIco = (ImageView) findViewById(R.id.shome_sensor_ico);
		txtName = (TextView) findViewById(R.id.shome_door_sensor_name);
		textModify = (TextView) findViewById(R.id.shome_door_sensor_modify_name);
		txtType = (TextView) findViewById(R.id.shome_door_sensor_type);
		txtNo = (TextView) findViewById(R.id.shome_door_sensor_no);
		imgBattery = (ImageView) findViewById(R.id.shome_door_sensor_battery);
		mBtnShow = (SwitchButton) findViewById(R.id.shome_door_sensor_show);
		imgState = (ImageView) findViewById(R.id.shome_door_sensor_state);
		txtLocation = (TextView) findViewById(R.id.shome_door_sensor_location);
		linearLocation = (LinearLayout) findViewById(R.id.shome_door_sensor_layout_location);
		linearLocation.setOnClickListener(this);
		relativeShow = (RelativeLayout) findViewById(R.id.shome_door_sensor_layout_history);
		btnQueryWarning = (Button) findViewById(R.id.shome_temper_sensor_select);
		btnMove = (Button) findViewById(R.id.shome_temper_sensor_move);
		linearBg = (LinearLayout) findViewById(R.id.lenear_detail_bg);
		tvState = (TextView) findViewById(R.id.shome_door_sensor_state_onoroff);

		txtName.setOnClickListener(this);
		textModify.setOnClickListener(this);

		btnQueryWarning.setOnClickListener(this);
		btnMove.setOnClickListener(this);
		relativeShow.setOnClickListener(this);
		// Loads the sensor icon into sensorIco from a URL built on a fixed image base plus the
		// relative icon path.
		imageLoader = new ImageLoader(context);
		mModule.addActivity(this);
	}

	@Override
	protected void initData() {
		super.initData();

		Intent intent = getIntent();
		bundle = intent.getExtras();
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			sensorId = bundle.getString("sensorId");
			sensorName = bundle.getString("sensorName");
			titleName = bundle.getString("titleName");
			sensorType = bundle.getString("sensorType");
			htmlValue = bundle.getString("html_value");
			areaName = bundle.getString("roomName");
			// Integer.valueOf requires both the "status" and "battery" extras to be numeric
			// strings.
			status = Integer.valueOf(bundle.getString("status"));
			battery = Integer.valueOf(bundle.getString("battery"));
			alias = bundle.getString("alias");
			serialno = bundle.getString("serialno");
			gatewayId = bundle.getString("gatewayId");
			stateValue = bundle.getString("value");
			txtName.setText(alias);
			txtType.setText(sensorType);
			txtNo.setText(serialno);
			// 电量显示
			if (battery >= 0 && battery < 30) {
				imgBattery.setImageResource(R.drawable.shome_battery_little);
			} else if (battery >= 30 && battery < 60) {
				imgBattery.setImageResource(R.drawable.shome_battery_center);

			} else {
				imgBattery.setImageResource(R.drawable.shome_battery_full);
			}

			txtLocation.setText(areaName);

			// Posted only after sensorId and currentPlaceId are set, because the handler reads
			// both when it runs later on the looper.
			mHandler.sendEmptyMessage(100);

			// Status 0 gets red text and the alternate background; any other value is blue, and a
			// value outside 1 to 4 keeps whatever label text was there before.
			if (0 == status) {
				tvState.setText("脱机");
				tvState.setTextColor(Color.RED);
				linearBg.setBackgroundResource(R.drawable.shome_sensor_detail_ycbg);
				imgState.setImageResource(R.drawable.shome_sensor_yc);
			} else {
				if (1 == status) {
					tvState.setText("在线");
				} else if (2 == status) {
					tvState.setText("共享在线");
				} else if (3 == status) {
					tvState.setText("共享脱机");
				} else if (4 == status) {
					tvState.setText("共享移除");
				}
				tvState.setTextColor(Color.BLUE);
				linearBg.setBackgroundResource(R.drawable.shome_sensor_detail_zcbg);
				imgState.setImageResource(R.drawable.shome_sensor_zc);
			}
			imgIco = bundle.getString("pic_url");
			bgColor = bundle.getString("bg_color");

			// An empty icon path uses the bundled default icon; otherwise the path is appended to
			// the fixed image base.
			if (imgIco.equals("")) {
				sensorIco.setImageResource(R.drawable.shome_defult_ico);
			} else {			
				imageLoader.DisplayImage("http://images.example" + imgIco, this,
						sensorIco);
			}

			// 灯和插座不显示查询报警按钮
			if (sensorType.contains("灯")||sensorType.contains("插座")) {
				btnQueryWarning.setVisibility(View.GONE);
			} 
		}
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		// Left button and title are shown and the right button is hidden; the title text comes
		// from titleName.
		TopBarUtil.createTopBar(context, new View[] { findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) }, new int[] {
				View.VISIBLE, View.INVISIBLE, View.VISIBLE }, titleName);
	}

	@Override
	public void onClick(View v) {
		// A fresh bundle per click, so extras from one button never leak into another screen.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		// Both the modify label and the name itself open the same rename dialog, prefilled with
		// the name currently shown.
		case R.id.shome_door_sensor_modify_name:
			dlgName = new DialogShow(context,
					R.style.SHome_DialogTheme);
			DisplayMetrics dm = new DisplayMetrics();
			dm = getResources().getDisplayMetrics();
			dlgName.setScreenWidth(dm.widthPixels);
			dlgName.setTitle(R.string.shome_dialog_input_sensor);
			dlgName.setName(txtName.getText().toString());
			dlgName.setMode(DialogShow.TAG_MULTI_MODE);
			dlgName.setContentMode(DialogShow.TXT_EDIT_MODE);
			listenerPositiveName lsnlPosModify = new listenerPositiveName();
			listenerNegativeName lsnlNagModify = new listenerNegativeName();
			dlgName.setPositive(R.string.shome_dialog_send, lsnlPosModify);
			dlgName.setNegative(R.string.shome_dialog_cancel, lsnlNagModify);
			dlgName.show();
			break;
		case R.id.shome_door_sensor_name:
			dlgName = new DialogShow(context,
					R.style.SHome_DialogTheme);
			DisplayMetrics dmName = new DisplayMetrics();
			dmName = getResources().getDisplayMetrics();
			dlgName.setScreenWidth(dmName.widthPixels);
			dlgName.setTitle(R.string.shome_dialog_input_sensor);
			dlgName.setName(txtName.getText().toString());
			dlgName.setMode(DialogShow.TAG_MULTI_MODE);
			dlgName.setContentMode(DialogShow.TXT_EDIT_MODE);
			listenerPositiveName lsnlPosName = new listenerPositiveName();
			listenerNegativeName lsnlNagName = new listenerNegativeName();
			dlgName.setPositive(R.string.shome_dialog_send, lsnlPosName);
			dlgName.setNegative(R.string.shome_dialog_cancel, lsnlNagName);
			dlgName.show();
			break;
		// Opens the room picker with request code 100; its choice comes back through
		// onActivityResult.
		case R.id.shome_door_sensor_layout_location:
			Intent intent = new Intent(context, RoomActivity.class);
			Bundle bundleRoom = new Bundle();
			bundleRoom.putString("id", currentPlaceId);
			bundleRoom.putString("name", currentPlaceName);
			bundleRoom.putString("type", "detail");
			bundleRoom.putString("location", areaName);
			intent.putExtras(bundleRoom);
			startActivityForResult(intent, 100);
			break;
		// The target screen is chosen by substring of sensorType, checked in order: lamp, then
		// temperature, then socket, with door sensor detail as the fallback; only the socket
		// screen also gets the stored value.
		case R.id.shome_door_sensor_layout_history:
			bundle.putString("id", currentPlaceId);
			bundle.putString("name", currentPlaceName);
			bundle.putString("sensorId", sensorId);
			bundle.putString("sensorName", sensorName);
			bundle.putString("roomName", areaName);
			bundle.putString("bgColor",bgColor);
			bundle.putString("imgIco",imgIco);
			bundle.putString("htmlValue", htmlValue);
			bundle.putString("status", status+"");
			bundle.putString("battery", battery+"");
			bundle.putString("alias", alias);
			bundle.putString("serialno", serialno);
			bundle.putString("sensorType", sensorType);
			bundle.putString("gatewayId", gatewayId);
			 if(sensorType.contains("灯")){
				openActivity(LampInfoSetting.class, bundle);
			} else if (sensorType.contains("温")) {
				openActivity(TemperatureSensorDetailShow.class, bundle);
			} else if(sensorType.contains("插座")){
				bundle.putString("value", stateValue);				
				openActivity(SocketDetailShow.class, bundle);
			}else{
				openActivity(DoorSensorDetailShow.class, bundle);
			}
			break;
		// Lamps read their state from the first entry of sensorInfoList, which is filled only by a
		// sensor info reply; sockets open nothing here, matching the button being hidden for them
		// in initData.
		case R.id.shome_temper_sensor_select:
			bundle.putString("sensorId", sensorId);
			bundle.putString("sensorName", sensorName);
			bundle.putString("sensorType", sensorType);
			if(sensorType.contains("灯")){
				bundle.putString("roomName", txtLocation.getText().toString());
				bundle.putString("state", sensorInfoList.get(0).getHtmlValue());
				openActivity(LampInfoSetting.class, bundle);
			}else if (!sensorType.contains("插座")) {
				bundle.putString("gatewayId", gatewayId);
				openActivity(SensorSettingInFo.class, bundle);
			} 
			break;
		// Opens a confirm dialog; only its positive button goes on to deleteSensor.
		case R.id.shome_temper_sensor_move:
			dlgDelete = new DialogShow(context,
					R.style.SHome_DialogTheme);
			DisplayMetrics dmDelete = new DisplayMetrics();
			dmDelete = getResources().getDisplayMetrics();
			dlgDelete.setScreenWidth(dmDelete.widthPixels);
			dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
			dlgDelete.setTitle(R.string.shome_dialog_delete_sensor);
			dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);
			String message = getResources().getString(
					R.string.shome_dialog_delete_content);
			dlgDelete.setMessage(message + "吗？");
			ListenerPositiveDelete listPosDelete = new ListenerPositiveDelete();
			ListenerNegativeDelete listNagDelete = new ListenerNegativeDelete();
			dlgDelete.setPositive(R.string.shome_dialog_send, listPosDelete);
			dlgDelete.setNegative(R.string.shome_dialog_cancel, listNagDelete);
			dlgDelete.show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the room picker's request 100 with result 101 is handled; areaName is stored now
		// but the location label changes only when the binding reply succeeds.
		if (requestCode == 100 && resultCode == 101) {
			String areaId = data.getExtras().getString("roomId");
			areaName = data.getExtras().getString("roomName");
			bindingArea(areaId);
		}
	}

	private void bindingArea(String areaId) {
		SHomeApi.bindingArea(context, DoorSensorDetail.this, sensorId, areaId);
	}

	/**
	 * Sends the rename before dismissing; dlgName stays referenced so the success reply can read
	 * the entered name again.
	 */
	class listenerPositiveName implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			updateSensor();
			dlgName.dismiss();
		}

	}

	class listenerNegativeName implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dlgName.dismiss();
		}
	}

	class ListenerPositiveDelete implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			deleteSensor();
			dlgDelete.dismiss();
		}
	}

	class ListenerNegativeDelete implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dlgDelete.dismiss();
		}
	}

	/**
	 * Shows the progress dialog that message 29 later closes when the delete reply or an error
	 * arrives.
	 */
	public void deleteSensor() {
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		SHomeApi.deleteSensor(context, DoorSensorDetail.this, sensorId);
	}

	private void updateSensor() {
		// The new name is taken from the dialog text at the moment the positive button is pressed.
		mName = dlgName.getName().toString();
		SHomeApi.updateSensor(context, DoorSensorDetail.this, sensorId, mName);
	}

	@Override
	public void onSuccess(int method, Object arg1) {
		// Every reply first closes the progress dialog, whichever request it answers.
		mHandler.sendEmptyMessage(29);
		switch (method) {
		case Constants.ACTION_DELETE_SENSOR: {
			StatusInfo status = (StatusInfo) arg1;
			// Code 1000 means success in every branch below; any other code shows the server's
			// description text.
			if (status.getCode() == 1000) {
				showShortToast("删除成功");
				// 删除传感器成功，返回上一级界面
				Bundle bundle = new Bundle();
				bundle.putString("id", currentPlaceId);
				bundle.putString("name", currentPlaceName);
				// After a delete, this screen goes to GatewayTypeQuerySetting with the place id
				// and name, then finishes.
				openActivity(GatewayTypeQuerySetting.class, bundle);
				finish();
			} else {
				showShortToast(status.getDes());
			}
			break;
		}
		case Constants.ACTION_BINDING_AREA:
			StatusInfo result = (StatusInfo) arg1;
			if (result.getCode() == 1000) {
				showShortToast("绑定成功");
				txtLocation.setText(areaName);
			} else {
				showShortToast(result.getDes());
			}
			break;
		case Constants.ACTION_UPDATE_SENSOR:
			StatusInfo updateStatus = (StatusInfo) arg1;
			if (updateStatus.getCode() == 1000) {
				showShortToast("修改成功");
				// The label is set from the dialog again rather than from mName, so it shows what
				// the dialog holds when the reply comes.
				txtName.setText(dlgName.getName());
			} else {
				showShortToast(updateStatus.getDes());
			}
			break;
		case Constants.ACTION_UPDATE_PLACE:
			PlaceStatusInfo placeInfo = (PlaceStatusInfo) arg1;
			if (placeInfo.getCode() == 1000) {
				showShortToast("保存成功");
			} else {
				showShortToast(placeInfo.getDes());
			}
			break;

		case Constants.ACTION_GET_SENSOR_INFO: {
			SensorStatusInfo sensorStatusInfo = (SensorStatusInfo) arg1;
			if (sensorStatusInfo.getCode() == 1000) {
				sensorInfoList = new ArrayList<SensorInfo>();
				sensorInfoList = sensorStatusInfo.getData();
				if (sensorInfoList != null && sensorInfoList.size() > 0) {
					// The gateway id from the server replaces the one from the extras, so later
					// settings screens get the current value.
					gatewayId = sensorInfoList.get(0).getGatewayid();
				}

				sensorIdsMap = mSession.getSensorIdsMap();
				strSensorIds = sensorIdsMap.get(currentPlaceId);
				strSensorIds = (strSensorIds == null) ? "" : strSensorIds;

				if (sensorInfoList != null && sensorInfoList.size() > 0) {
					if (sensorInfoList.get(0).getAlias() != null) {
						txtName.setText(sensorInfoList.get(0).getAlias());
					} else {
						txtName.setText(sensorName);
					}

					if (sensorInfoList.get(0).getTypename() != null) {
						txtType.setText(sensorInfoList.get(0).getTypename());
					} else {
						txtType.setText("");
					}

					if (sensorInfoList.get(0).getSerialno() != null) {
						txtNo.setText(sensorInfoList.get(0).getSerialno());
					} else {
						txtNo.setText("");
					}

					// 电量显示
					int battery = Integer.valueOf(sensorInfoList.get(0)
							.getBattery() == null ? "0" : sensorInfoList.get(0)
							.getBattery());
					if (battery >= 0 && battery < 30) {
						imgBattery
								.setImageResource(R.drawable.shome_battery_little);
					} else if (battery >= 30 && battery < 60) {
						imgBattery
								.setImageResource(R.drawable.shome_battery_center);

					} else {
						imgBattery
								.setImageResource(R.drawable.shome_battery_full);
					}

					if (sensorInfoList.get(0).getAreaname() != null) {
						txtLocation.setText(sensorInfoList.get(0).getAreaname());
					} else {
						txtLocation.setText("");
					}

					// Resyncs the switch, since the stored id list may have changed since initData
					// posted message 100.
					mHandler.sendEmptyMessage(100);
					//status =1 在线 。 2 共享在线 。 0 脱机 。 3 共享脱机 。 4 共享移除
					int status = sensorInfoList.get(0).getStatus() == null ? 0
							: sensorInfoList.get(0).getStatus();
					if (0 == status) {
						tvState.setText("脱机");
						tvState.setTextColor(Color.RED);
						linearBg.setBackgroundResource(R.drawable.shome_sensor_detail_ycbg);
						imgState.setImageResource(R.drawable.shome_sensor_yc);
					} else {
						if (1 == status) {
							tvState.setText("在线");
						} else if (2 == status) {
							tvState.setText("共享在线");
						} else if (3 == status) {
							tvState.setText("共享脱机");
						} else if (4 == status) {
							tvState.setText("共享移除");
						}
						tvState.setTextColor(Color.BLUE);
						linearBg.setBackgroundResource(R.drawable.shome_sensor_detail_zcbg);
						imgState.setImageResource(R.drawable.shome_sensor_zc);
					}
					// 图标
					imgIco = sensorInfoList.get(0).getIcon() == null ? "" : sensorInfoList
							.get(0).getIcon();
					bgColor = sensorInfoList.get(0).getColor() == null ? "" : sensorInfoList
							.get(0).getColor();

					if (imgIco.equals("")) {
						sensorIco.setImageResource(R.drawable.shome_defult_ico);
					} else {
						imageLoader.DisplayImage("http://images.example"
								+ imgIco, this, sensorIco);
					}
				} else {
					// A successful reply with no data leaves the views as initData filled them.
					showShortToast("无传感器信息");
				}

			} else {
				showShortToast(sensorStatusInfo.getDes());
			}
			break;
		}
		}

	}

	@Override
	public void onError(int method, Object arg1) {
		// arg1's text must parse as an integer; only the business and timeout codes show a toast,
		// other codes just close the progress dialog.
		int stateCode = Integer.valueOf(arg1.toString());
		mHandler.sendEmptyMessage(29);
		if (Constants.BUSSINESS_ERROR == stateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (Constants.TIMEOUT_ERROR == stateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
	}

}
