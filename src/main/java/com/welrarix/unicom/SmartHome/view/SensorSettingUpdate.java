/*
 * Edits one sensor's alarm rule. It takes the sensor, gateway and rule ids from the launching
 * intent, and the sensor type text decides which setting panels, state lists and server requests
 * are used. Requests go through SHomeApi with this activity as listener, and onSuccess fills the
 * time wheels, weekday toggles, alert text and delay from the saved rule. Selection listeners
 * write shared fields (operateStatus, arrayLowValueStr, arrayTallValueStr, period, sceneid, the
 * range labels). Pressing the top-right button reads those fields into an AlarmInfo and sends it
 * with updateAlarm. initData writes into views that initView looks up, so initView has to run
 * first.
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
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 传感器执行设置界面
 */
public class SensorSettingUpdate extends BaseActivity implements View.OnClickListener, ApiRequestListener {

    /**
     * 上下文对象
     */
    private Context context = SensorSettingUpdate.this;
    /**
     * 各设置区域布局
     */
    private LinearLayout linearHong, linearOther, linearRelative, linearStateH, linearRangeBar, linearBetweenH;
    /**
     * 界面顶部 传感器标题
     */
    private TextView txtSensorTitle, txtSensorState;
    /**
     * Cyclic wheels for the start and end hour and minute. A wheel's selected position is used
     * directly as the numeric hour or minute, both when saving and when loading a rule.
     */
    private ShomeWheelView hourBegin, minBegin, hourEnd, minEnd;
    /**
     * 重复周期
     */
    private LinearLayout repetitionIntervalLayout;
    /**
     * Weekday toggles. Each click flips that day's state flag and background colour, and adds to
     * or removes from the period string.
     */
    private TextView sunday, monday, tuesday, wendesday, thursday, friday, saturday,
            txtStateNameV,
            txtState, txtStateNameH;
    /**
     * 告警内容输入框
     */
    private EditText infoValue;
    /**
     * 关联延迟时长输入框
     */
    private EditText eitRelativeLong;
    /**
     * 连接关联场景Spinner
     */
    private Spinner spinRelative;
    /**
     * Labels of the state spinner. They are replaced per sensor type and by the
     * temperature/humidity switch, and entries 0, 1 and 2 are compared by text when a state is
     * selected and when the rule is saved.
     */
    private String[] arrayState = null;
    private String[] arrayHour;
    private String[] arrayMin;
    /**
     * Parallel to arrayState: the value at the selected index becomes operateStatus.
     */
    private int[] arrayStateValue = null;
    /**
     * Labels shown by both threshold spinners. arrayLowValue is read at the same index to produce
     * the value that is actually sent.
     */
    private String[] arrayLow = null;
    private String[] arrayLowValue = null;
    /**
     * Last values picked in the lower and upper spinners. They stay null until the matching
     * spinner reports a selection.
     */
    private String arrayLowValueStr, arrayTallValueStr;
    /**
     * One hour adapter and one minute adapter are each shared by the begin wheel and the end
     * wheel.
     */
    private SensorSettingTimeAdapter hourAdapter;
    private SensorSettingTimeAdapter minAdapter;
    /**
     * Text mirror of the range bar handles. Save reads these labels, not the bar, when the chosen
     * state is past index 2.
     */
    private TextView txtMin, txtMax;
    /**
     * Container of the range bar. It is shown only for states other than the first three.
     */
    private LinearLayout linearRange;
    /**
     * 进度条弹窗
     */
    private ProgressShow progressDialog;
    /**
     * 自定义弹窗
     */
    private DialogSecondShow dialogSecondShow;
    /**
     * 传感器操作值
     */
    private int operateStatus;
    /**
     * 设备状态
     */
    private int deviceStatus;
    /**
     * 场景名称，ID
     */
    private List<String> sensorLampName = new ArrayList<String>();
    /**
     * Parallel to sensorLampName: the scene spinner's position i maps to the id at i. When scenes
     * are loaded, index 0 holds an empty id for the placeholder entry.
     */
    private List<String> sensorLampId = new ArrayList<String>();
    /**
     * 场景IDString，关联Id，传感器类型
     */
    private String sceneid, relativeId, sensorType = "";
    /**
     * 下限Spinner,上限Spinner,状态Spinner
     */
    private Spinner spinnerLowH, spinnerTallH, spinnerStateH;
    /**
     * 解析数据需要
     */
    private String gatewayId = "";// 网关Id
    /**
     * The rule fetched by getAlarmById and sent back in the AlarmInfo on save.
     */
    private String alarmId = "";// 告警Id
    private String sensorId = "";// 传感器Id
    private String sensorTitleStr;// 传感器名字
    private String spinnerTitleStr;// 界面title标题
    /**
     * Comma-joined weekday digits built by the toggle clicks. It can hold empty entries and a
     * leading comma until save compacts it. Clicking Monday and then Wednesday starting from ""
     * gives ",1,3".
     */
    private String period = "";// 周期
    /**
     * False while the temperature state lists are shown, true for humidity; flipped each time the
     * state label is clicked.
     */
    private boolean sensorState = false;// 温湿度状态
    /**
     * Threshold text sent with the rule. It is assigned only for sensor types containing "温" or
     * "有害气体"; for other types it keeps its earlier value, which starts as null.
     */
    private String comfort;

