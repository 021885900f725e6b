/*
 * Shows the user's alarm history as a pull-to-refresh list that reads from the local alarm cache.
 * initData shows the first ten cached alarms. A refresh asks the server for alarms and stores each
 * returned alarm in the cache. It then reloads the first page from the cache and resets the paging
 * offset. Load-more reads the next ten cached rows and appends them. The list rows live in
 * listHistory, and handler messages 0, 1 and 18 end the refresh, end the load-more, or close the
 * progress dialog.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.cache.CacheManager;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeAlarmMessageInfo;
import com.welrarix.unicom.SmartHome.view.adapter.DoorSensorAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.welrarix.unicom.SmartHome.widget.SHomeDynamicListView;
import com.elterix.home.app.AlarmMessageInfo;
import com.elterix.home.boco.json.AlarmMessageStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史记录
 * 
 */
public class WarningAllShow extends BaseActivity implements
		SHomeDynamicListView.DynamicListViewListener, ApiRequestListener {

	private String placeName;
	private String placeId;

	private Context context = this;
	private CacheManager manager;
	private SHomeDynamicListView lvwHistory;
	private TextView tvAddress;

	private DoorSensorAdapter adapter;
	/**
	 * The list handed to the adapter. getData and loadMore change this same list in place and then
	 * notify, rather than building a new list.
	 */
	private List<Map<String, String>> listHistory = new ArrayList<Map<String, String>>();
	private ProgressShow progressDialog;
	/**
	 * Start index sent to the server; each refresh sets it back to 0.
	 */
	private int currentIndex = 0;
	/**
	 * Cache query key; only its user id is set, in initData.
	 */
	private SHomeAlarmMessageInfo info = new SHomeAlarmMessageInfo();
	private List<SHomeAlarmMessageInfo> listAlarm = new ArrayList<SHomeAlarmMessageInfo>();

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_warning_all_show);
		// 获取控件对象
		tvAddress = (TextView) findViewById(R.id.shome_deploy_address);
		lvwHistory = (SHomeDynamicListView) findViewById(R.id.shome_door_sensor_history_detail);

		lvwHistory.setDoMoreWhenBottom(false);
		lvwHistory.setOnRefreshListener(this);
		lvwHistory.setOnMoreListener(this);

		manager = CacheManager.getInstance(context);

		mModule.addActivity(this);
	}

	@Override
	public boolean onRefreshOrMore(SHomeDynamicListView dynamicListView,
			boolean isRefresh) {
		// A refresh asks the server from a background thread. The reply arrives in onSuccess or
		// onError, and both end the refresh indicator.
		if (isRefresh) {
			new Thread(new Runnable() {
				public void run() {
					currentIndex = 0;
					lazyload(currentIndex);
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				public void run() {
					// offset and the adapter's list change on the main thread, where the list reads them
					handler.post(new Runnable() {
						public void run() {
							loadMore();
						}
					});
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
	@Override
	protected void initActionbar() {
		super.initActionbar();

		TopBarUtil.createTopBar(context, new View[] {
				findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) },
				new int[] { View.VISIBLE, View.INVISIBLE, View.VISIBLE }, getString(R.string.shome_app_name));
	}

	@Override
	protected void initData() {
		super.initData();

		Bundle bundle = getIntent().getExtras();
		// Without extras, placeName and placeId stay null, so the address shows nothing and a
		// refresh requests alarms with a null place id.
		if (bundle != null) {
			placeName = bundle.getString("placeName");
			placeId = bundle.getString("placeId");
		}
		tvAddress.setText(placeName);
		info.setUserId(SHomeUserInfo.getInstance().getUserId());
		listAlarm.clear();
		// The first page of ten cached rows from offset 0 is shown before any server call.
		// loadMore then steps through the cache in tens from here.
		listAlarm = manager.findAlarm(info, 10, 0);
		adapter = new DoorSensorAdapter(context, getData());
		lvwHistory.setAdapter(adapter);
	}

	/**
	 * Cache offset of the last page loaded. loadMore advances it by 10 and onSuccess resets it to
	 * 0.
	 */
	private int offset = 0;

	/**
	 * Appends the next ten cached alarms. With 25 cached rows, the first page shows 10. Offsets 10
	 * and 20 then add 10 and 5 rows. A further call moves the offset to 30 and adds nothing, but
	 * still ends the load indicator.
	 */
	private void loadMore() {
		offset += 10;
		listAlarm = manager.findAlarm(info, 10, offset);
		for (int i = 0; i < listAlarm.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", listAlarm.get(i).getTime());
			// The day field is always the fixed text TODAY, whatever the alarm's time.
			map.put("day", "TODAY");
			map.put("content", listAlarm.get(i).getMessage());
			listHistory.add(map);
		}
		// Runs on the main thread (posted by onRefreshOrMore); the handler tells the adapter.
		handler.sendEmptyMessage(1);
	}

	protected void lazyload(int currentIndex) {
		SHomeApi.getAlarmMessage(context, this, placeId, currentIndex, 10);
	}

	/**
	 * Clears listHistory and refills it from listAlarm, so the list always mirrors the current
	 * first page.
	 */
	private List<Map<String, String>> getData() {
		listHistory.clear();
		for (int i = 0; i < listAlarm.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", listAlarm.get(i).getTime());
			map.put("day", "TODAY");
			map.put("content", listAlarm.get(i).getMessage());
			listHistory.add(map);
		}
		return listHistory;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Both list cases notify the adapter before ending their indicator, so the new rows are
		// drawn.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				adapter.notifyDataSetChanged();
				lvwHistory.doneRefresh();
			} else if (msg.what == 1) {
				adapter.notifyDataSetChanged();
				lvwHistory.doneMore();
			} else if (18 == msg.what) {
				progressDismiss(progressDialog);
			} else {
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public void onSuccess(int method, Object obj) {
		// The progress dialog is closed for every response, before the method is checked.
		handler.sendEmptyMessage(18);
		switch (method) {
		case Constants.ACTION_GET_ALARM_MESSAGE:
			AlarmMessageStatusInfo result = (AlarmMessageStatusInfo) obj;
			List<AlarmMessageInfo> alarmList = result.getData();
			// A null or empty result skips caching, but the first page is still reloaded from the
			// cache below.
			if (alarmList != null && alarmList.size() > 0) {
				// 将所有的数据加入缓存
				for (int i = 0; i < alarmList.size(); i++) {
					SHomeAlarmMessageInfo MessageInfo = new SHomeAlarmMessageInfo(
							SHomeUserInfo.getInstance().getUserId(), alarmList
									.get(i));
					manager.insertAlarmCache(MessageInfo);
					// The time of the last alarm in the returned list is saved as the session's
					// alarm time.
					if (i == alarmList.size() - 1) { // 保存当前最后一次访问网络的时间
						mSession.setAlarmTime(alarmList.get(i).getTime());
					}
				}
			}
			// Server results reach the screen only through the cache: the first page is read again
			// after inserting.
			listAlarm.clear();
			listAlarm = manager.findAlarm(info, 10, 0);
			// 列表重新从第一页开始
			offset = 0;
			getData();
			adapter.notifyDataSetChanged();
			lvwHistory.doneRefresh();
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onError(int method, Object obj) {
		int StateCode = Integer.valueOf(obj.toString()); // 网络错误码
		// Message 0 ends the refresh indicator even when the request failed.
		handler.sendEmptyMessage(0);
		if (Constants.BUSSINESS_ERROR == StateCode) { // 服务器异常
			showShortToast(R.string.shome_server_error);
		} else if (Constants.TIMEOUT_ERROR == StateCode) { // 手机网络异常
			showShortToast(R.string.shome_server_internet_error);
		}
	}
}
