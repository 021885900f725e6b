/*
 * Builds an alarm-rule form for one sensor, fills it from the intent extras, and sends the
 * finished rule to the server as an AlarmInfo. initView finds the views and builds the range bar.
 * initData picks the labels, value arrays and visible sections from the sensor type, and the
 * spinner, wheel and day listeners store the user's choices in fields. Tapping the title-bar save
 * button makes onClick read those fields back, check the time window and call SHomeApi.saveAlarm.
 * Replies arrive in onSuccess and onError, which close the progress dialog through mHandler;
 * door/window and infrared sensors also fetch a scene list that fills the scene spinner.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.adapter.SensorSettingTimeAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogSecondShow;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.welrarix.unicom.SmartHome.widget.SHomeRangeSeekBar;
import com.welrarix.unicom.SmartHome.widget.ShomeTosAdapterView;
import com.welrarix.unicom.SmartHome.widget.ShomeWheelTextView;
import com.welrarix.unicom.SmartHome.widget.ShomeWheelView;
import com.elterix.home.app.AlarmInfo;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.boco.json.AlarmStatusInfo;
import com.elterix.home.boco.json.SensorSceneStatusInfo;

import java.util.ArrayList;
import java.util.List;

public class SensorSetting extends BaseActivity implements View.OnClickListener, ApiRequestListener {
	
	/**
	 * The activity itself, passed to adapters, API calls and the progress dialog.
	 */
	private Context context = this;
	private LinearLayout linearHong;
	private LinearLayout linearOther;
	private LinearLayout linearRelative;
	private LinearLayout linearStateH, linearBetweenH;
	// 文字
	private TextView txtSensorTitle;
	private TextView txtSensorState,txtStateNameH,txtStateNameV,txtState;
	private EditText infoValue;
	/**
	 * arrayLow holds the labels shown in the threshold spinners and arrayLowValue holds the values
	 * saved for them, matched by index; arrayState holds the condition labels.
	 */
	private String[] arrayLowValue,arrayState,arrayLow;
	/**
	 * Parallel to arrayState: the entry at the selected condition's index becomes operateStatus,
	 * so both arrays need the same length and order.
	 */
	private int[] arrayStateValue;
	private Spinner spinnerStateH,spinnerLowH,spinnerTallH ;
	// 当状态不是范围的时候的值
	private String arrayLowValueStr;
	// 当状态为范围值的时候
	private String arrayTallValueStr;
	// 当温度状态为范围值时
	private String comfort;
	private Spinner spinRelative;
	private LinearLayout linearRange;
	private TextView txtMin, txtMax;
	private LinearLayout linearRangeBar;

	private EditText eitRelativeLong;
	// 时间选择
	private ShomeWheelView hourBegin, hourEnd, minBegin, minEnd;
	private String[] arrayHour, arrayMin;
	private SensorSettingTimeAdapter hourAdapter, minAdapter;
	private LinearLayout repetitionIntervalLayout;

	private TextView sunday, monday, tuesday, wendesday, thursday, friday, saturday;

	private String sensorTitleStr;
	private String spinnerTitleStr;
	private String sceneid;
	private ProgressShow progressDialog;
	private DialogSecondShow dialogSecondShow;

	/**
	 * For the combined temperature/humidity sensor, false means temperature is shown and true
	 * means humidity; tapping txtSensorState flips it.
	 */
	private boolean sensorState = false;
	/**
	 * Collects weekday codes as the user taps the day views; it is only tidied up when saving.
	 */
	private String period = "";
	private String sensorId = "";
	private String sensorType = "";
	/**
	 * sensorLampName and sensorLampId are parallel: the spinner shows the names, and the same
	 * index picks the id saved as sceneid.
	 */
	private List<String> sensorLampName = new ArrayList<String>();
	private List<String> sensorLampId = new ArrayList<String>();
	private String gatewayId = "";

	// 告警设置操作状态
	private int operateStatus;
	/**
	 * Only message 45 is handled, and it closes the save progress dialog; both API callbacks post
	 * it so the dialog closes on success and on error.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 45:
				progressDismiss(progressDialog);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_sensor_setting);
		linearHong = (LinearLayout) findViewById(R.id.linear_hongwaixian);
		linearOther = (LinearLayout) findViewById(R.id.linear_other);
		linearRelative = (LinearLayout) findViewById(R.id.linear_relative);
		txtSensorTitle = (TextView) findViewById(R.id.shome_deploy_address);
		txtSensorState = (TextView) findViewById(R.id.shome_state);
		
		infoValue = (EditText)findViewById(R.id.shome_info_value);
		
		// 温湿度  状态区域
		txtStateNameH = (TextView) findViewById(R.id.shome_sensor_setting_linear_h_state_name);
		txtStateNameV = (TextView) findViewById(R.id.shome_sensor_setting_linear_v_state_name);
		spinnerStateH = (Spinner)findViewById(R.id.shome_sensor_setting_linear_h_state_spinner);
		linearStateH = (LinearLayout) findViewById(R.id.shome_sensor_setting_linear_h_state_linear);
		txtState = (TextView) findViewById(R.id.shome_sensor_setting_linear_h_state_txt);
		// 低温区域
		spinnerLowH = (Spinner)findViewById(R.id.shome_sensor_setting_linear_h_state_spinner_low);
		// 中间隔断
		linearBetweenH = (LinearLayout) findViewById(R.id.shome_sensor_setting_linear_h_state_linear_between);
		// 高温区域
		spinnerTallH = (Spinner)findViewById(R.id.shome_sensor_setting_linear_h_state_spinner_tall);
		
		// 选择告警时间控件添加
		hourBegin = (ShomeWheelView) findViewById(R.id.shome_sensor_setting_time_hour_begin);
		hourEnd = (ShomeWheelView) findViewById(R.id.shome_sensor_setting_time_hour_end);
		minBegin = (ShomeWheelView) findViewById(R.id.shome_sensor_setting_time_minute_begin);
		minEnd = (ShomeWheelView) findViewById(R.id.shome_sensor_setting_time_minute_end);
		hourBegin.setScrollCycle(true);
		hourEnd.setScrollCycle(true);
		minBegin.setScrollCycle(true);
		minEnd.setScrollCycle(true);
		
		
		// 重复周期
		repetitionIntervalLayout = (LinearLayout) findViewById(R.id.shome_sensor_setting_repetition_interval);
		repetitionIntervalLayout.setOnClickListener(this);

		sunday = (TextView) findViewById(R.id.shome_sensor_setting_week_seven);
		sunday.setOnClickListener(this);
		monday = (TextView) findViewById(R.id.shome_sensor_setting_week_one);
		monday.setOnClickListener(this);
		tuesday = (TextView) findViewById(R.id.shome_sensor_setting_week_two);
		tuesday.setOnClickListener(this);
		wendesday = (TextView) findViewById(R.id.shome_sensor_setting_week_three);
		wendesday.setOnClickListener(this);
		thursday = (TextView) findViewById(R.id.shome_sensor_setting_week_four);
		thursday.setOnClickListener(this);
		friday = (TextView) findViewById(R.id.shome_sensor_setting_week_five);
		friday.setOnClickListener(this);
		saturday = (TextView) findViewById(R.id.shome_sensor_setting_week_six);
		saturday.setOnClickListener(this);

		
		// 范围Bar
		linearRange = (LinearLayout) findViewById(R.id.linear_range_seek_bar);
		txtMin = (TextView) findViewById(R.id.minValue);
		txtMax = (TextView) findViewById(R.id.maxValue);
		linearRangeBar = (LinearLayout) findViewById(R.id.range_seek_bar);
		// The range bar writes into txtMin and txtMax, so those two views must be found before it
		// is built.
		initRangeBar();
		// 关联数据
		eitRelativeLong = (EditText) findViewById(R.id.shome_relative_long);
		spinRelative = (Spinner) findViewById(R.id.shome_relative_info);

		mModule.addActivity(this);

	}

	/**
	 * Builds an integer range seek bar spanning -10 to 40 and adds it to linearRangeBar; its
	 * listener copies each new thumb value into txtMin and txtMax, which is where onClick reads
	 * the range when saving.
	 */
	private void initRangeBar() {
		// Create the SeekBar
		SHomeRangeSeekBar<Integer> seekBar = new SHomeRangeSeekBar<Integer>(-10, 40, this);
		// Set the initial values
		txtMin.setText("18");
		txtMax.setText("26");
		seekBar.setSelectedMinValue(18);
		seekBar.setSelectedMaxValue(25);
		seekBar.setOnRangeSeekBarChangeListener(new SHomeRangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(SHomeRangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
				txtMin.setText(minValue.toString());
				txtMax.setText(maxValue.toString());
			}
		});
		linearRangeBar.addView(seekBar);

	}

	/**
	 * Reads sensorId, sensorType, sensorName and gatewayId from the extras, then configures the
	 * form by substring tests on sensorType, where the first matching branch wins. The temperature
	 * arrays loaded first stay in force unless a branch replaces them, as the door/window, leak
	 * and gas branches do. Door/window and infrared sensors also request the gateway's scenes,
	 * whose reply fills the scene spinner in onSuccess.
	 */
	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = new Bundle();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			sensorId = bundle.getString("sensorId");
			sensorType = bundle.getString("sensorType");
			sensorTitleStr = bundle.getString("sensorName");
			gatewayId = bundle.getString("gatewayId");
			txtSensorTitle.setText(sensorTitleStr);
		}
		
		arrayState = mResources.getStringArray(R.array.shome_sensor_temperature_state);
		arrayStateValue = mResources.getIntArray(R.array.shome_sensor_temperature_state_num);
		arrayLow = mResources.getStringArray(R.array.shome_sensor_temperature_value);
		arrayLowValue = mResources.getStringArray(R.array.shome_sensor_temperature_value_menu);
		
		// The infrared panel starts hidden; only the infrared branch shows it, and that branch
		// hides the generic condition panel instead.
		linearHong.setVisibility(View.GONE);
		
		// 设置温湿度
		if (sensorType.contains("温度")) {
			// spinnerTitleStr only feeds the prompt text of the condition and threshold spinners.
			spinnerTitleStr = "温度范围";
			txtStateNameH.setText("当温度");
		}else if (sensorType.contains("门/窗")) {
			linearRelative.setVisibility(View.VISIBLE);
			SHomeApi.getAllLightSceneByGatewayId(context, this, gatewayId);
			spinnerTitleStr = "门窗状态";
			txtStateNameH.setText("当传感器发生");
			arrayState = mResources.getStringArray(R.array.shome_sensor_door_state);
			arrayStateValue = mResources.getIntArray(R.array.shome_sensor_door_state_value);
		}else if (sensorType.contains("漏水")) {
			spinnerTitleStr = "漏水状态";
			txtStateNameH.setText("当传感器处于");
			arrayState = mResources.getStringArray(R.array.shome_sensor_water_state);
			arrayStateValue = mResources.getIntArray(R.array.shome_sensor_water_state_value);
		}else if (sensorType.contains("温湿度")) {
			spinnerTitleStr = "温度范围";
			txtStateNameH.setText("当温度");
			txtSensorState.setText("温度");
			txtSensorState.setOnClickListener(this);
		}else if (sensorType.contains("有害气体")) {
			spinnerTitleStr = "有害气体范围";
			txtStateNameH.setVisibility(View.INVISIBLE);
			txtStateNameV.setVisibility(View.VISIBLE);
			txtStateNameV.setText("当有害气体浓度");
			arrayState = mResources.getStringArray(R.array.shome_sensor_gas_state);
			arrayStateValue = mResources.getIntArray(R.array.shome_sensor_gas_state_value);
			arrayLow = mResources.getStringArray(R.array.shome_sensor_gas_value);
			arrayLowValue = mResources.getStringArray(R.array.shome_sensor_gas_value_menu);
		}else if (sensorType.contains("红外")) {
			SHomeApi.getAllLightSceneByGatewayId(context, this, gatewayId);
			linearHong.setVisibility(View.VISIBLE);
			linearOther.setVisibility(View.GONE);
			linearRelative.setVisibility(View.VISIBLE);
		}
		// Must run after the branches above, because it builds the condition spinner from whatever
		// arrayState, arrayLow and spinnerTitleStr now hold.
		initStateHSpinner();
		
		// 定义时间选择
		arrayHour = mResources.getStringArray(R.array.shome_sensor_setting_time_hour);
		arrayMin = mResources.getStringArray(R.array.shome_sensor_setting_time_minute);
		// Both hour wheels share one adapter and both minute wheels share another; onClick later
		// uses each wheel's position directly as the hour or minute number.
		hourAdapter = new SensorSettingTimeAdapter(context, arrayHour);
		minAdapter = new SensorSettingTimeAdapter(context, arrayMin);
		hourBegin.setAdapter(hourAdapter);
		minBegin.setAdapter(minAdapter);
		hourEnd.setAdapter(hourAdapter);
		minEnd.setAdapter(minAdapter);
		
		// All four wheels start at position 0, and the selected item is enlarged to 30 to match
		// the size the shared listener gives later selections.
		hourBegin.setSelection(0, true);
		minBegin.setSelection(0, true);
		hourEnd.setSelection(0, true);
		minEnd.setSelection(0, true);
		((ShomeWheelTextView)hourBegin.getSelectedView()).setTextSize(30);
		((ShomeWheelTextView)hourEnd.getSelectedView()).setTextSize(30);
		((ShomeWheelTextView)minBegin.getSelectedView()).setTextSize(30);
		((ShomeWheelTextView)minEnd.getSelectedView()).setTextSize(30);
		
		hourBegin.setOnItemSelectedListener(listener);
		hourEnd.setOnItemSelectedListener(listener);
		minBegin.setOnItemSelectedListener(listener);
		minEnd.setOnItemSelectedListener(listener);
		hourBegin.setUnselectedAlpha(0.5f);
		hourEnd.setUnselectedAlpha(0.5f);
		minBegin.setUnselectedAlpha(0.5f);
		minEnd.setUnselectedAlpha(0.5f);
	
		
	}
	// 设置状态及其 后续spinner 状态
	private void initStateHSpinner() {
		// Fills the condition spinner from arrayState. Each selection stores the matching
		// arrayStateValue entry in operateStatus and shows the sections that condition needs:
		// door/window and leak sensors show only the fixed state text; for other types the first
		// two conditions show one threshold spinner, the third shows two, and any later one shows
		// the range bar. Conditions are matched by label text, so a label repeated in arrayState
		// resolves to its first position. The temperature/humidity toggle calls this again to
		// replace the adapter and listener.
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
				arrayState);
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerStateH.setPrompt("请选择" + spinnerTitleStr);
		spinnerStateH.setAdapter(adapterType);
		spinnerStateH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				operateStatus = arrayStateValue[arg2];
				if (sensorType.contains("门/窗")||sensorType.contains("漏水")) {
					txtState.setVisibility(View.VISIBLE);
					spinnerLowH.setVisibility(View.GONE);
					linearBetweenH.setVisibility(View.GONE);
					linearRange.setVisibility(View.GONE);
				}else{
					if (arrayState[arg2].equals(arrayState[0])||arrayState[arg2].equals(arrayState[1])) {
						linearStateH.setVisibility(View.VISIBLE);
						linearBetweenH.setVisibility(View.GONE);
						linearRange.setVisibility(View.GONE);
						initLowHSpinner();
					} else if (arrayState[arg2].equals(arrayState[2])) {
						linearStateH.setVisibility(View.VISIBLE);
						linearBetweenH.setVisibility(View.VISIBLE);
						linearRange.setVisibility(View.GONE);
						initLowHSpinner();
						initBetweenHSpinner();
					} else {
						linearStateH.setVisibility(View.INVISIBLE);
						linearRange.setVisibility(View.VISIBLE);
					}	
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	// 设置小于或者大于spinner
	private void initLowHSpinner() {
		// Fills the first threshold spinner with arrayLow labels. A selection stores the
		// same-index entry of arrayLowValue in arrayLowValueStr, which onClick uses alone for the
		// first two conditions and as the lower bound for the third.
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
				arrayLow);
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerLowH.setPrompt("请选择" + spinnerTitleStr);
		spinnerLowH.setAdapter(adapterType);
		spinnerLowH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				arrayLowValueStr = arrayLowValue[arg2];
				
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	// 设置两者之间spinner
	private void initBetweenHSpinner() {
		// Works like the first threshold spinner, but for the upper bound of the third condition:
		// the choice goes to arrayTallValueStr, which onClick joins after arrayLowValueStr with a
		// comma.
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
				arrayLow);
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTallH.setPrompt("请选择" + spinnerTitleStr);
		spinnerTallH.setAdapter(adapterType);
		spinnerTallH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				arrayTallValueStr = arrayLowValue[arg2];
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	/**
	 * The right title button, shome_title_right, is labelled save, and its click reaches onClick,
	 * which builds and sends the alarm.
	 */
	@Override
	protected void initActionbar() {
		super.initActionbar();
		TextView txtTitle = (TextView) this.findViewById(R.id.shome_title_right_text);
		txtTitle.setText("保存");
		LinearLayout layAdd = (LinearLayout) this.findViewById(R.id.shome_title_right);
		TopBarUtil.createTopBar(context, new View[] { findViewById(R.id.shome_title_left), layAdd,
				findViewById(R.id.shome_title_content) }, new int[3], "消息配置");
		layAdd.setOnClickListener(this);
	}

	/**
	 * Binds the scene spinner to sensorLampName; choosing a position stores the id at the same
	 * position of sensorLampId as sceneid, so the leading placeholder entry yields an empty id.
	 */
	private void initRelative() {
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
				sensorLampName);
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinRelative.setPrompt("请选择关联场景");
		spinRelative.setAdapter(adapterType);
		spinRelative.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				sceneid = sensorLampId.get(arg2);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Handles three kinds of clicks: the save button, the temperature/humidity toggle, and the
	 * seven weekday views.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shome_title_right:
			AlarmInfo alarmInfo = new AlarmInfo();
			alarmInfo.setSensorId(sensorId);
			// Positions are used as numbers: hour position 8 with minute position 5 gives "8:05".
			// Hours are not zero-padded, while minutes below 10 are.
			int beginHour = hourBegin.getSelectedItemPosition();
			int beginMin = minBegin.getSelectedItemPosition();
			int endHour = hourEnd.getSelectedItemPosition();
			int endMin = minEnd.getSelectedItemPosition();
			
			String beginMinStr = beginMin<10?"0"+beginMin:""+beginMin;
			String endMinStr = endMin<10?"0"+endMin:""+endMin;
			
			if (beginMinStr == null || "".equals(beginMinStr)) {
				beginMinStr = "00";
			}
			if (endMinStr == null || "".equals(endMinStr)) {
				endMinStr = "00";
			}
			String beginTime;
			String endTime;
			// The window must not end before it starts within one day: 9:30 to 9:15 is rejected,
			// and so is 10:00 to 9:00, with break leaving onClick before anything is sent. Equal
			// times such as 9:30 to 9:30 pass.
			if (beginHour == endHour) {
				if (beginMin > endMin) {
					showShortToast("告警提示时间设置不正确");
					break;
				}else {
					beginTime = beginHour+":"+beginMinStr;
					endTime = endHour+":"+endMinStr;
				}
			}else if (beginHour < endHour) {
				beginTime = beginHour+":"+beginMinStr;
				endTime = endHour+":"+endMinStr;
			}else {
				showShortToast("告警提示时间设置不正确");
				break;
			}
			alarmInfo.setStarttime(beginTime);
			alarmInfo.setEndtime(endTime);

			// Empty entries are dropped. Tapping Sunday, Monday and Sunday again gives ",,1,",
			// which is saved as "1".
			period = period.replaceAll(",+", ",").replaceAll("^,|,$", "");
			if (period.length() == 0) {
				// When no day is chosen, the alarm repeats on all seven days.
				period = "7,1,2,3,4,5,6";
			}
			alarmInfo.setCycle(period);
			
			String alarmValue = infoValue.getText().toString();
			alarmInfo.setAlertcontent(alarmValue);
			
			alarmInfo.setIsStart(1);
			// comfort is assigned for the temperature, humidity and harmful-gas sensors. For other
			// types it keeps whatever value it already holds, which is null on a first save.
			if (sensorType.contains("温") || sensorType.contains("有害气体")) {
				// Example: the range-bar case with thumbs at 18 and 26 gives "18, 26" with a
				// space, while the third condition joins its two spinner values with a comma and
				// no space.
				if(spinnerStateH.getSelectedItem().toString().equals(arrayState[0])) {
					comfort = arrayLowValueStr;
				}else if (spinnerStateH.getSelectedItem().toString().equals(arrayState[1])) {
					comfort = arrayLowValueStr;
				}else if (spinnerStateH.getSelectedItem().toString().equals(arrayState[2])) {
					comfort = arrayLowValueStr + "," + arrayTallValueStr;
				}else {
					comfort = txtMin.getText().toString() + ", "+ txtMax.getText().toString();
				}
				alarmInfo.setOperateStatus(operateStatus);
			}
			// Infrared rules always send device status 1; every other type sends the condition
			// value chosen in the state spinner.
			if(sensorType.contains("红外")){
				alarmInfo.setDeviceStatus(1);
			}else {
				alarmInfo.setDeviceStatus(operateStatus);
			}

			alarmInfo.setComfort(comfort);

			// Only door/window and infrared rules carry a scene and a delay; an empty delay field
			// is sent as -1, and text that does not parse as an integer shows a toast instead of
			// setting a delay.
			if (sensorType.contains("门/窗")||sensorType.contains("红外")) {
				alarmInfo.setSceneid(sceneid);
				try {
					String str = eitRelativeLong.getText().toString().equals("") ? "-1" : eitRelativeLong.getText().toString();
					alarmInfo.setDelayTime(Integer.valueOf(str));
				} catch (Exception e) {
					showShortToast("请输入正整数");
				}
			}
			

			// The dialog stays up until mHandler gets message 45 from onSuccess or onError.
			progressDialog = getProgressDialog(R.string.shome_progress_dialog_save);
			progressDialog.show();

			SHomeApi.saveAlarm(context, this, alarmInfo);

			break;
		case R.id.shome_state:
			// Switches the combined sensor between temperature and humidity: the labels change,
			// arrayLow switches to the temperature or humidity value list, and the condition
			// spinner is rebuilt. arrayState is reloaded from the same temperature state list
			// either way, and arrayStateValue keeps what initData loaded.
			if (sensorState) {
				spinnerTitleStr = "温度范围";
				txtSensorState.setText("温度");
				txtStateNameH.setText("当温度");
				arrayState = mResources.getStringArray(R.array.shome_sensor_temperature_state);
				arrayLow = mResources.getStringArray(R.array.shome_sensor_temperature_value);
				initStateHSpinner();
				sensorState = false;
			} else {
				spinnerTitleStr = "湿度范围";
				txtSensorState.setText("湿度");
				txtStateNameH.setText("当湿度");
				arrayState = mResources.getStringArray(R.array.shome_sensor_temperature_state);
				arrayLow = mResources.getStringArray(R.array.shome_sensor_humidity_value);
				initStateHSpinner();
				sensorState = true;
			}
			break;

		// Day codes are 7 for Sunday and 1 to 6 for Monday to Saturday. A second tap deselects the
		// day, removes its code and appends an empty entry.
		case R.id.shome_sensor_setting_week_seven:
			// Every weekday case follows this pattern: the flag records whether the day is
			// selected, the first tap highlights the day and appends its code, and the second tap
			// strips every occurrence of that digit from period and whitens the view. Example:
			// Monday then Tuesday gives ",1,2"; tapping Monday again gives ",,2,", which is saved
			// as "2".
			if (!sevenState) {
				seven = "7";
				sunday.setBackgroundResource(R.color.shome_light_blue);
				sevenState = true;
			} else {
				seven = "";
				period = period.replace("7", "");
				sunday.setBackgroundResource(R.color.shome_white);
				sevenState = false;
			}
			period = period + "," + seven;
			break;
		case R.id.shome_sensor_setting_week_one:
			if (!oneState) {
				one = "1";
				monday.setBackgroundResource(R.color.shome_light_blue);
				oneState = true;
			} else {
				one = "";
				period = period.replace("1", "");
				monday.setBackgroundResource(R.color.shome_white);
				oneState = false;
			}
			period = period + "," + one;
			break;

		case R.id.shome_sensor_setting_week_two:
			if (!twoState) {
				two = "2";
				tuesday.setBackgroundResource(R.color.shome_light_blue);
				twoState = true;
			} else {
				two = "";
				period = period.replace("2", "");
				tuesday.setBackgroundResource(R.color.shome_white);
				twoState = false;
			}
			period = period + "," + two;
			break;

		case R.id.shome_sensor_setting_week_three:
			if (!threeState) {
				three = "3";
				wendesday.setBackgroundResource(R.color.shome_light_blue);
				threeState = true;
			} else {
				three = "";
				period = period.replace("3", "");
				wendesday.setBackgroundResource(R.color.shome_white);
				threeState = false;
			}
			period = period + "," + three;
			break;

		case R.id.shome_sensor_setting_week_four:
			if (!fourState) {
				four = "4";
				thursday.setBackgroundResource(R.color.shome_light_blue);
				fourState = true;
			} else {
				four = "";
				period = period.replace("4", "");
				thursday.setBackgroundResource(R.color.shome_white);
				fourState = false;
			}
			period = period + "," + four;
			break;

		case R.id.shome_sensor_setting_week_five:
			if (!fiveState) {
				five = "5";
				friday.setBackgroundResource(R.color.shome_light_blue);
				fiveState = true;
			} else {
				five = "";
				period = period.replace("5", "");
				friday.setBackgroundResource(R.color.shome_white);
				fiveState = false;
			}
			period = period + "," + five;
			break;

		case R.id.shome_sensor_setting_week_six:
			if (!sixState) {
				six = "6";
				saturday.setBackgroundResource(R.color.shome_light_blue);
				sixState = true;
			} else {
				six = "";
				period = period.replace("6", "");
				saturday.setBackgroundResource(R.color.shome_white);
				sixState = false;
			}
			period = period + "," + six;
			break;

		default:
			break;
		}
	}

	/**
	 * 确认按钮
	 */
	class ListenerPositive implements View.OnClickListener {

		/**
		 * Both dialog buttons only dismiss dialogSecondShow.
		 */
		@Override
		public void onClick(View v) {
			dialogSecondShow.dismiss();
		}
	}

	/**
	 * 取消按钮
	 */
	class ListenerNegative implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dialogSecondShow.dismiss();
		}
	}

	/**
	 * Posts message 45 first so the progress dialog closes whatever the reply; a code of 1000
	 * counts as success for both requests.
	 */
	@Override
	public void onSuccess(int method, Object obj) {
		mHandler.sendEmptyMessage(45);
		switch (method) {
		case Constants.ACTION_SAVE_ALARM:
			AlarmStatusInfo alarmInfo = (AlarmStatusInfo) obj;
			// On success, opens SensorSettingInFo with the same four extras this screen received,
			// then finishes this screen so back does not return to the form.
			if (alarmInfo.getCode() == 1000) {
				showShortToast("保存成功");
				Bundle bundle = new Bundle();
				bundle.putString("sensorId", sensorId);
				bundle.putString("sensorName", sensorTitleStr);
				bundle.putString("sensorType", sensorType);
				bundle.putString("gatewayId", gatewayId);
				openActivity(SensorSettingInFo.class, bundle);
				finish();
				
			} else {
				showShortToast(alarmInfo.getDes());
			}
			break;
		case Constants.ACTION_GET_ALL_LIGHT_SCENE_BY_GATEWAY_ID:
			mHandler.sendEmptyMessage(45);
			SensorSceneStatusInfo resultList = (SensorSceneStatusInfo) obj;
			if (resultList.getCode() == 1000) {
				List<SensorSceneInfo> sensorLamp = resultList.getData();
				// Rebuilds both lists with a placeholder at index 0 whose id is empty, and labels
				// each scene as sensor name, dash, scene name. Example: two scenes give three
				// entries.
				if (sensorLamp != null && sensorLamp.size() > 0) {
					sensorLampName.clear();
					sensorLampId.clear();
					// 默认选项为不关联
					sensorLampName.add("请选择");
					sensorLampId.add("");
					for (int i = 0; i < sensorLamp.size(); i++) {
						sensorLampName.add(sensorLamp.get(i).getSensorName() + "-" + sensorLamp.get(i).getName());
						sensorLampId.add(sensorLamp.get(i).getId());
					}
				} else {
					// When the list is null or empty, one entry with an empty id is added so the
					// spinner still has an item to show.
					sensorLampName.add("无关联数据");
					sensorLampId.add("");
				}
				initRelative();
			} else {
				showShortToast(resultList.getDes());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int method, Object obj) {
		// obj must be a numeric error code in string form; codes other than the business and
		// timeout ones show no toast.
		int stateCode = Integer.valueOf(obj.toString());
		mHandler.sendEmptyMessage(45);
		switch (method) {
		case Constants.ACTION_SAVE_ALARM:
			if (Constants.BUSSINESS_ERROR == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (Constants.TIMEOUT_ERROR == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case Constants.ACTION_GET_ALL_LIGHT_SCENE_BY_GATEWAY_ID:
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
	// 选中项放大，相邻项缩小
	private ShomeTosAdapterView.OnItemSelectedListener listener = new ShomeTosAdapterView.OnItemSelectedListener() {
		

		// Enlarges the chosen item to 30 and shrinks its immediate neighbours to 25. The item
		// view's tag must parse as its child index within the wheel, and the bounds checks keep
		// index plus or minus one inside 0 to childCount minus 1.
		public void onItemSelected(ShomeTosAdapterView<?> parent, View view, int position, long id) {
			
			((ShomeWheelTextView)view).setTextSize(30);
			
			int index = Integer.parseInt(view.getTag().toString());
			int count = parent.getChildCount();
			if (index<count - 1) {
				
				((ShomeWheelTextView)parent.getChildAt(index + 1)).setTextSize(25);
			}
			if (index>0) {
				((ShomeWheelTextView)parent.getChildAt(index - 1)).setTextSize(25);
			}
		}

		public void onNothingSelected(ShomeTosAdapterView<?> parent) {

		}
	};

	/**
	 * One flag per weekday, true while that day is highlighted; the names follow the day codes,
	 * with seven for Sunday.
	 */
	boolean sevenState = false;
	boolean oneState = false;
	boolean twoState = false;
	boolean threeState = false;
	boolean fourState = false;
	boolean fiveState = false;
	boolean sixState = false;

	/**
	 * The code each day last appended to period: its digit when selected, empty after deselection.
	 */
	String seven = "", one = "", two = "", three = "", four = "", five = "", six = "";
	String weekStr = "";
}
