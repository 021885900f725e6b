/*
 * Shows one temperature or humidity sensor's details and the history chart for its readings.
 * initData copies the launching intent's extras into fields and views, sets the gauge from the
 * current reading and requests the sensor history, and it relies on the views bound in initView.
 * When the history arrives, onSuccess has initCharData build the chart model as JSON in fromJson,
 * and readFile then inserts that JSON into an HTML asset shown in the WebView. The hour, day and
 * week buttons only record the chosen range and change which button is highlighted. The title-bar
 * button forwards most extras to DoorSensorDetail.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.chars.FusionChartCategory;
import com.welrarix.unicom.SmartHome.chars.FusionChartDataSet;
import com.welrarix.unicom.SmartHome.chars.FusionChartDataSource;
import com.welrarix.unicom.SmartHome.chars.FusionChartLabel;
import com.welrarix.unicom.SmartHome.chars.FusionChartValue;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.pro.SHomeBiaoPanData;
import com.welrarix.unicom.SmartHome.utils.JSONUtil;
import com.welrarix.unicom.SmartHome.utils.Utils;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.welrarix.unicom.SmartHome.widget.SHomeBiaoPanView;
import com.welrarix.unicom.SmartHome.widget.SHomeChartView;
import com.elterix.home.app.SensorHistoryDataInfo;
import com.elterix.home.boco.json.SensorHistoryDataStatusInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 温湿度传感器详情
 */
