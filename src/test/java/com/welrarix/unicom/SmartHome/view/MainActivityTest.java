/*
 * Tests MainActivity's per-place sensor grid: opening detail screens, drag reordering, removal in
 * edit mode, and the message bar fed by PushService, plus the screens reached when there are no
 * places. twoPlaces() writes places, a gateway and sensors to the server through the BO services
 * before any activity starts, so the screen loads real replies. Helpers lay the window out at a
 * fixed 480x800, dispatch touches at cell centres, and poll with StandIn.until for adapter counts.
 * Many tests page away or rebuild MainActivity afterwards to check what was saved. The last two
 * tests build HomeDynamicAdapter directly from hand-made maps.
 */
package com.welrarix.unicom.SmartHome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.boco.BocoGatewayService;
import com.elterix.home.boco.BocoHomeService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.StandIn;
import com.welrarix.unicom.SmartHome.cache.CacheManager;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;
import com.welrarix.unicom.SmartHome.service.PushService;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeAlarmMessageInfo;
import com.welrarix.unicom.SmartHome.view.adapter.HomeDynamicAdapter;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.widget.SHomeDynamicListView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static void idle() {
		// Runs all tasks posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Logs in and sets up two places on the stand-in: "家" with a gateway whose lamp, socket and
	 * door sensor are on its home page in that order, and "办公室" without a gateway. Returns the
	 * BO of the home service, with the user's session.
	 */
	static BocoHomeService twoPlaces(String phone) throws Exception {
		// Logs in only when another user is current. A test that already logged in under this
		// phone, such as the push test, keeps its session.
		if (!phone.equals(SHomeUserInfo.getInstance().getUserPhone())) {
			StandIn.login(phone);
		}
		SHomeUserInfo user = SHomeUserInfo.getInstance();
		// The server URL carries the logged-in user's session id and system id, so the BO calls
		// below act for that user.
		ServiceUtils.putServerUrl("BMDP_SERVER", "http://api-host.example/service?JSESSIONID=" + user.getJsesSionId() + "&SYSID=" + user.getSysId());
		ServiceUtils.initClient();
		BocoHomeService home = ServiceUtils.getBO(BocoHomeService.class);
		BocoGatewayService gateways = ServiceUtils.getBO(BocoGatewayService.class);
		PlaceInfo place = new PlaceInfo();
		place.setName("家");
		// The first place keeps the returned PlaceInfo, since its id is needed for the gateway and
		// its sensor list.
		place = home.createPlace(place).getData().get(0);
		PlaceInfo office = new PlaceInfo();
		office.setName("办公室");
		home.createPlace(office);
		// The gateway serial is announced to StandIn before addGateway binds it to the place.
		StandIn.get("/standin/gateway?serialno=G" + phone);
		String gatewayId = gateways.addGateway("G" + phone, place.getId()).getGatewayId();
		String ids = "";
		// The three type numbers are created in this order, which becomes the grid order lamp,
		// socket, door sensor that the tests assert.
		for (String typeno : new String[] { "7", "6", "1" }) {
			String serialno = "S" + phone + typeno;
			// Ids are joined with commas in loop order, for example "a,b,c" for three ids.
			ids += (ids.length() > 0 ? "," : "") + JSON.parseObject(StandIn.get("/standin/sensor?serialno=" + serialno + "&typeno=" + typeno)).getString("id");
			gateways.addSensor(gatewayId, serialno);
		}
		// Saving the comma list is what puts the sensors on the place's home page in that order.
		place.setSensorIds(ids);
		home.savePlace(place);
		return home;
	}

	/** Lays the screen out, so the lists and grids have their rows as views. */
	static void layout(android.app.Activity activity) {
		layout(activity.getWindow().getDecorView());
	}

	static void layout(View root) {
		root = root.getRootView();
		// Exact 480x800 specs give the same cell geometry on every run. Without this layout pass
		// the grid has no child views, and getChildAt returns null.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** Starts MainActivity and waits for the first place's sensors. */
	static MainActivity start(final int sensors) throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				// The grid adapter is set only after the first place's sensors arrive, so it is
				// checked for null before its count.
				return main.gridView.getAdapter() != null && main.gridView.getAdapter().getCount() == sensors;
			}
		});
		layout(main);
		return main;
	}

	static String types(MainActivity main) {
		String types = "";
		for (int i = 0; i < main.gridView.getAdapter().getCount(); i++) {
			types += ((Map<?, ?>) main.gridView.getAdapter().getItem(i)).get("sensor_type") + ";";
		}
		return types;
	}

	static void touch(View view, int action, float x, float y) {
		// Down and event time are both now, and meta state is 0.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger on the grid's cell (or lifted there, or pressed long). */
	static void touch(MainActivity main, int action, int cell) {
		// The touch lands at the centre of the cell's current bounds, which is only correct after
		// layout().
		View at = main.gridView.getChildAt(cell);
		touch(main.gridView, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f);
		if (action == MotionEvent.ACTION_DOWN) {
			// After a press the looper clock moves one second forward, so the long-press timeout
			// fires and the grid enters move mode.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// Lays out again, so the next touch sees cells in their reordered places.
		layout(main);
	}

	/** Swipes the place pager to page, and waits until that place's sensors are in the grid. */
	static void page(final MainActivity main, int page, final int sensors) throws Exception {
		((ViewPager) main.findViewById(R.id.shome_mobileom_commamd_viewpager)).setCurrentItem(page);
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				// Only the count is checked, so the grid adapter must already exist when paging.
				return main.gridView.getAdapter().getCount() == sensors;
			}
		});
		layout(main);
	}

	/** Scrolls the list to its top, pulls it down and lets go. */
	static void pull(ListView list) {
		layout(list);
		// A large negative scroll reaches the top. The touches then drag from y 5 down to 300, far
		// enough to pull the header.
		list.scrollListBy(-10000);
		layout(list);
		touch(list, MotionEvent.ACTION_DOWN, 100, 5);
		touch(list, MotionEvent.ACTION_MOVE, 100, 150);
		touch(list, MotionEvent.ACTION_MOVE, 100, 300);
		touch(list, MotionEvent.ACTION_UP, 100, 300);
	}

	static void rows(final SHomeDynamicListView list, final int rows) throws Exception {
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				// The wrapped adapter counts data rows only, without header or footer.
				return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == rows;
			}
		});
	}

	/** Scrolls to the bottom of the list and clicks its "more" row. */
	static void more(SHomeDynamicListView list) {
		layout(list);
		list.scrollListBy(10000);
		layout(list);
		// After scrolling to the bottom, the last child is the "more" row.
		list.getChildAt(list.getChildCount() - 1).performClick();
	}

	/** Starts the push client as LoginActivity asks (Robolectric starts no service by itself). */
	static ServiceController<PushService> push() {
		// its class set up here: on the push thread Robolectric stalls doing it
		RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Creates the service and delivers one start command with flags 0 and start id 1.
		return Robolectric.buildService(PushService.class).create().startCommand(0, 1);
	}

	/** Raises alarms 告警1 to 告警count of the door sensor on the stand-in. */
	static void alarms(String phone, int count) throws Exception {
		for (int i = 1; i <= count; i++) {
			// Serial "S" + phone + "1" is the sensor twoPlaces created with type 1. Each message
			// is URL-encoded because it is sent in the query string.
			StandIn.get("/standin/alarm?serialno=S" + phone + "1&message=" + URLEncoder.encode("告警" + i, "UTF-8"));
		}
	}

	/** Waits until the push client has shown the last alarm and cached all. */
	static void pushed(final MainActivity main, final int count) throws Exception {
		final SHomeAlarmMessageInfo user = new SHomeAlarmMessageInfo();
		user.setUserId(SHomeUserInfo.getInstance().getUserId());
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions must hold: the bar shows the last alarm, and the cache holds
				// exactly count alarms for the user.
				return ("告警" + count).equals(((TextView) main.findViewById(R.id.shome_txt)).getText().toString())
						&& CacheManager.getInstance(main).findAlarm(user, 100, 0).size() == count;
			}
		});
	}

	static Intent next(android.app.Activity activity, Class<?> screen) {
		// Returns the intent without building the screen.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void listsPlacesOpensSensorsAndOffersGateway() throws Exception {
		twoPlaces("13800060001");
		MainActivity main = start(3);
		// One page per place: "家" and "办公室".
		assertEquals(2, ((ViewPager) main.findViewById(R.id.shome_mobileom_commamd_viewpager)).getAdapter().getCount());
		assertEquals("智能灯;智能插座;门/窗传感器;", types(main));
		assertEquals("关", ((TextView) main.gridView.getChildAt(0).findViewById(R.id.grid_item_state)).getText().toString());
		assertEquals("0W", ((TextView) main.gridView.getChildAt(1).findViewById(R.id.grid_item_state)).getText().toString());
		// The first place has a gateway, so no gateway offer dialog appears.
		assertFalse(ShadowDialog.getLatestDialog() instanceof DialogShow);

		Class<?>[] screens = { LampInfoSetting.class, SocketDetailShow.class, DoorSensorDetailShow.class };
		for (int i = 0; i < 3; i++) {
			// Each cell opens the detail screen for its type, with the sensor's id and the place
			// name as extras.
			main.gridView.performItemClick(main.gridView.getChildAt(i), i, i);
			Intent detail = next(main, screens[i]);
			assertEquals(((Map<?, ?>) main.gridView.getAdapter().getItem(i)).get("sensorId"), detail.getStringExtra("sensorId"));
			assertEquals("家", detail.getStringExtra("name"));
		}

		page(main, 1, 0);
		// The office has no gateway, so paging to it shows the offer dialog. Confirming it opens
		// the scan screen for that place.
		ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_control_send).performClick();
		Intent scan = next(main, GatewayScanCapture.class);
		assertEquals("办公室", scan.getStringExtra("name"));
		// The scan screen gets the id of the second place in the session's list.
		assertEquals(Session.get(main).findPlace().get(1).getPlaceId(), scan.getStringExtra("id"));
	}

	/** A temperature sensor's cell opens the temperature screen: its reading, the gauge's word and the chart. */
	@Test
	public void temperatureSensorOpensGaugeAndChart() throws Exception {
		String phone = "13800060008";
		SensorDetailTest sensors = new SensorDetailTest();
		sensors.home(phone);
		PlaceInfo place = sensors.home.getPalceInfo(Arrays.asList(sensors.ids.get("place"))).getData().get(0);
		place.setSensorIds(sensors.ids.get("3"));
		sensors.home.savePlace(place);
		// Readings 19, 21 and 23 are sent in that order, so 23 is the latest.
		for (int degrees = 19; degrees <= 23; degrees += 2) {
			sensors.reading(phone, 3, "battery=45&htmlValue=" + degrees + "%E2%84%83");
		}
		MainActivity main = start(1);
		main.gridView.performItemClick(main.gridView.getChildAt(0), 0, 0);
		TemperatureSensorDetailShow show = SensorDetailTest.start(TemperatureSensorDetailShow.class, next(main, TemperatureSensorDetailShow.class));
		assertEquals("23℃", SensorDetailTest.text(show, R.id.shome_temper_detail_temper));
		assertEquals("23温度舒适", SensorDetailTest.comfort(show));
		WebView web = (WebView) show.findViewById(R.id.myWebview);
		StandIn.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The chart data lists the newest reading first: 23, 21, 19.
		assertTrue(page, page.contains("[{\"value\":\"23℃\"},{\"value\":\"21℃\"},{\"value\":\"19℃\"}]"));
	}

	@Test
	public void dragIsSavedAndComesBack() throws Exception {
		twoPlaces("13800060002");
		MainActivity main = start(3);
		touch(main, MotionEvent.ACTION_DOWN, 0);
		// The one-second press in touch() has put the grid into move mode.
		assertTrue(main.moveState);
		touch(main, MotionEvent.ACTION_MOVE, 1);
		touch(main, MotionEvent.ACTION_MOVE, 2);
		touch(main, MotionEvent.ACTION_UP, 2);
		// Dragging the lamp from cell 0 over 1 to 2 shifts socket and door sensor down one place.
		assertEquals("智能插座;门/窗传感器;智能灯;", types(main));
		// Paging away saves the order, and a freshly started MainActivity shows it.
		page(main, 1, 0);
		assertEquals("智能插座;门/窗传感器;智能灯;", types(start(3)));
	}

	/** A drag moves one id to the new cell and shifts those between, backwards as forwards. */
	@Test
	public void reorderRule() throws Exception {
		BocoHomeService home = twoPlaces("13800060003");
		MainActivity main = start(3);
		// Worked example from lamp, socket, door: dragging 2 to 0 gives door, lamp, socket, then
		// dragging 2 to 1 moves the socket between them, giving door, socket, lamp.
		touch(main, MotionEvent.ACTION_DOWN, 2);
		touch(main, MotionEvent.ACTION_MOVE, 0);
		touch(main, MotionEvent.ACTION_UP, 0);
		touch(main, MotionEvent.ACTION_DOWN, 2);
		touch(main, MotionEvent.ACTION_MOVE, 1);
		touch(main, MotionEvent.ACTION_UP, 1);
		assertEquals("门/窗传感器;智能插座;智能灯;", types(main));
		String shown = sensorIds(main);
		page(main, 1, 0);
		// The ids on screen must equal the sensorIds the server holds for the first place.
		assertEquals(shown, home.getAllPalceInfo(SHomeUserInfo.getInstance().getUserId()).getData().get(0).getSensorIds());
	}

	static String sensorIds(MainActivity main) {
		String shown = "";
		for (int i = 0; i < main.gridView.getAdapter().getCount(); i++) {
			shown += (i > 0 ? "," : "") + ((Map<?, ?>) main.gridView.getAdapter().getItem(i)).get("sensorId");
		}
		return shown;
	}

	/** Back while editing saves the order and leaves edit mode; then back toasts, and back again within 2 s finishes. */
	@Test
	public void backWhileEditingSavesOrder() throws Exception {
		BocoHomeService home = twoPlaces("13800060009");
		MainActivity main = start(3);
		touch(main, MotionEvent.ACTION_DOWN, 0);
		touch(main, MotionEvent.ACTION_MOVE, 1);
		touch(main, MotionEvent.ACTION_MOVE, 2);
		touch(main, MotionEvent.ACTION_UP, 2);
		String shown = sensorIds(main);
		// The first back saves the order and leaves edit mode, the second back only toasts, and
		// the third finishes the activity.
		main.onBackPressed();
		assertFalse(main.moveState || main.gridView.isEditMode() || main.isFinishing());
		StandIn.until(() -> shown.equals(home.getAllPalceInfo(SHomeUserInfo.getInstance().getUserId()).getData().get(0).getSensorIds()));
		// Clears the toast, so the assertion sees the one from this back press.
		ShadowToast.reset();
		main.onBackPressed();
		assertEquals(main.getString(R.string.shome_sys_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void closeIconTakesSensorOffHomePage() throws Exception {
		twoPlaces("13800060004");
		MainActivity main = start(3);
		// A press and release on a cell enters edit mode, which shows each cell's close icon.
		touch(main, MotionEvent.ACTION_DOWN, 0);
		touch(main, MotionEvent.ACTION_UP, 0);
		View close = main.gridView.getChildAt(1).findViewById(R.id.grid_item_close);
		assertEquals(View.VISIBLE, close.getVisibility());
		// Closing cell 1 removes the socket from the home page.
		close.performClick();
		assertEquals("智能灯;门/窗传感器;", types(main));
		page(main, 1, 0);
		assertEquals("智能灯;门/窗传感器;", types(start(2)));
	}

	@Test
	public void messageBarShowsPushedAlarmAndOpensHistory() throws Exception {
		StandIn.login("13800060005");
		// The push service starts before twoPlaces. That call sees the same phone and skips its
		// login, so the push session stays valid.
		ServiceController<PushService> push = push();
		twoPlaces("13800060005");
		final MainActivity main = start(3);
		alarms("13800060005", 12);
		pushed(main, 12);
		// Destroying the service keeps it from running during the rest of the test.
		push.destroy();

		main.findViewById(R.id.shome_txt).performClick();
		Intent history = next(main, WarningAllShow.class);
		assertEquals(Session.get(main).findPlace().get(0).getPlaceId(), history.getStringExtra("placeId"));
		WarningAllShow show = Robolectric.buildActivity(WarningAllShow.class, history).setup().get();
		assertEquals("家", ((TextView) show.findViewById(R.id.shome_deploy_address)).getText().toString());
		SHomeDynamicListView list = (SHomeDynamicListView) show.findViewById(R.id.shome_door_sensor_history_detail);
		// The history loads 10 of the 12 alarms first, and the "more" row adds the remaining 2.
		rows(list, 10);
		more(list);
		rows(list, 12);
		StandIn.get("/standin/alarm?serialno=S138000600051&message=" + URLEncoder.encode("门开了", "UTF-8"));
		pull(list);
		// The pull reloads only the first page of 10, with the new alarm at child 1 just below the
		// header.
		rows(list, 10);
		layout(list);
		assertEquals("门开了", ((TextView) list.getChildAt(1).findViewById(R.id.shome_door_sensor_content)).getText().toString());
	}

	@Test
	public void emptyPlaceList() throws Exception {
		StandIn.login("13800060006");
		PlaceInfo stale = new PlaceInfo();
		// A cached place with id "0" that the server does not know. The activity's load must
		// replace the cached list with the server's empty one.
		stale.setId("0");
		stale.setName("旧住所");
		Session.get(RuntimeEnvironment.getApplication()).insetPlace(stale);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return Session.get(main).findPlace().isEmpty();
			}
		});
		// With no places, the pager gets no adapter at all.
		assertEquals(null, ((ViewPager) main.findViewById(R.id.shome_mobileom_commamd_viewpager)).getAdapter());
		main.findViewById(R.id.shome_txt).performClick();
		assertEquals("对不起，无住所信息，查看不了系统消息", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.shome_title_right).performClick();
		Intent query = next(main, GatewayTypeQuerySetting.class);
		assertEquals(null, query.getStringExtra("id"));
		// Without a place, the title button still opens the gateway query, with no id and
		// sensorType "index".
		assertEquals("index", query.getStringExtra("sensorType"));

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.shome_setting_linear_room).performClick();
		assertEquals(null, next(setting, RoomActivity.class).getStringExtra("id"));
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// MessageActivity gets an adapter, but with no pages.
		assertEquals(0, ((ViewPager) messages.findViewById(R.id.shome_mobileom_commamd_viewpager)).getAdapter().getCount());
	}

	/** A refresh that finds no place left takes the old places' pages and sensors off the screen. */
	@Test
	public void refreshWithNoPlaceLeft() throws Exception {
		BocoHomeService home = twoPlaces("13800060021");
		MainActivity main = start(3);
		for (PlaceInfo place : home.getAllPalceInfo(SHomeUserInfo.getInstance().getUserId()).getData()) {
			home.deletePlace(place.getId());
		}
		// The left title button reloads the places from the server.
		main.findViewById(R.id.shome_title_left).performClick();
		// The grid's adapter is removed rather than left showing the deleted place's sensors.
		StandIn.until(() -> main.gridView.getAdapter() == null);
		assertEquals(null, ((ViewPager) main.findViewById(R.id.shome_mobileom_commamd_viewpager)).getAdapter());
		main.findViewById(R.id.shome_txt).performClick();
		assertEquals("对不起，无住所信息，查看不了系统消息", ShadowToast.getTextOfLatestToast());
	}

	/** A grid cell's map as the sensor reply fills it, with empty values. */
	static Map<String, String> sensor(String id) {
		Map<String, String> sensor = new HashMap<String, String>();
		for (String key : new String[] { "sensor_id", "htmlValue", "sensor_type", "pic_url", "bg_color" }) {
			sensor.put(key, "");
		}
		// The grid reads sensorId. islink is set to "0" and every other field is empty, as the
		// server may send it.
		sensor.put("sensorId", id);
		sensor.put("islink", "0");
		return sensor;
	}

	/** A sensor the server sends without a colour shows in the default text colour. */
	@Test
	public void sensorWithoutColour() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeDynamicAdapter adapter = new HomeDynamicAdapter(main, Arrays.asList(sensor("")), 3, main, Session.get(main));
		View cell = adapter.getView(0, null, main.gridView);
		// An empty bg_color leaves the state text in the default black.
		assertEquals(Color.BLACK, ((TextView) cell.findViewById(R.id.grid_item_state)).getCurrentTextColor());
	}

	/** A cell that blinked for an alarm stops blinking when it is reused for a sensor without one. */
	@Test
	public void reusedCellStopsBlinking() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The alarm icon map is keyed by sensorId, so "s1" blinks when its cell is built.
		Session.get(main).getAlarmIco().put("s1", "告警");
		HomeDynamicAdapter adapter = new HomeDynamicAdapter(main, Arrays.asList(sensor("s1"), sensor("s2")), 3, main, Session.get(main));
		View cell = adapter.getView(0, null, main.gridView);
		Session.get(main).getAlarmIco().remove("s1");
		// The animation survives removing the alarm from the map. Only rebinding the cell for
		// "s2", which has no alarm, clears it.
		assertTrue(cell.findViewById(R.id.grid_item_warning).getAnimation() != null);
		assertEquals(null, adapter.getView(1, cell, main.gridView).findViewById(R.id.grid_item_warning).getAnimation());
	}
}
