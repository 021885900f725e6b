/*
 * Checks the device query screen. GatewayTypeQuerySetting hosts four tabs (all, type, room,
 * gateway), each a GatewayTypeQueryList started from its tab's Intent, whose rows toggle a
 * sensor's alarm or its place on the home grid depending on the mode button pressed. place()
 * builds the account's data directly through ServiceUtils business objects instead of screens.
 * Toggles go into the Session's per-place maps, the title button saves them, and saved() reads the
 * place back from the server. Whether the home screen was opened first decides what those maps
 * start from.
 */
package com.welrarix.unicom.SmartHome.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elterix.home.app.AreaInfo;
import com.elterix.home.app.GatewayInfo;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.boco.BocoGatewayService;
import com.elterix.home.boco.BocoHomeService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.StandIn;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;

@RunWith(RobolectricTestRunner.class)
public class GatewayTypeQuerySettingTest {

	/**
	 * Logs in as phone and, as that user, makes the place "家" with room 客厅 (steps 1), an online
	 * gateway 网关A in it (steps 2), and a door sensor 前门 in 客厅 and a socket 插座 in no room paired
	 * with the gateway (steps 3). Returns {placeId, roomId, gatewayId, door sensor id, socket id}.
	 */
	static String[] place(String phone, int steps) throws Exception {
		// Points the service client at a URL carrying the session id the login just stored, so
		// every business-object call below runs as that user; it must follow the login and precede
		// initClient.
		StandIn.login(phone);
		ServiceUtils.putServerUrl("BMDP_SERVER", "http://api-host.example/service?JSESSIONID=" + SHomeUserInfo.getInstance().getJsesSionId());
		ServiceUtils.initClient();
		BocoHomeService home = ServiceUtils.getBO(BocoHomeService.class);
		BocoGatewayService gateways = ServiceUtils.getBO(BocoGatewayService.class);
		PlaceInfo place = new PlaceInfo();
		place.setName("家");
		// Five slots filled in step order; slots for steps not run stay null, and each create
		// reply's first data item carries the new id.
		String[] ids = { home.createPlace(place).getData().get(0).getId(), null, null, null, null };
		AreaInfo room = new AreaInfo();
		room.setName("客厅");
		ids[1] = home.createArea(room, ids[0]).getData().get(0).getId();
		// With steps 1 the method stops holding only the place and room ids.
		if (steps < 2) {
			return ids;
		}
		// Serials derive from the phone ("G" plus the phone), so tests with different phones never
		// share a gateway.
		StandIn.get("/standin/gateway?serialno=G" + phone);
		GatewayInfo gateway = new GatewayInfo();
		// The id from the add reply goes both into ids[2] and into the GatewayInfo used to set the
		// alias.
		gateway.setId(ids[2] = gateways.addGateway("G" + phone, ids[0]).getGatewayId());
		gateway.setAlias("网关A");
		gateways.updateGateway(gateway);
		if (steps < 3) {
			return ids;
		}
		// A type number and a name per sensor; the serials are "S", the phone, then 0 or 1.
		String[][] made = { { "1", "前门" }, { "6", "插座" } };
		for (int i = 0; i < 2; i++) {
			StandIn.get("/standin/sensor?serialno=S" + phone + i + "&typeno=" + made[i][0]);
			gateways.addSensor(gateway.getId(), "S" + phone + i);
			// Looked up by gateway and type, taking the first match, so this relies on one sensor
			// of each type per gateway.
			ids[3 + i] = gateways.searchSensor(gateway.getId(), made[i][0]).getData().get(0).getId();
			gateways.updateSensor(ids[3 + i], made[i][1]);
		}
		// Only the door sensor gets a room; the socket having none is what the room tab groups
		// under 未知.
		gateways.bindingArea(ids[3], ids[1]);
		return ids;
	}

