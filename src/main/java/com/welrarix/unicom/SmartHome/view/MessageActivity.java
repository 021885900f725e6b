/*
 * Shows alarm message history from the local cache in a pull-to-refresh list, above a pager that
 * has one page per place. A refresh calls SHomeApi.getAlarmMessage on a worker thread for the
 * selected place. onSuccess then replaces the cached alarms with the server's, reloads the first
 * 10 and rebuilds the list, while "load more" appends the next 10 cached rows. listAlarm holds the
 * rows last read from CacheManager and listHistory the maps the adapter shows, and getData
 * rebuilds the second from the first. initView must run before initData, and initData before
 * onResume, because each one uses views, the cache manager or the adapter set by the earlier step.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.cache.CacheManager;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeAlarmMessageInfo;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomePlace;
import com.welrarix.unicom.SmartHome.view.adapter.DoorSensorAdapter;
import com.welrarix.unicom.SmartHome.view.adapter.MyViewPagerAdapter;
import com.welrarix.unicom.SmartHome.view.adapter.PageSlideSwitchAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.welrarix.unicom.SmartHome.widget.SHomeCustomIndicator;
import com.welrarix.unicom.SmartHome.widget.SHomeDynamicListView;
import com.elterix.home.app.AlarmMessageInfo;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.boco.json.AlarmMessageStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 短信告警功能类
 */