    /**
     * Runs on the main thread. Message 45 dismisses the progress dialog, and onSuccess and onError
     * post it so the dialog is closed through this handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            /**
             * 关闭进度条
             */
            case 45:
                progressDismiss(progressDialog);
                break;

            default:
                break;
            }
        };
    };

    /**
     * Inflates the layout, looks up every view this screen uses, and registers this activity as
     * click listener for the weekday toggles and the repetition area. Also builds the range bar.
     */
    @Override
    protected void initView() {

        setContentView(R.layout.shome_ui_sensor_setting);
        linearHong = (LinearLayout) findViewById(R.id.linear_hongwaixian);
        linearOther = (LinearLayout) findViewById(R.id.linear_other);
        linearRelative = (LinearLayout) findViewById(R.id.linear_relative);

        txtSensorTitle = (TextView) findViewById(R.id.shome_deploy_address);
        txtSensorState = (TextView) findViewById(R.id.shome_state);
        infoValue = (EditText) findViewById(R.id.shome_info_value);

        txtStateNameH = (TextView) findViewById(R.id.shome_sensor_setting_linear_h_state_name);
        txtStateNameV = (TextView) findViewById(R.id.shome_sensor_setting_linear_v_state_name);

        spinnerStateH = (Spinner) findViewById(R.id.shome_sensor_setting_linear_h_state_spinner);
        linearStateH = (LinearLayout) findViewById(R.id.shome_sensor_setting_linear_h_state_linear);

        txtState = (TextView) findViewById(R.id.shome_sensor_setting_linear_h_state_txt);
        spinnerLowH = (Spinner) findViewById(R.id.shome_sensor_setting_linear_h_state_spinner_low);
        linearBetweenH = (LinearLayout) findViewById(R.id.shome_sensor_setting_linear_h_state_linear_between);
        spinnerTallH = (Spinner) findViewById(R.id.shome_sensor_setting_linear_h_state_spinner_tall);

        hourBegin = (ShomeWheelView) findViewById(R.id.shome_sensor_setting_time_hour_begin);
        hourEnd = (ShomeWheelView) findViewById(R.id.shome_sensor_setting_time_hour_end);
        minBegin = (ShomeWheelView) findViewById(R.id.shome_sensor_setting_time_minute_begin);
        minEnd = (ShomeWheelView) findViewById(R.id.shome_sensor_setting_time_minute_end);

        // 循环滚动
        hourBegin.setScrollCycle(true);
        // Cyclic scrolling lets the hour wheel wrap from the last hour back to the first.
        hourEnd.setScrollCycle(true);
        minBegin.setScrollCycle(true);
        minEnd.setScrollCycle(true);

        repetitionIntervalLayout = (LinearLayout) findViewById(R.id.shome_sensor_setting_repetition_interval);
        repetitionIntervalLayout.setOnClickListener(this);

        // Each weekday view leads to its own case in onClick; the ids run seven for Sunday, then
        // one to six for Monday to Saturday.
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

        linearRange = (LinearLayout) findViewById(R.id.linear_range_seek_bar);
        txtMin = (TextView) findViewById(R.id.minValue);
        txtMax = (TextView) findViewById(R.id.maxValue);
        linearRangeBar = (LinearLayout) findViewById(R.id.range_seek_bar);
        // Must come after txtMin, txtMax and linearRangeBar are found, because the bar writes into
        // those views.
        initRangeBar();

        eitRelativeLong = (EditText) findViewById(R.id.shome_relative_long);
        spinRelative = (Spinner) findViewById(R.id.shome_relative_info);

        mModule.addActivity(this);
    }

    /**
     * Builds the range bar in code. The labels are set directly to start values and only follow
     * the handles after the first change reported by the listener.
     */
    private void initRangeBar() {
        // 设置显示的范围
        SHomeRangeSeekBar<Integer> seekBar = new SHomeRangeSeekBar<Integer>(-10, 40, this);
        txtMin.setText("18");
        txtMax.setText("26");
        seekBar.setSelectedMinValue(18);
        seekBar.setSelectedMaxValue(25);
        // 设置显示值变化时的监听器
        seekBar.setOnRangeSeekBarChangeListener(new SHomeRangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(SHomeRangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                txtMin.setText(minValue.toString());
                txtMax.setText(maxValue.toString());
            }
        });
        // The bar is added to the container in code, so it lives inside linearRangeBar.
        linearRangeBar.addView(seekBar);
    }

    @Override
    protected void initData() {
        super.initData();
        // The new Bundle is replaced at once by the extras. Without extras, the ids keep their ""
        // defaults and the title stays unset.
        Bundle bundle = new Bundle();
        bundle = getIntent().getExtras();
        if (bundle != null) {
            sensorId = bundle.getString("sensorId");
            sensorType = bundle.getString("sensorType");
            sensorTitleStr = bundle.getString("sensorName");
            gatewayId = bundle.getString("gatewayId");
            alarmId = bundle.getString("alarmId");
            // Used later as the starting selection index of the state spinner.
            deviceStatus = bundle.getInt("deviceStatus");
            relativeId = bundle.getString("relativeId");

            txtSensorTitle.setText(sensorTitleStr);
        }
        // Temperature lists are the defaults. The branches below replace them for the door/window,
        // water-leak and gas types; the temperature-humidity and infrared types keep them.
        arrayState = mResources.getStringArray(R.array.shome_sensor_temperature_state);// 温度状态
        arrayStateValue = mResources.getIntArray(R.array.shome_sensor_temperature_state_num);// 温度状态Value
        arrayLow = mResources.getStringArray(R.array.shome_sensor_temperature_value);// 温度值
        arrayLowValue = mResources.getStringArray(R.array.shome_sensor_temperature_value_menu);
        linearHong.setVisibility(View.GONE);

        // The branches match by substring in this order. "温湿度" does not contain "温度" as one run of
        // characters, so a temperature-humidity sensor falls through to its own branch.
        if (sensorType.contains("温度")) {
            // The reply arrives in onSuccess under ACTION_GET_ALARM_BY_ID and fills the wheels,
            // days and alert text.
            SHomeApi.getAlarmById(context, this, alarmId);// 获取告警
            spinnerTitleStr = "温度范围";
            txtStateNameH.setText("当温度");

        } else if (sensorType.contains("门/窗")) {
            linearRelative.setVisibility(View.VISIBLE);
            // Only the scene list is requested here. onSuccess asks for the alarm rule after the
            // scene list arrives, so the rule loads second.
            SHomeApi.getAllLightSceneByGatewayId(context, this, gatewayId);
            spinnerTitleStr = "门窗状态";
            txtStateNameH.setText("当传感器发生");
            arrayState = mResources.getStringArray(R.array.shome_sensor_door_state);// 门窗状态
            arrayStateValue = mResources.getIntArray(R.array.shome_sensor_door_state_value);// 门窗状态Value

        } else if (sensorType.contains("漏水")) {
            SHomeApi.getAlarmById(context, this, alarmId);// 获取告警
            spinnerTitleStr = "漏水状态";
            txtStateNameH.setText("当传感器处于");
            arrayState = mResources.getStringArray(R.array.shome_sensor_water_state);// 状态
            arrayStateValue = mResources.getIntArray(R.array.shome_sensor_water_state_value);// 状态Value

        } else if (sensorType.contains("温湿度")) {
            // Same start as temperature, plus a clickable label that switches the lists between
            // temperature and humidity.
            SHomeApi.getAlarmById(context, this, alarmId);// 获取告警
            spinnerTitleStr = "温度范围";
            txtStateNameH.setText("当温度");

            txtSensorState.setText("温度");
            txtSensorState.setOnClickListener(this);
        } else if (sensorType.contains("有害气体")) {
            // The gas type hides the horizontal label and shows the vertical one, and swaps in
            // both the state lists and the threshold lists.
            SHomeApi.getAlarmById(context, this, alarmId);// 获取告警
            spinnerTitleStr = "有害气体范围";
            txtStateNameH.setVisibility(View.INVISIBLE);
            txtStateNameV.setVisibility(View.VISIBLE);
            txtStateNameV.setText("当有害气体浓度");
            arrayState = mResources.getStringArray(R.array.shome_sensor_gas_state);// 状态
            arrayStateValue = mResources.getIntArray(R.array.shome_sensor_gas_state_value);// 状态值
            arrayLow = mResources.getStringArray(R.array.shome_sensor_gas_value);// 范围
            arrayLowValue = mResources.getStringArray(R.array.shome_sensor_gas_value_menu);// 范围值

        } else if (sensorType.contains("红外")) {

            // Infrared shows its own panel and the scene panel and hides the general settings
            // panel. As with door/window, the rule itself is requested after the scenes arrive.
            SHomeApi.getAllLightSceneByGatewayId(context, this, gatewayId);
            linearHong.setVisibility(View.VISIBLE);
            linearOther.setVisibility(View.GONE);
            linearRelative.setVisibility(View.VISIBLE);
        }
        /**
         * 状态Spinner
         */
        initStateHSpinner();
        // 时间段
        arrayHour = mResources.getStringArray(R.array.shome_sensor_setting_time_hour);
        // Hour and minute labels for the wheels. The code treats position as value, so entry n
        // stands for n.
        arrayMin = mResources.getStringArray(R.array.shome_sensor_setting_time_minute);
        hourAdapter = new SensorSettingTimeAdapter(context, arrayHour);
        minAdapter = new SensorSettingTimeAdapter(context, arrayMin);
        /**
         * 设置时间滚轮
         */
        hourBegin.setAdapter(hourAdapter);
        minBegin.setAdapter(minAdapter);
        hourEnd.setAdapter(hourAdapter);
        minEnd.setAdapter(minAdapter);

        // All wheels start at position 0 until a loaded rule moves them.
        hourBegin.setSelection(0, true);
        minBegin.setSelection(0, true);
        hourEnd.setSelection(0, true);
        minEnd.setSelection(0, true);

        ((ShomeWheelTextView) hourBegin.getSelectedView()).setTextSize(30);
        ((ShomeWheelTextView) hourEnd.getSelectedView()).setTextSize(30);
        ((ShomeWheelTextView) minBegin.getSelectedView()).setTextSize(30);
        ((ShomeWheelTextView) minEnd.getSelectedView()).setTextSize(30);

        // A single listener for all four wheels enlarges the selected item and shrinks its
        // neighbours.
        hourBegin.setOnItemSelectedListener(listener);
        hourEnd.setOnItemSelectedListener(listener);
        minBegin.setOnItemSelectedListener(listener);
        minEnd.setOnItemSelectedListener(listener);

        // Unselected items are drawn at half opacity.
        hourBegin.setUnselectedAlpha(0.5f);
        hourEnd.setUnselectedAlpha(0.5f);
        minBegin.setUnselectedAlpha(0.5f);
        minEnd.setUnselectedAlpha(0.5f);

    }

    /**
     * 状态Spinner
     */
    private void initStateHSpinner() {
        // Builds a fresh adapter from the current arrayState. It is called again when the
        // temperature/humidity label switches lists, which also attaches a new listener.
        ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arrayState);
        adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStateH.setPrompt("请选择" + spinnerTitleStr);// 设置主标题显示的内容
        spinnerStateH.setAdapter(adapterType);
        // 设置当前选择
        spinnerStateH.setSelection(deviceStatus);
        // Each selection sets operateStatus and picks which threshold controls are visible.
        // Selecting a state can rebuild the threshold spinners, and that rebuilding resets their
        // values.
        spinnerStateH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Reads the value at the same index in arrayStateValue.
                operateStatus = arrayStateValue[arg2];
                // Door/window and water-leak states have no threshold: only the state text is
                // shown.
                if (sensorType.contains("门/窗") || sensorType.contains("漏水")) {
                    txtState.setVisibility(View.VISIBLE);
                    spinnerLowH.setVisibility(View.GONE);
                    linearBetweenH.setVisibility(View.GONE);
                    linearRange.setVisibility(View.GONE);
                } else if (arrayState[arg2].equals(arrayState[0]) || arrayState[arg2].equals(arrayState[1])) {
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
                    // INVISIBLE keeps the row's space in the layout while the range bar is shown.
                    linearStateH.setVisibility(View.INVISIBLE);
                    linearRange.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * 下限值Spinner
     */
    private void initLowHSpinner() {
        // Fills the lower spinner from arrayLow. Each selection stores the value from
        // arrayLowValue at the same index.
        ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arrayLow);
        adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLowH.setPrompt("请选择" + spinnerTitleStr);// 设置主标题显示的内容
        spinnerLowH.setAdapter(adapterType);
        spinnerLowH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The value comes from the parallel array, not from the label shown.
                arrayLowValueStr = arrayLowValue[arg2];

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * 上限值Spinner
     */
    private void initBetweenHSpinner() {
        // Uses the same labels and values as the lower spinner but writes arrayTallValueStr. Save
        // joins the two as "low,tall".
        ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arrayLow);
        adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTallH.setPrompt("请选择" + spinnerTitleStr);// 设置主标题显示的内容
        spinnerTallH.setAdapter(adapterType);
        spinnerTallH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                arrayTallValueStr = arrayLowValue[arg2];

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    @Override
    protected void initActionbar() {
        // Sets up the top bar with a save label on the right. Its container is the view whose
        // click runs the save path in onClick.
        super.initActionbar();
        TextView title = (TextView) findViewById(R.id.shome_title_right_text);
        title.setText("保存");

        LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);

        // Passes left, right and content views, a zero-filled int array of three, and the title
        // text to TopBarUtil.
        TopBarUtil.createTopBar(this, new View[] { findViewById(R.id.shome_title_left), layAdd,
                findViewById(R.id.shome_title_content) }, new int[3], "消息配置");
        layAdd.setOnClickListener(this);
    }

    /**
     * 关联场景Spinner
     */
    private void initRelative() {
        // Builds the scene spinner from sensorLampName. Positions match sensorLampId, so the
        // selected position gives the scene id.
        ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, sensorLampName);
        adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinRelative.setPrompt("请选择关联场景");
        spinRelative.setAdapter(adapterType);
        // A preset relativeId becomes sceneid even if no entry matches it. The loop moves the
        // spinner to the matching position; if none matches, the spinner keeps its default
        // position.
        if (relativeId != null) {
            sceneid = relativeId;
            for (int i = 0; i < sensorLampId.size(); i++) {
                if (relativeId.equals(sensorLampId.get(i))) {
                    spinRelative.setSelection(i, true);
                }
            }
        }
        spinRelative.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 is the placeholder entry, whose id is "".
                sceneid = sensorLampId.get(arg2);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * Handles the save button, the temperature/humidity label and the seven weekday toggles. The
     * repetition-area id falls to default.
     */
    @Override
    public void onClick(View v) {
        String beginTime;
        String endTime;
        switch (v.getId()) {
        case R.id.shome_title_right:

            // Collects the rule from the current UI state: time window, days, alert text, state
            // and thresholds, plus scene and delay for door/window and infrared.
            AlarmInfo alarmInfo = new AlarmInfo();
            alarmInfo.setId(alarmId);
            alarmInfo.setSensorId(sensorId);
            // 开始小时
            int beginHour = hourBegin.getSelectedItemPosition();
            // Wheel positions are used directly as hour and minute numbers.
            int beginMin = minBegin.getSelectedItemPosition();
            // 结束小时
            int endHour = hourEnd.getSelectedItemPosition();
            int endMin = minEnd.getSelectedItemPosition();
            String firstStr;
            String lastStr;
            // Minutes are padded to two digits and hours are not: hour 8 and minute 5 give "8:05".
            if (beginMin < 10) {
                firstStr = "0" + beginMin;
            } else {
                firstStr = beginMin + "";
            }
            if (endMin < 10) {
                lastStr = "0" + endMin;
            } else {
                lastStr = endMin + "";
            }
            // Both strings were just assigned non-empty values above, so these checks leave them
            // as they are.
            if (firstStr == null || "".equals(firstStr)) {
                firstStr = "00";
            }
            if (lastStr == null || "".equals(lastStr)) {
                lastStr = "00";
            }
            // Same hour requires the begin minute to be at most the end minute, and an earlier
            // hour always passes. A later begin hour is rejected, so 22:00 to 6:00 shows the toast
            // and nothing is sent.
            if (beginHour == endHour) {
                if (beginMin > endMin) {
                    showShortToast("告警提示时间设置不正确");
                    return;
                }
                beginTime = beginHour + ":" + firstStr;
                endTime = endHour + ":" + lastStr;
            } else if (beginHour < endHour) {
                beginTime = beginHour + ":" + firstStr;
                endTime = endHour + ":" + lastStr;
            } else {
                showShortToast("告警提示时间设置不正确");
                return;
            }

            alarmInfo.setStarttime(beginTime);
            alarmInfo.setEndtime(endTime);
            // Drops empty entries and the trailing comma: ",1,,3" becomes "1,3". The compacted
            // text is also stored back into period.
            String str = "";
            if (period.length() > 0) {
                String[] days = period.split(",");
                for (int i = 0; i < days.length; i++) {

                    if (!days[i].equals("")) {
                        str = str + days[i] + ",";
                    }
                }
                period = str.length() > 0 ? str.substring(0, str.length() - 1) : "";
            }

            // An empty period is sent as "".
            alarmInfo.setCycle(period);
            String infoValueStr = infoValue.getText().toString();
            alarmInfo.setAlertcontent(infoValueStr);
            // A saved rule is always sent as started.
            alarmInfo.setIsStart(1);
            // For the temperature, humidity and harmful-gas sensors, comfort depends on the chosen
            // state. State 0 or 1 sends the single lower value and state 2 sends "low,tall". Any
            // other state sends the range bar labels as "min, max" with a space, e.g. "18, 26".
            if (sensorType.contains("温") || sensorType.contains("有害气体")) {
                // "温" matches both temperature and temperature-humidity types. The selected
                // label's text is compared with arrayState entries, as in the selection listener.
                if (spinnerStateH.getSelectedItem().toString().equals(arrayState[0])) {
                    comfort = arrayLowValueStr;
                } else if (spinnerStateH.getSelectedItem().toString().equals(arrayState[1])) {
                    comfort = arrayLowValueStr;
                } else if (spinnerStateH.getSelectedItem().toString().equals(arrayState[2])) {
                    comfort = arrayLowValueStr + "," + arrayTallValueStr;
                } else {
                    comfort = txtMin.getText().toString() + ", " + txtMax.getText().toString();
                }
                // Only these sensor types set operateStatus as the operate status.
                alarmInfo.setOperateStatus(operateStatus);

            }
            // Infrared always sends device status 1; every other type sends the selected state
            // value.
            if (sensorType.contains("红外")) {
                alarmInfo.setDeviceStatus(1);
            } else {
                alarmInfo.setDeviceStatus(operateStatus);
            }

            // Set for every type, so for other types it carries whatever comfort held before.
            alarmInfo.setComfort(comfort);
            // Door/window and infrared rules carry the scene and a delay, and an empty delay field
            // is sent as -1. A non-numeric entry shows a toast, and the request continues without
            // setDelayTime.
            if (sensorType.contains("门/窗") || sensorType.contains("红外")) {
                alarmInfo.setSceneid(sceneid);
                try {
                    String firstValue = eitRelativeLong.getText().toString().equals("") ? "-1" : eitRelativeLong.getText()
                            .toString();
                    alarmInfo.setDelayTime(Integer.valueOf(firstValue));// 持续时间
                } catch (Exception e) {
                    showShortToast("请输入正整数");
                }
            }

            // The dialog stays up until onSuccess or onError posts the dismiss message.
            progressDialog = getProgressDialog(R.string.shome_progress_dialog_save);
            progressDialog.show();
            SHomeApi.updateAlarm(context, this, alarmInfo);
            break;

        // Switches the temperature-humidity labels between the two sensor readings. Only arrayLow
        // changes (temperature or humidity values); the state labels, arrayStateValue and
        // arrayLowValue stay the same. initStateHSpinner then rebuilds the spinner.
        case R.id.shome_state:
            if (sensorState) {
                spinnerTitleStr = "温度范围";
                txtSensorState.setText("温度");
                txtStateNameH.setText("当温度");
                arrayState = mResources.getStringArray(R.array.shome_sensor_temperature_state);// 温度状态
                arrayLow = mResources.getStringArray(R.array.shome_sensor_temperature_value);// 温度值
                initStateHSpinner();
                sensorState = false;
            } else {
                spinnerTitleStr = "湿度范围";
                txtSensorState.setText("湿度");
                txtStateNameH.setText("当湿度");
                arrayState = mResources.getStringArray(R.array.shome_sensor_temperature_state);// 温度状态
                arrayLow = mResources.getStringArray(R.array.shome_sensor_humidity_value);// 湿度值
                initStateHSpinner();
                sensorState = true;
            }
            break;
        // A weekday click adds its digit when off and removes it when on, always followed by
        // appending "," plus the digit. Turning Sunday on from "" gives ",7", and turning it off
        // then gives ",," plus "".
        case R.id.shome_sensor_setting_week_seven:// 周日
            if (!sevenState) {
                seven = "7";
                sunday.setBackgroundResource(R.color.shome_light_blue);
                sevenState = true;
            } else {
                seven = "";
                // replace removes every occurrence of the digit.
                period = period.replace("7", "");
                sunday.setBackgroundResource(R.color.shome_white);
                sevenState = false;
            }
            // On deselection the day's field is "", so only a comma is appended; save removes
            // empty entries.
            period = period + "," + seven;

            break;
        case R.id.shome_sensor_setting_week_one:// 周一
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
     * Per-day on/off flags toggled by the weekday clicks. onSuccess resets a flag to false before
     * simulating a click, so the click always turns the day on.
     */
    boolean sevenState = false;
    boolean oneState = false;
    boolean twoState = false;
    boolean threeState = false;
    boolean fourState = false;
    boolean fiveState = false;
    boolean sixState = false;

    /**
     * Per-day digit last appended for each weekday, "" when the day is off.
     */
    String seven = "", one = "", two = "", three = "", four = "", five = "", six = "", weekStr = "";

    /**
     * Every reply posts the dismiss message first. The method constant then selects how obj is
     * cast and used.
     */
    @Override
    public void onSuccess(int method, Object obj) {
        mHandler.sendEmptyMessage(45);
        switch (method) {
        // 获取关联场景
        case Constants.ACTION_GET_ALL_LIGHT_SCENE_BY_GATEWAY_ID:
            // The scene-list branch posts a second dismiss message.
            mHandler.sendEmptyMessage(45);
            SensorSceneStatusInfo resultList = (SensorSceneStatusInfo) obj;
            // Data is used only when the code is 1000; any other code shows the server's
            // description.
            if (resultList.getCode() == 1000) {
                List<SensorSceneInfo> sensorLamp = resultList.getData();
                // When scenes are returned, both lists are cleared and restarted with a
                // placeholder at index 0 whose id is "". When none are returned, one "无关联数据" entry
                // with id "" is added.
                if (sensorLamp != null && sensorLamp.size() > 0) {
                    sensorLampName.clear();
                    sensorLampId.clear();
                    sensorLampName.add("请选择");
                    sensorLampId.add("");
                    for (int i = 0; i < sensorLamp.size(); i++) {
                        sensorLampName.add(sensorLamp.get(i).getSensorName() + "-" + sensorLamp.get(i).getName());
                        sensorLampId.add(sensorLamp.get(i).getId());
                    }
                } else {
                    sensorLampName.add("无关联数据");
                    sensorLampId.add("");
                }
                // The spinner is built only after the lists are filled, so the relativeId match
                // can find its position.
                initRelative();
            } else {
                showShortToast(resultList.getDes());
            }
            // Requests the rule whatever code the scene list returned.
            SHomeApi.getAlarmById(context, this, alarmId);// 获取告警
            break;
        // 获取策略
        case Constants.ACTION_GET_ALARM_BY_ID:
            // Reads only the first rule in the returned list; null start time, end time or cycle
            // are treated as "".
            AlarmStatusInfo result = (AlarmStatusInfo) obj;
            if (result.getCode() == 1000) {
                List<AlarmInfo> list = result.getData();
                String starTime, endTime;
                if (list.get(0).getStarttime() == null) {
                    starTime = "";
                } else {
                    starTime = list.get(0).getStarttime();
                }
                if (list.get(0).getEndtime() == null) {
                    endTime = "";
                } else {
                    endTime = list.get(0).getEndtime();
                }
                if (starTime.equals("")) {
                    hourBegin.setSelection(0, true);
                    minBegin.setSelection(0, true);
                } else {
                    // Saved times have the form "H:MM". The hour goes to hourBegin and the minute
                    // to minBegin, because a wheel position equals its
                    // value: "8:05" selects positions 8 and 5.
                    String[] sStart = starTime.split(":");
                    int first = Integer.valueOf(sStart[0]);
                    int last = Integer.valueOf(sStart[1]);
                    hourBegin.setSelection(first, true);
                    minBegin.setSelection(last, true);
                }
                if (endTime.equals("")) {
                    hourEnd.setSelection(0, true);
                    minEnd.setSelection(0, true);
                } else {
                    // The end hour goes to hourEnd and the end minute to minEnd.
                    String[] sEnd = endTime.split(":");
                    int endFirst = Integer.valueOf(sEnd[0]);
                    int endLast = Integer.valueOf(sEnd[1]);
                    hourEnd.setSelection(endFirst, true);
                    minEnd.setSelection(endLast, true);
                }
                String cycle;
                if (list.get(0).getCycle() == null) {
                    cycle = "";
                } else {
                    cycle = list.get(0).getCycle();
                }
                // For each day digit in the saved cycle, the flag is forced to false and a click
                // is simulated. The normal toggle path then colours the day and appends it to
                // period.
                if (cycle.contains("7")) {
                    sevenState = false;
                    sunday.performClick();
                }
                if (cycle.contains("1")) {
                    oneState = false;
                    monday.performClick();
                }
                if (cycle.contains("2")) {
                    twoState = false;
                    tuesday.performClick();
                }
                if (cycle.contains("3")) {
                    threeState = false;
                    wendesday.performClick();
                }
                if (cycle.contains("4")) {
                    fourState = false;
                    thursday.performClick();
                }
                if (cycle.contains("5")) {
                    fiveState = false;
                    friday.performClick();
                }
                if (cycle.contains("6")) {
                    sixState = false;
                    saturday.performClick();
                }
                // The alert text is filled for every sensor type; the delay field below only for
                // door/window and infrared.
                infoValue.setText(list.get(0).getAlertcontent());
                if (sensorType.contains("门/窗") || sensorType.contains("红外")) {
                    // A rule saved without a delay shows -1, as the rule list does.
                    eitRelativeLong.setText(list.get(0).getDelayTime() == null ? "-1" : list.get(0).getDelayTime().toString());
                }

            } else {
                showShortToast(result.getDes());
            }
            break;
        // 修改策略
        case Constants.ACTION_UPDATE_ALARM:
            // On code 1000, a toast is shown and SensorSettingInFo is opened with the sensor id,
            // name, type and gateway id. finish then closes this screen.
            StatusInfo alarmInfo = (StatusInfo) obj;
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

        default:
            break;
        }
    }

    /**
     * Both button listeners only dismiss dialogSecondShow.
     */
    class ListenerPositive implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            dialogSecondShow.dismiss();
        }

    }

    class ListenerNegative implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            dialogSecondShow.dismiss();
        }

    }

    /**
     * The text of obj is parsed as an integer status code. Business and timeout errors show their
     * own toast; any other code only closes the progress dialog.
     */
    @Override
    public void onError(int method, Object obj) {
        int stateCode = Integer.valueOf(obj.toString());
        mHandler.sendEmptyMessage(45);
        if (Constants.BUSSINESS_ERROR == stateCode) {
            showShortToast(R.string.shome_server_error);
        } else if (Constants.TIMEOUT_ERROR == stateCode) {
            showShortToast(R.string.shome_server_internet_error);
        }

    }

    /**
     * Listen to an item selection
     */

    private ShomeTosAdapterView.OnItemSelectedListener listener = new ShomeTosAdapterView.OnItemSelectedListener() {

        // Selection styling shared by the four wheels: the selected view goes to size 30 and its
        // neighbours to 25.
        @Override
        public void onItemSelected(ShomeTosAdapterView<?> parent, final View view, final int position, long id) {

            ((ShomeWheelTextView) view).setTextSize(30); // Style which to give to the
                                                         // selected item.

            int pos = Integer.parseInt(view.getTag().toString());
            // pos comes from the selected view's tag, and the neighbours are looked up among the
            // parent's current child views.
            int max = parent.getChildCount();

            // The bounds checks skip a neighbour that would fall outside the current children.
            if (pos < max - 1) {
                ((ShomeWheelTextView) parent.getChildAt(pos + 1)).setTextSize(25);
            }

            if (pos > 0) {
                ((ShomeWheelTextView) parent.getChildAt(pos - 1)).setTextSize(25);
            }
        }

        @Override
        public void onNothingSelected(ShomeTosAdapterView<?> parent) {

        }

    };
}
