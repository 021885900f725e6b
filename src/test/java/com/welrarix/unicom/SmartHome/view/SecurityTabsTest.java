/*
 * Robolectric tests of the tab screen, the per-place message pages and the per-place settings
 * pages for a user with two places. tabs() builds MainTabActivity and moves its tab indicators
 * into the TabWidget, so a test can read each tab by index; host() finds the TabHost. The tab
 * activity observes Session, so the test that builds it removes it from Session's observers when
 * done. The message and setting tests use MainActivityTest helpers to log in, make the two places,
 * push alarms and wait on list rows before opening the screen under test.
 */
package com.welrarix.unicom.SmartHome.view;

import static com.welrarix.unicom.SmartHome.view.MainActivityTest.alarms;
import static com.welrarix.unicom.SmartHome.view.MainActivityTest.idle;
import static com.welrarix.unicom.SmartHome.view.MainActivityTest.more;
import static com.welrarix.unicom.SmartHome.view.MainActivityTest.next;
import static com.welrarix.unicom.SmartHome.view.MainActivityTest.pull;
import static com.welrarix.unicom.SmartHome.view.MainActivityTest.push;
import static com.welrarix.unicom.SmartHome.view.MainActivityTest.pushed;
import static com.welrarix.unicom.SmartHome.view.MainActivityTest.rows;
import static com.welrarix.unicom.SmartHome.view.MainActivityTest.start;
import static com.welrarix.unicom.SmartHome.view.MainActivityTest.twoPlaces;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.StandIn;
import com.welrarix.unicom.SmartHome.cache.CacheManager;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;
import com.welrarix.unicom.SmartHome.service.PushService;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeAlarmMessageInfo;
import com.welrarix.unicom.SmartHome.widget.SHomeDynamicListView;

@RunWith(RobolectricTestRunner.class)
public class SecurityTabsTest {

