/*
 * Hosts the four-tab main screen, where each tab runs its own activity from an Intent built in
 * initIntent and shows an indicator view inflated in createTabView. initView registers the
 * activity with mModule and as an observer of mSession, then builds the intents before the tabs,
 * because initialTab hands those intents to the tab specs. Every tab switch recolors all
 * indicators through updateTab. An alarm notification from mSession shows a red dot on the message
 * tab, and opening that tab hides the dot and zeroes the static counter num.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.view.util.BaseTabActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * @description: 主界面 
 */
public class MainTabActivity extends BaseTabActivity implements TabHost.OnTabChangeListener,Observer {
	private Context context = this;
	/**
	 * Static, so every instance shares it; update and onTabChanged reach the message tab's red dot
	 * through it.
	 */
	private static TabHost tabHost;
	private Bundle bundle;
	private Intent tabHome;
	private Intent tabSetting;
	private Intent tabInfo;
	private Intent tabMsg;
	private static final String TAB_HOME = "home";
	private static final String TAB_SETTING = "setting";
    private static final String TAB_INFO = "info";
    private static final String TAB_MSG = "msg";
	/**
	 * Count of pending alarms: seeded from the launching intent's homeSecurityNum extra, raised by
	 * update and zeroed when the message tab is opened.
	 */
	private static int num = 0;

	/**
	 * Indexed by tab position, so the order must match the addTab order in initialTab: home, msg,
	 * setting, info.
	 */
	private int[] imageBg = { R.drawable.shome_index,
			R.drawable.shome_msg, R.drawable.shome_add, R.drawable.shome_my };

	/**
	 * Selected-state icons, in the same positional order as imageBg.
	 */
	private int[] imageBgSelect = { R.drawable.shome_index_select,
			R.drawable.shome_msg_select, R.drawable.shome_add_select, R.drawable.shome_my_select };

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_tab_main);
		//注册activity
		mModule.addActivity(this);
		//观察者模式观察短信告警
		mSession.addObserver(this);
		initIntent();
		initialTab();
	}

	private void initIntent() {
		tabHome = new Intent(context, MainActivity.class);
		// Each tab intent receives bundle's extras only when bundle is non-null; otherwise it
		// starts with no extras.
		if (bundle != null) {
			tabHome.putExtras(bundle);
		}

		tabSetting = new Intent(context, SettingActivity.class);
		if (bundle != null) {
			tabSetting.putExtras(bundle);
		}

		
		tabInfo = new Intent(context, My.class);
		if (bundle != null) {
			tabInfo.putExtras(bundle);
		}

		tabMsg = new Intent(context, MessageActivity.class);
		if (bundle != null) {
			tabMsg.putExtras(bundle);
		}
		
	}

	private View createTabView(final Context context, final String text,
			final int imageResource, String tag) {
		View view = LayoutInflater.from(context).inflate(R.layout.shome_ui_tab_main_item, null);
		View redDot = view.findViewById(R.id.shome_tab_widget_red_dot);
		ImageView bg = (ImageView) view.findViewById(R.id.shome_tab_widget_icon);
		bg.setImageResource(imageResource);
		TextView textview = (TextView) view.findViewById(R.id.shome_tab_widget_content);
		textview.setTextColor(getResources().getColor(R.color.shome_tab_gray2));
		textview.setText(text);
		// Only the message tab reads homeSecurityNum, so a nonzero count shows its red dot as soon
		// as the tabs are built.
		if(TAB_MSG.equals(tag)){
			num = getIntent().getExtras().getInt("homeSecurityNum");
			if(num!=0){
			    redDot.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	// 初始化Tab页
	private void initialTab() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		
		// The order of these calls fixes the indicator positions: the message tab becomes child 1,
		// which onTabChanged and update look up by index.
		tabHost.addTab(buildTabSpec(TAB_HOME, R.string.shome_tab_main_home, R.drawable.shome_index, tabHome));
		tabHost.addTab(buildTabSpec(TAB_MSG, R.string.shome_tab_main_msg, R.drawable.shome_msg, tabMsg));
        tabHost.addTab(buildTabSpec(TAB_SETTING, R.string.shome_tab_main_setting, R.drawable.shome_add, tabSetting));
		tabHost.addTab(buildTabSpec(TAB_INFO, R.string.shome_tab_main_info, R.drawable.shome_my, tabInfo));
		

		// Runs before the listener is attached, so the initially current tab (0) already gets the
		// selected icon and color.
		updateTab(tabHost);
		tabHost.setOnTabChangedListener(this);

	}

	
	private TabHost.TabSpec buildTabSpec(String tag,int resLabel,int resIcon,final Intent content){
		return tabHost.newTabSpec(tag)
				      .setIndicator(createTabView(context,getString(resLabel),resIcon,tag))
				      .setContent(content);		
	}

	@Override
	public void onTabChanged(String tabId) {
		if (TAB_HOME.equals(tabId)) {

		} else if (TAB_SETTING.equals(tabId)) {

		} else if (TAB_INFO.equals(tabId)) {

		} else if (TAB_MSG.equals(tabId)) {
			View redDot = tabHost.getTabWidget().getChildAt(1).findViewById(R.id.shome_tab_widget_red_dot);
			num = 0;
			// The alarm count kept in mSession is set along with the reset of the local counter
			// and the hidden dot.
			mSession.setAddAlarmNum(48);
			redDot.setVisibility(View.INVISIBLE);
		}
		
		updateTab(tabHost);
	}

	/**
	 * 更新tab
	 * 
	 * @param tabHost
	 */
	private void updateTab(final TabHost tabHost) {
		// For each indicator, the current tab gets the selected icon and orange text and the rest
		// the plain icon and gray text; with tab 1 current, imageBgSelect[1] is used and imageBg
		// for 0, 2 and 3.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.shome_tab_widget_content);
			ImageView bg = (ImageView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.shome_tab_widget_icon);
			if (tabHost.getCurrentTab() == i) {
				bg.setImageResource(imageBgSelect[i]);
				tv.setTextColor(getResources().getColorStateList(R.color.shome_orange));
			} else {
				bg.setImageResource(imageBg[i]);
				tv.setTextColor(getResources().getColorStateList(R.color.shome_tab_gray2));
			}

		}

	}

	@Override
	/**
	 * 观察者模式，数据改变，短信告警红点显示
	 */
	public void update(Observable observable, Object data) {
		if (data instanceof Integer) {
			// Only an Integer equal to mSession.ALARMMESSAGEINFO counts as a new alarm; all other
			// notifications are ignored.
			if(data.equals(mSession.ALARMMESSAGEINFO)){
				mSession.setIndexRefresh(true);
			    View redDot = tabHost.getTabWidget().getChildAt(1).findViewById(R.id.shome_tab_widget_red_dot);
			    num++;
			    redDot.setVisibility(View.VISIBLE);
			}
	    }
	}
	
}