public class TemperatureSensorDetailShow extends BaseActivity implements
		View.OnClickListener, ApiRequestListener {
	/**
	 * Copied from the launching intent's extras in initData; most are passed on unchanged when the
	 * title-bar button opens DoorSensorDetail.
	 */
	private String placeId;
	private String placeName;
	private String sensorId;
	private String sensorName;
	private String sensorType;
	private String gatewayName;
	private String roomName;
	private String alias;
	private String serialno;
	private String bgColor;
	private String imgUrl;
	private int battery;
	private int status;
	private String gatewayId;
	/**
	 * Read from the same "alias" extra as alias; initCharData uses it for the chart caption and to
	 * choose which series to draw.
	 */
	private String fixingName;

	private Context context = this;
	private TextView txtPlaceName;
	private TextView txtName;
	private TextView txtPosition;
	private TextView txtState;
	private TextView txtBattery;
	private TextView txtTemper;
	/**
	 * Range chosen in onClick: 1 for hour, 2 for day, 3 for week.
	 */
	private int dataType;

	private Button btnHour, btnDay, btnWeek;
	private WebView webview;
	private SHomeChartView myHourView, myDayView, myWeekView;
	/**
	 * Chart model as JSON, written by initCharData and read by readFile, so it stays null until a
	 * non-empty history response has arrived.
	 */
	private String fromJson;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_temper_detail);
		// 获取控件对象
		txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);
		txtName = (TextView) findViewById(R.id.shome_temper_detail_name);
		txtPosition = (TextView) findViewById(R.id.shome_temper_detail_position);
		txtTemper = (TextView) findViewById(R.id.shome_temper_detail_temper);
		txtState = (TextView) findViewById(R.id.shome_temper_detail_state);
		txtBattery = (TextView) findViewById(R.id.shome_temper_detail_battery);
		myHourView = (SHomeChartView) findViewById(R.id.shome_temper_detail_chart_hour_view);
		myDayView = (SHomeChartView) findViewById(R.id.shome_temper_detail_chart_day_view);
		myWeekView = (SHomeChartView) findViewById(R.id.shome_temper_detail_chart_week_view);
		webview = (WebView) findViewById(R.id.myWebview);
		// A plain WebViewClient keeps page navigation inside this WebView instead of passing URLs
		// to another app.
		webview.setWebViewClient(new WebViewClient());
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The scrollbars take no layout width.
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		// 初始化视图组件
		btnHour = (Button) findViewById(R.id.shome_gateway_select_state_btn);
		btnDay = (Button) findViewById(R.id.shome_gateway_setting_warning_btn);
		btnWeek = (Button) findViewById(R.id.shome_gateway_setting_show_btn);
		btnHour.setText("小时");
		btnDay.setText("天");
		btnWeek.setText("周");

		// 按钮点击事件
		btnHour.setOnClickListener(this);
		btnDay.setOnClickListener(this);
		btnWeek.setOnClickListener(this);
		// Runs onClick for the hour button, so the hour range is selected and highlighted when the
		// screen opens.
		btnHour.performClick();

		mModule.addActivity(this);
	}

	/**
	 * Builds the chart model from the history list and stores its JSON in fromJson, so readFile
	 * must run after it. The X axis always gets 50 labels, whatever the list size, and each data
	 * point takes one record's getHtmlValue in list order.
	 */
	private void initCharData(List<SensorHistoryDataInfo> sensorHistory) {
		FusionChartDataSource dataSource = new FusionChartDataSource();
		/** 图表标题 */
		dataSource.getChart().setCaption(fixingName + "历史表格");
		/** 单位后缀 */
		dataSource.getChart().setNumberSuffix("°c");

		/** 获取集合对象 */
		List<FusionChartCategory> categories = dataSource.getCategories();
		/** X坐标 */
		FusionChartCategory category = new FusionChartCategory();
		categories.add(category);
		/** 添加X坐标点 */
		List<FusionChartLabel> list = category.getCategory();
		for (int i = 0; i < 50; i++) {
			FusionChartLabel categoryLabel = new FusionChartLabel();
			categoryLabel.setLabel("x坐标" + i);
			list.add(categoryLabel);
		}

		// 添加数据到图表
		if (fixingName.contains("温度")) {
			// -------------------------第1种情形 温度-----------------------------
			FusionChartDataSet dataSet = new FusionChartDataSet();
			// 加入线的名字及数据
			dataSet.setSeriesname("温度线");
			for (int j = 0; j < sensorHistory.size(); j++) {
				FusionChartValue value = new FusionChartValue();
				value.setValue(sensorHistory.get(j).getHtmlValue());
				dataSet.getData().add(value);
			}
			dataSource.getDataset().add(dataSet);
		} else if (fixingName.contains("湿度")) {
			// -------------------------第2种情形 湿度-----------------------------
			FusionChartDataSet dataSet = new FusionChartDataSet();
			// 加入线的名字及数据
			dataSet.setSeriesname("湿度线");
			for (int j = 0; j < sensorHistory.size(); j++) {
				FusionChartValue value = new FusionChartValue();
				value.setValue(sensorHistory.get(j).getHtmlValue());
				dataSet.getData().add(value);
			}
			dataSource.getDataset().add(dataSet);
		} else {
			// -------------------------第3种情形 温湿度-----------------------------
			for (int i = 0; i < 2; i++) {
				FusionChartDataSet dataSet = new FusionChartDataSet();
				// 加入每条线的名字及数据
				if (i == 0)
					dataSet.setSeriesname("温度线");
				else
					dataSet.setSeriesname("湿度线");

				for (int j = 0; j < sensorHistory.size(); j++) {
					FusionChartValue value = new FusionChartValue();
					value.setValue(sensorHistory.get(j).getHtmlValue());
					dataSet.getData().add(value);
				}
				// 在data集合对象中增加一个dataSet
				dataSource.getDataset().add(dataSet);
			}
		}

		fromJson = JSONUtil.object2Json(dataSource);
	}

	/**
	 * Reads the demo.html asset line by line, dropping the line breaks as it joins them, and loads
	 * the result into the WebView. On any exception the trace is printed and the WebView keeps
	 * what it showed before.
	 */
	public void readFile() {
		try {
			InputStream in = getAssets().open("demo.html"); // asset下的文件
			InputStreamReader ir = new InputStreamReader(in, "utf-8");
			BufferedReader br = new BufferedReader(ir);
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = br.readLine()) != null) {
				buffer.append(line);
			}
			br.close();
			String html = buffer.toString();
			// Every occurrence of the jsonString placeholder in the page is replaced, not just the
			// first.
			html = html.replaceAll("jsonString", fromJson);
			// With the asset folder as base URL, relative scripts and styles named by the page
			// load from the app's assets.
			webview.loadDataWithBaseURL("file:///android_asset/", html,
					"text/html", "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void initData() {
		super.initData();
		// This expects the launching intent to carry all these extras. A missing status or battery
		// makes Integer.valueOf throw.
		Bundle bundle = getIntent().getExtras();
		placeId = bundle.getString("id");
		placeName = bundle.getString("name");
		sensorId = bundle.getString("sensorId");
		sensorName = bundle.getString("sensorName");
		sensorType = bundle.getString("sensorType");
		gatewayName = bundle.getString("gatewayName");
		roomName = bundle.getString("roomName");
		alias = bundle.getString("alias");
		serialno = bundle.getString("serialno");
		bgColor = bundle.getString("bgColor");
		imgUrl = bundle.getString("imgIco");
		fixingName = bundle.getString("alias");
		gatewayId = bundle.getString("gatewayId");
		status = Integer.valueOf(bundle.getString("status"));
		// A status outside 0 to 4 leaves txtState with whatever text the layout gave it.
		if (status == 0) {
			txtState.setText("脱机");
		} else if (status == 1) {
			txtState.setText("在线");
		} else if (status == 2) {
			txtState.setText("共享在线");
		} else if (status == 3) {
			txtState.setText("共享脱机");
		} else if (status == 4) {
			txtState.setText("共享移除");
		}
		txtPlaceName.setText(placeName);
		txtName.setText(alias);
		txtPosition.setText(roomName);
		txtTemper.setText(bundle.getString("htmlValue"));
		// The gauge shows the whole degrees of the number the text starts with, whatever unit
		// follows: "25℃" and "25.5℃" give 25. A text that starts with no number, such as the empty
		// value of a sensor that has sent no reading yet, leaves the gauge empty.
		String[] arrayValue = txtTemper.getText().toString().split("[^-.0-9]");
		if (arrayValue.length > 0 && arrayValue[0].matches("-?[0-9]+(\\.[0-9]+)?")) {
			int value = (int) Double.parseDouble(arrayValue[0]);
			setbiaopan(value);
		}
		battery = Integer.valueOf(bundle.getString("battery"));
		txtBattery.setText(battery + "%");
		// The result comes back to this activity's onSuccess or onError, since the activity is
		// passed as the listener.
		SHomeApi.getSensorHistoryData(context, this, sensorId, 0,
				Utils.getDateNonce(), 20);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		TextView tvSetting = (TextView) findViewById(R.id.shome_title_right_text);
		tvSetting.setText("详情");

		LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		// new int[3] holds three zeros, which equals View.VISIBLE, so the left, right and title
		// views all stay visible.
		TopBarUtil.createTopBar(context, new View[] {
				findViewById(R.id.shome_title_left),
				layAdd,
				findViewById(R.id.shome_title_content) },
				new int[3], getString(R.string.shome_app_name));

		layAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("id", placeId);
				bundle.putString("name", placeName);
				bundle.putString("sensorId", sensorId); // 设备id
				bundle.putString("sensorName", sensorName);
				bundle.putString("titleName", gatewayName);
				bundle.putString("roomName", roomName);
				bundle.putString("sensorType", sensorType); // 设备类型
				bundle.putString("alias", alias);
				bundle.putString("serialno", serialno);
				// Battery and status go out as strings, the same form initData parses with
				// Integer.valueOf.
				bundle.putString("battery", battery + "");
				bundle.putString("status", status + "");
				bundle.putString("pic_url", imgUrl);
				bundle.putString("bg_color", bgColor);
				bundle.putString("gatewayId", gatewayId);
				// The displayed reading is sent as text, so it keeps any unit suffix that the
				// htmlValue extra carried.
				bundle.putString("html_value", txtTemper.getText().toString());
				openActivity(DoorSensorDetail.class, bundle);
			}
		});
	}

	private void hideView() {
	}

	private void showView(SHomeChartView myView) {
	}

	/**
	 * Resets all three range buttons to gray with black text. onClick calls this before
	 * highlighting the pressed button, so only one button looks selected.
	 */
	private void btnOrdinarily() {
		btnHour.setBackgroundResource(R.color.shome_gray);
		btnHour.setTextColor(Color.BLACK);

		btnDay.setBackgroundResource(R.color.shome_gray);
		btnDay.setTextColor(Color.BLACK);

		btnWeek.setBackgroundResource(R.color.shome_gray);
		btnWeek.setTextColor(Color.BLACK);
	}

	private void updateBtnState(Button button) {
		button.setBackgroundResource(R.color.shome_orange);
		button.setTextColor(Color.WHITE);
	}

	/**
	 * 仪表盘
	 */
	private void setbiaopan(int value) {
		// 获取仪表盘对象
		SHomeBiaoPanView biaopan = (SHomeBiaoPanView) findViewById(R.id.shome_temper_detail_biaopan);
		// 包装实体类
		SHomeBiaoPanData data = new SHomeBiaoPanData();
		// Bands: below 18 is cold, 18 through 29 is comfortable, 30 and up is hot. For example, 17
		// gives cold, 18 gives comfortable and 30 gives hot.
		data.setZhiliang(value);
		if (value >= 18 && value < 30) {
			data.setChengdu("温度舒适");
		} else if (value < 18) {
			data.setChengdu("温度寒冷");
		} else {
			data.setChengdu("温度炎热");
		}
		biaopan.setBiaopanData(data);
	}

	@Override
	public void onClick(View v) {
		// Each branch sets dataType, resets every button and then highlights the pressed one.
		switch (v.getId()) {
		case R.id.shome_gateway_select_state_btn:
			dataType = 1;
			btnOrdinarily();
			updateBtnState(btnHour);
			hideView();
			showView(myHourView);
			break;
		case R.id.shome_gateway_setting_warning_btn:
			dataType = 2;
			btnOrdinarily();
			updateBtnState(btnDay);
			hideView();
			showView(myDayView);
			break;
		case R.id.shome_gateway_setting_show_btn:
			dataType = 3;
			btnOrdinarily();
			updateBtnState(btnWeek);
			hideView();
			showView(myWeekView);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the temperature history action is handled. A code of 1000 takes the charting path and
	 * any other code shows the server's description as a toast. An empty history list leaves the
	 * WebView unchanged. initCharData has to come before readFile, because readFile inserts the
	 * fromJson it produces.
	 */
	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case Constants.ACTION_GET_SENSOR_HISTORY_DATA_TEMPERATURE:
			SensorHistoryDataStatusInfo result = (SensorHistoryDataStatusInfo) obj;
			if (result.getCode() == 1000) {
				List<SensorHistoryDataInfo> sensorHistory = result.getData();
				if (sensorHistory.size() > 0) {
					initCharData(sensorHistory);
					readFile();
					new Thread(new Runnable() {
						public void run() {
						}
					}).start();
				}
			} else {
				showShortToast(result.getDes());
			}
			break;
		}
	}

	/**
	 * obj is parsed as an integer error code, so a non-numeric value throws NumberFormatException.
	 * Codes other than the two checked show nothing.
	 */
	@Override
	public void onError(int method, Object obj) {
		int stateCode = Integer.valueOf(obj.toString()); // 网络错误码
		if (Constants.BUSSINESS_ERROR == stateCode) { // 服务器异常
			showShortToast(getString(R.string.shome_server_error));
		} else if (Constants.TIMEOUT_ERROR == stateCode) { // 手机网路异常
			showShortToast(getString(R.string.shome_server_internet_error));
		}
	}
}