	static GatewayTypeQuerySetting openSetting(Intent intent) throws Exception {
		// The tab host fills in after the screen loads, and the wait ends once the gateway tab's
		// spec exists.
		final GatewayTypeQuerySetting setting = Robolectric.buildActivity(GatewayTypeQuerySetting.class, intent).setup().get();
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf((TabHost) setting.findViewById(android.R.id.tabhost)).getSpecByTag("gateway") != null;
			}
		});
		return setting;
	}

	/** The content of a tab, started as the tab host would. */
	static GatewayTypeQueryList tab(GatewayTypeQuerySetting setting, String tag) {
		TabHost tabs = (TabHost) setting.findViewById(android.R.id.tabhost);
		// Each call builds a new list activity from the spec's content Intent, so two calls for
		// one tag give two independent lists.
		GatewayTypeQueryList list = Robolectric.buildActivity(GatewayTypeQueryList.class,
				shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent()).setup().get();
		// Running the main looper's pending work lays out the rows before callers count or read
		// child views.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static AdapterView<?> grid(MainActivity main) {
		return (AdapterView<?>) main.findViewById(R.id.dynamic_grid);
	}

	/** The home screen once its grid is loaded. */
	private static ActivityController<MainActivity> home() throws Exception {
		// The wait ends once the grid has an adapter, so callers can count its cells straight
		// away.
		final ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return grid(home.get()).getAdapter() != null;
			}
		});
		return home;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void devicesInFourTabsAndShownOnHomeSaved() throws Exception {
		String[] ids = place("13800080001", 3);
		ActivityController<MainActivity> home = home();
		final MainActivity main = home.get();
		// No sensor has been chosen for the home grid yet.
		assertEquals(0, grid(main).getAdapter().getCount());
		main.findViewById(R.id.shome_title_right).performClick();
		GatewayTypeQuerySetting setting = openSetting(shadowOf(main).getNextStartedActivity());
		TabHost tabs = (TabHost) setting.findViewById(android.R.id.tabhost);
		List<String> labels = new ArrayList<String>();
		for (String tag : new String[] { "all", "type", "room", "gateway" }) {
			labels.add(((TextView) shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView()).getText().toString());
		}
		assertEquals("[全部, 类型, 房间, 网关]", labels.toString());

		GatewayTypeQueryList all = tab(setting, "all");
		ListView list = (ListView) all.findViewById(R.id.shome_gateway_query_list);
		// Two rows, the door sensor then the socket: the door row prefixes its room name, and the
		// socket row shows a power reading.
		assertEquals(2, list.getChildCount());
		assertEquals("客厅-前门", text(list.getChildAt(0), R.id.shome_gate_list_item_content));
		assertEquals("0W", text(list.getChildAt(1), R.id.shome_gate_list_item_state_txt));
		// Before show mode the title button offers adding; after the show button it offers saving.
		assertEquals("添加", text(setting.getWindow().getDecorView(), R.id.shome_title_right_text));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(all).getNextStartedActivity();
		// Class name and sensorId extra are compared as one string, so a mismatch shows both.
		assertEquals(DoorSensorDetail.class.getName() + " " + ids[3], detail.getComponent().getClassName() + " " + detail.getStringExtra("sensorId"));

		all.findViewById(R.id.shome_gateway_setting_show_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("保存", text(setting.getWindow().getDecorView(), R.id.shome_title_right_text));
		list.getChildAt(0).findViewById(R.id.shome_gate_list_item_state).performClick();
		// saved returns the alarm list and the shown list joined by a space: here the alarm list
		// is empty and the shown list holds only the door sensor id.
		assertEquals(" " + ids[3], saved(setting, ids[0]));
		// Pausing and resuming the home screen makes it load its grid again, now with the one
		// saved sensor.
		home.pause().resume();
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return grid(main).getAdapter().getCount() == 1;
			}
		});
	}

	/** The group names and device names shown, in order; a group as "[name]". */
	private static String rows(GatewayTypeQueryList tab) {
		ExpandableListView list = (ExpandableListView) tab.findViewById(R.id.shome_gateway_query_expandable_list);
		StringBuilder shown = new StringBuilder();
		// Only child views currently laid out are read.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			shown.append(row.findViewById(R.id.shome_gate_group_name) != null ? "[" + text(row, R.id.shome_gate_group_name) + "]"
					: " " + text(row, R.id.shome_gate_list_item_content) + ";");
		}
		return shown.toString();
	}

	@Test
	public void tabsGroupByTypeRoomAndGateway() throws Exception {
		String[] ids = place("13800080002", 3);
		GatewayTypeQuerySetting setting = openSetting(new Intent(RuntimeEnvironment.getApplication(),
				GatewayTypeQuerySetting.class).putExtra("id", ids[0]).putExtra("name", "家"));
		// The type and gateway tabs prefix a device with its room when it has one, while the room
		// tab drops the prefix and puts the roomless socket under 未知.
		assertEquals("[门/窗传感器] 客厅-前门;[智能插座] 插座;", rows(tab(setting, "type")));
		assertEquals("[客厅] 前门;[未知] 插座;", rows(tab(setting, "room")));
		assertEquals("[网关A] 客厅-前门; 插座;", rows(tab(setting, "gateway")));
		// no lists of the place in the session yet (the home screen was not opened): switched on, each holds the sensor
		GatewayTypeQueryList byType = tab(setting, "type");
		ExpandableListView list = (ExpandableListView) byType.findViewById(R.id.shome_gateway_query_expandable_list);
		for (int button : new int[] { R.id.shome_gateway_setting_warning_btn, R.id.shome_gateway_setting_show_btn }) {
			byType.findViewById(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			list.getChildAt(1).findViewById(R.id.shome_gate_list_item_state).performClick();
		}
		Session session = Session.get(setting);
		// Both maps hold a comma followed by the door id: with no list for the place in the
		// session, the id is appended after a separator to an empty start.
		assertEquals("," + ids[3] + " ," + ids[3], session.getIsstartsMap().get(ids[0]) + " " + session.getSensorIdsMap().get(ids[0]));
		// the all tab's list, again without a shown list: switched on and off, the list is empty
		session.getSensorIdsMap().remove(ids[0]);
		GatewayTypeQueryList all = tab(setting, "all");
		all.findViewById(R.id.shome_gateway_setting_show_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View state = ((ListView) all.findViewById(R.id.shome_gateway_query_list)).getChildAt(0).findViewById(R.id.shome_gate_list_item_state);
		state.performClick();
		state.performClick();
		// Switched on and then off, the entry is left as an empty string rather than removed.
		assertEquals("", session.getSensorIdsMap().get(ids[0]));
	}

	@Test
	public void alarmAndShowTogglesSavedToThePlace() throws Exception {
		String[] ids = place("13800080003", 3);
		MainActivity main = home().get();
		main.findViewById(R.id.shome_title_right).performClick();
		GatewayTypeQuerySetting setting = openSetting(shadowOf(main).getNextStartedActivity());
		GatewayTypeQueryList byType = tab(setting, "type");
		ExpandableListView list = (ExpandableListView) byType.findViewById(R.id.shome_gateway_query_expandable_list);
		byType.findViewById(R.id.shome_gateway_setting_warning_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Children 1 and 3 are the door sensor and the socket; child 2 is the second group's
		// header.
		list.getChildAt(1).findViewById(R.id.shome_gate_list_item_state).performClick();
		list.getChildAt(3).findViewById(R.id.shome_gate_list_item_state).performClick();
		byType.findViewById(R.id.shome_gateway_setting_show_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(1).findViewById(R.id.shome_gate_list_item_state).performClick();
		// Alarm is on for both sensors, and only the door sensor is shown on home.
		assertEquals(ids[3] + "," + ids[4] + " " + ids[3], saved(setting, ids[0]));

		byType.findViewById(R.id.shome_gateway_setting_warning_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(1).findViewById(R.id.shome_gate_list_item_state).performClick();
		// Pressing the door row again in alarm mode turns its alarm off and leaves the socket,
		// while the shown list is unchanged.
		assertEquals(ids[4] + " " + ids[3], saved(setting, ids[0]));
	}

	/** Saves through the title button; the place's alarm-on and shown-on-home lists on the server. */
	private static String saved(GatewayTypeQuerySetting setting, String placeId) throws Exception {
		// Cleared first so that a success toast from an earlier save cannot end the wait below.
		ShadowToast.reset();
		setting.findViewById(R.id.shome_title_right).performClick();
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return "保存成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Read back through the business objects, so the result is what the server stored rather
		// than what the screen holds.
		PlaceInfo place = ServiceUtils.getBO(BocoHomeService.class).getPalceInfo(Arrays.asList(placeId)).getData().get(0);
		return place.getIsstarts() + " " + place.getSensorIds();
	}
}