	/**
	 * Starts MainTabActivity; Robolectric's TabHost adds the tab views to itself, after its
	 * layout, so they are moved into the TabWidget, as on a device.
	 */
	static MainTabActivity tabs(Intent intent) {
		// get() is taken before setup so that, if setup throws, the catch block can still reach
		// the half-built activity.
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, intent);
		MainTabActivity tabs = controller.get();
		try {
			// setup() drives the whole create-to-resume lifecycle, so this is where a failing
			// screen throws.
			controller.setup();
		} catch (RuntimeException e) {
			// a half-built tab screen must not hear the alarms of later tests
			Session.get(tabs).deleteObserver(tabs);
			// The activity is removed from Session's observers first, and the exception is then
			// rethrown so the test still fails.
			throw e;
		}
		TabHost host = host(tabs);
		// Child 0 is kept and each later child is moved in turn; removing index 1 shifts the next
		// indicator down into index 1. For example, [content, a, b, c, d] ends as [content], and
		// the widget gets a, b, c, d in that order, so widget index matches tab index.
		while (host.getChildCount() > 1) {
			View indicator = host.getChildAt(1);
			host.removeViewAt(1);
			host.getTabWidget().addView(indicator);
		}
		return tabs;
	}

	static TabHost host(MainTabActivity tabs) {
		return (TabHost) tabs.findViewById(android.R.id.tabhost);
	}

	@Test
	public void fourTabsAndRedDotOfNewAlarms() throws Exception {
		// The intent carries homeSecurityNum 2, and with it the message tab (index 1) is expected
		// to start with its red dot shown.
		MainTabActivity tabs = tabs(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("homeSecurityNum", 2));
		TabWidget widget = host(tabs).getTabWidget();
		String[] labels = { "首页", "消息", "设置", "我的" };
		for (int i = 0; i < 4; i++) {
			// Each indicator holds its label in shome_tab_widget_content, and the labels are
			// checked in tab order 0 to 3.
			assertEquals(labels[i], ((TextView) widget.getChildTabViewAt(i).findViewById(R.id.shome_tab_widget_content)).getText().toString());
		}
		View dot = widget.getChildTabViewAt(1).findViewById(R.id.shome_tab_widget_red_dot);
		assertEquals(View.VISIBLE, dot.getVisibility());
		// Opening the tab tagged "msg" is expected to hide the dot.
		host(tabs).setCurrentTabByTag("msg");
		assertEquals(View.INVISIBLE, dot.getVisibility());
		// A new alarm set on Session reaches the tab activity as its observer; the dot is checked
		// only after idle(), once the pending update has run.
		Session.get(tabs).setAlarmMessageInfo("告警1");
		idle();
		assertEquals(View.VISIBLE, dot.getVisibility());
		// Without this, the tab activity would go on receiving the alarms that later tests set on
		// Session.
		Session.get(tabs).deleteObserver(tabs);
	}

	@Test
	public void messagesOfSelectedPlace() throws Exception {
		StandIn.login("13800060011");
		ServiceController<PushService> push = push();
		twoPlaces("13800060011");
		MainActivity main = start(3);
		// Twelve alarms are more than the first page of ten, which leaves two for load-more.
		alarms("13800060011", 12);
		pushed(main, 12);

		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ViewPager pager = (ViewPager) messages.findViewById(R.id.shome_mobileom_commamd_viewpager);
		// The message screen has one pager page per place, so two here.
		assertEquals(2, pager.getAdapter().getCount());
		SHomeDynamicListView list = (SHomeDynamicListView) messages.findViewById(R.id.shome_door_sensor_history_detail);
		// The first page shows ten rows, load-more adds the remaining two (12), and a pull reloads
		// only the first page (10).
		rows(list, 10);
		more(list);
		rows(list, 12);
		pull(list);
		rows(list, 10);
		// two alarms pushed after the refresh: the next load-more reads the rows after its first page
		alarms("13800060011", 2);
		SHomeAlarmMessageInfo user = new SHomeAlarmMessageInfo();
		user.setUserId(SHomeUserInfo.getInstance().getUserId());
		// The wait ends once the cache lookup for this user (up to 100 rows from offset 0) returns
		// 12. Only then is the push service destroyed and load-more tried.
		StandIn.until(() -> CacheManager.getInstance(messages).findAlarm(user, 100, 0).size() == 12);
		push.destroy();
		more(list);
		// Load-more after the refresh again ends at 12 rows: the first ten plus the two that
		// follow them.
		rows(list, 12);
		pager.setCurrentItem(1);
		pull(list);
		// A pull on the second place's page leaves the list empty.
		rows(list, 0);
	}

	@Test
	public void settingOpensRoomsGatewaysAndDevicesOfChosenPlace() throws Exception {
		twoPlaces("13800060012");
		MainActivity main = start(3);
		// Index 0 of findPlace is the place named "家" and index 1 is "办公室", as the extras checked
		// below show.
		String home = Session.get(main).findPlace().get(0).getPlaceId();
		String office = Session.get(main).findPlace().get(1).getPlaceId();

		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity setting = controller.get();
		ViewPager pager = (ViewPager) setting.findViewById(R.id.shome_mobileom_commamd_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// The gateway entry opens GatewayActivity with the id and name of the place on the current
		// page (page 0).
		setting.findViewById(R.id.shome_setting_linear_gate).performClick();
		Intent gateways = next(setting, GatewayActivity.class);
		assertEquals(home, gateways.getStringExtra("id"));
		assertEquals("家", gateways.getStringExtra("name"));
		// renamed on the places screen meanwhile: back here, the first page's place has its new name
		Session.get(setting).updatePlace(home, "新家");
		// The test relies on the pause/resume cycle to pick up the name changed through Session,
		// without rebuilding the activity.
		controller.pause().resume();
		setting.findViewById(R.id.shome_setting_linear_gate).performClick();
		assertEquals("新家", next(setting, GatewayActivity.class).getStringExtra("name"));

		// On page 1 the rooms and sensor entries carry the second place's id, and the sensor
		// screen also gets sensorType "setting".
		pager.setCurrentItem(1);
		setting.findViewById(R.id.shome_setting_linear_room).performClick();
		Intent rooms = next(setting, RoomActivity.class);
		assertEquals(office, rooms.getStringExtra("id"));
		assertEquals("办公室", rooms.getStringExtra("name"));
		setting.findViewById(R.id.shome_setting_linear_sensor).performClick();
		Intent devices = next(setting, GatewayTypeQuerySetting.class);
		assertEquals(office, devices.getStringExtra("id"));
		assertEquals("setting", devices.getStringExtra("sensorType"));
	}
}