public class MessageActivity extends BaseActivity implements SHomeDynamicListView.DynamicListViewListener,ApiRequestListener {
    private Context context = this;
    private SHomeCustomIndicator mCustomIndicator;
    private ViewPager mViewPager;
    private List<GridView> mLists;
    private PageSlideSwitchAdapter mGridViewAdapter;
    private MyViewPagerAdapter mAdapter;
    private SHomeDynamicListView lvwHistory;      // 短信告警listview
    private ProgressShow progressDialog;          // 进度条
    /**
     * The same list instance is handed to the adapter in initData, so getData and loadMore change
     * it in place rather than replacing it.
     */
    private List<Map<String, String>> listHistory = new ArrayList<Map<String, String>>(); // 短信告警历史
    private GridView gv;
    private String placeId;
    private String placeName;
    private String currentPlaceName;              // 当前位置名称
    private String currentPlaceId;                // 当前位置Id
    private DoorSensorAdapter adapter;            // 短信告警内容适配器
    private CacheManager manager;                 // 本地数据库持久类
    /**
     * Start position passed to the server on refresh; the refresh path sets it to 0.
     */
    private int currentIndex = 0;
    /**
     * Query filter for the alarm cache; initData gives it the current user's id.
     */
    private SHomeAlarmMessageInfo info = new SHomeAlarmMessageInfo();
    private List<SHomeAlarmMessageInfo> listAlarm = new ArrayList<SHomeAlarmMessageInfo>();  // 短信告警历史记录
    /**
     * Start of the last block of 10 read from the cache: loadMore advances it and onSuccess resets
     * it to 0.
     */
    private int offset = 0;
    private List<String> placeNameList = new ArrayList<String>();
    private List<String> placeIdList = new ArrayList<String>();
    private List<PlaceInfo> placeInfoList = new ArrayList<PlaceInfo>();
    /**
     * Selected pager page, used as an index into placeIdList and placeNameList.
     */
    private int index = 0;
    /** 刷新 */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 comes from onError, 1 from loadMore and 18 from onSuccess; each finishes the
            // matching list or dialog state.
            if (msg.what == 0) {
                adapter.notifyDataSetChanged();
                lvwHistory.doneRefresh();
            } else if (msg.what == 1) {
                adapter.notifyDataSetChanged();
                lvwHistory.doneMore();
            }else if(msg.what == 18){
            	progressDismiss(progressDialog);//关闭进度条
            }else {
                super.handleMessage(msg);
            }
        }
    };
    
    /**
     * 获取成功数据的处理方法
     */
	@Override
	public void onSuccess(int method, Object obj) {
		// The progress dialog is dismissed through the handler for every successful method, before
		// the method is checked.
		handler.sendEmptyMessage(18);
		switch (method) {
		// 获取告警消息
		case Constants.ACTION_GET_ALARM_MESSAGE:
			AlarmMessageStatusInfo result = (AlarmMessageStatusInfo) obj;
			List<AlarmMessageInfo> alarmList = result.getData();
			// 删除所有短信告警信息
			manager.deleteAlarmCacheAll();
			List<SHomeAlarmMessageInfo> list = new ArrayList<SHomeAlarmMessageInfo>();
			if (alarmList != null && alarmList.size() > 0) {
				for (int i = 0; i < alarmList.size(); i++) {
					// Each server alarm is stored under the current user's id, matching the user
					// id that info filters on.
					SHomeAlarmMessageInfo MessageInfo = new SHomeAlarmMessageInfo(
							SHomeUserInfo.getInstance().getUserId(),
							alarmList.get(i));
					list.add(MessageInfo);
					// The time of the last element is kept in mSession as the alarm time.
					if (i == alarmList.size() - 1) {
						mSession.setAlarmTime(alarmList.get(i).getTime());
					}
				}
			}
			// 批量添加多个短信告警信息
			manager.insertAlarmCacheList(list);
			listAlarm.clear();
			// Reads the first block of 10 from the freshly filled cache.
			listAlarm = manager.findAlarm(info, 10, 0);
			// 列表重新从第一页开始
			offset = 0;
			getData();
			adapter.notifyDataSetChanged();
			lvwHistory.doneRefresh();
			break;
		default:
			break;
		}

	}

		
	/**
	 * 获取失败数据的处理方法
	 */
	@Override
	public void onError(int method, Object obj) {
		// The error object's text is parsed as a numeric state code, so a non-numeric value throws
		// NumberFormatException before any toast is shown.
		int StateCode = Integer.valueOf(obj.toString());
		handler.sendEmptyMessage(0);
		// Only business and timeout errors show a toast; any other code just ends the refresh
		// animation.
		if (Constants.BUSSINESS_ERROR == StateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (Constants.TIMEOUT_ERROR == StateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
	}

	@Override
	protected void initView() {
		  setContentView(R.layout.shome_ui_message);
	      mViewPager = (ViewPager) findViewById(R.id.shome_mobileom_commamd_viewpager);
	      lvwHistory = (SHomeDynamicListView) findViewById(R.id.shome_door_sensor_history_detail);
	      lvwHistory.setDoMoreWhenBottom(false);
	      lvwHistory.setOnRefreshListener(this);
	      lvwHistory.setOnMoreListener(this);
	      mCustomIndicator = (SHomeCustomIndicator) findViewById(R.id.shome_mobileom_indicator);
	      manager = CacheManager.getInstance(context);
	      mModule.addActivity(this);// 注册activity

	}

    /**
     * 刷新
     */
	public boolean onRefreshOrMore(SHomeDynamicListView dynamicListView,
			boolean refreshOrMore) {
		// true means a pull-to-refresh and false means load-more; the worker sleeps for one second
		// after issuing the work in either case.
		if (refreshOrMore) {
		    new Thread(new Runnable() {
		    	@Override
		        public void run() {
		           currentIndex = 0;
		            // The server query is issued from this background thread; the result arrives
		            // through onSuccess or onError.
		            lazyload(currentIndex);
                    try {
	                    Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
	                    e.printStackTrace();
                    }
		        }
	        }).start();
        } else {
        // 加载更多
	        new Thread(new Runnable() {
	        	@Override
		        public void run() {
		            // offset and the adapter's list change on the main thread, where the list reads them
		            handler.post(new Runnable() {
		                @Override
		                public void run() {
		                    loadMore();
		                }
		            });
                    try {
	                    Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
	                    e.printStackTrace();
                    }
	        	}
	        }).start();
        }
        // Always returns false.
        return false;
    }

    /**
     * 子线程刷新
     */
    protected void lazyload(int currentIndex) {
       // The place of the selected page; placeId (launching extras) only when there are no pages.
       SHomeApi.getAlarmMessage(context, this, placeIdList.isEmpty() ? placeId : placeIdList.get(index), currentIndex,10);
    }
	private void loadMore() {
		 // Advances first, so from offset 0 the next call reads the block at 10.
		 offset += 10;
		 // listAlarm now holds only this new block, while listHistory keeps the rows shown
		 // earlier.
		 listAlarm = manager.findAlarm(info, 10, offset);
			 for (int i = 0; i < listAlarm.size(); i++) {
				 Map<String, String> map = new HashMap<String, String>();
				 map.put("time", listAlarm.get(i).getTime());
				 map.put("day", "TODAY");
				 map.put("content", listAlarm.get(i).getMessage());
				 // Appended to the existing rows rather than clearing them as getData does.
				 listHistory.add(map);
		    }
		    handler.sendEmptyMessage(1);
    }
    
    
    /**
     * 初始化actionBar视图
     */
    @Override
    protected void initActionbar() {
        super.initActionbar();
        TopBarUtil.createTopBar(this.context, new View[] { findViewById(R.id.shome_title_left), findViewById( R.id.shome_title_right), findViewById(R.id.shome_title_content)}, new int[] { View.INVISIBLE, View.INVISIBLE, View.VISIBLE },getString(R.string.shome_app_name));
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        // placeName and placeId come from the launching intent and stay null when it has no
        // extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            placeName = bundle.getString("placeName");
            placeId = bundle.getString("placeId");
        }
        info.setUserId(SHomeUserInfo.getInstance().getUserId());
        listAlarm.clear();
        // Initial load of the first 10 cached alarms for this user.
        listAlarm = manager.findAlarm(info, 10, 0);
        // 绑定数据适配器
        adapter = new DoorSensorAdapter(context, getData());
        lvwHistory.setAdapter(adapter);
    }

    /**
     * 填充数据
     */
    private List<Map<String, String>> getData() {
        // Cleared and refilled in place so the adapter bound to this list sees the new rows.
        listHistory.clear();
        for (int i = 0; i < listAlarm.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", listAlarm.get(i).getTime());
            // Every row gets the fixed day label TODAY, whatever its time.
            map.put("day", "TODAY");
            map.put("content", listAlarm.get(i).getMessage());
            listHistory.add(map);
        }
        return listHistory;
    }

    /**
     * 加载views
     */
    private void loadViews() {
        
        // One page per place name; for an int count the ceil leaves the value unchanged, so three
        // places give three pages.
        int PageCount = (int) Math.ceil(placeNameList.size());
        mLists = new ArrayList<GridView>();
        for (int i = 0; i < PageCount; i++) {
            gv = new GridView(context);
            // Each page adapter receives the full name list together with its page number i.
            mGridViewAdapter = new PageSlideSwitchAdapter(context, placeNameList, i);
            gv.setAdapter(mGridViewAdapter);
            gv.setGravity(Gravity.CENTER);// 位置居中
            gv.setClickable(true);
            gv.setFocusable(true);
            gv.setPadding(10, 4, 10, 4);
            gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gv.setNumColumns(1);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            // mGridViewAdapter ends up holding the adapter of the last page built.
            mLists.add(gv);
        }
        mAdapter = new MyViewPagerAdapter(this.context, mLists);
        mViewPager.setAdapter(mAdapter);
        mCustomIndicator.setViewPager(mViewPager);
        mCustomIndicator.setOnPageChangeListener(new MyOnPageChanger());
        // Restores the page the user last selected, since the pager is rebuilt on every resume.
        mCustomIndicator.setCurrentItem(index);
        mCustomIndicator.setFillColor(Color.GRAY);
    }
    
    /**
     * onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        //更新数据
        List<SHomePlace> list = mSession.findPlace();
        placeNameList.clear();
        placeIdList.clear();
        placeInfoList.clear();
        for (int i = 0; i < list.size(); i++) {
            PlaceInfo placeInfo = list.get(i).getPlaceInfo(list.get(i));
            placeNameList.add(list.get(i).getPlaceName());
            placeIdList.add(list.get(i).getPlaceId());
            placeInfoList.add(placeInfo);
        }
        // With exactly one place, that place becomes the current one; otherwise index keeps the
        // value from the last page selection.
        if (list.size() == 1) {
            index = 0;
            currentPlaceName = placeNameList.get(index);
            currentPlaceId = placeIdList.get(index);
        }
        loadViews();
        listAlarm.clear();
        // Reads offset + 10 rows from the start so rows already scrolled into view stay listed;
        // after two load-mores offset is 20 and 30 rows are read.
        listAlarm = manager.findAlarm(info, offset + 10, 0);
        getData();
		adapter.notifyDataSetChanged();
		lvwHistory.doneRefresh();
    }
    
    /**
     * ViewPage监听事件，左右滑动时 位置跟着上面的小圆点而改变
     */
    class MyOnPageChanger implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int scrollState) {
            // Refreshes only the adapter held in mGridViewAdapter, which is the last page's.
            mGridViewAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The new index decides which place the next refresh in lazyload queries.
            index = arg0;
            currentPlaceName = placeNameList.get(index);
            currentPlaceId = placeIdList.get(index);
        }
    }

}
