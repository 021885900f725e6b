/*
 * Robolectric tests of the door, socket, temperature and lamp detail screens, checked against the
 * data stored through the gateway and home services. home() logs in, builds a place with two
 * rooms, a gateway and seven sensors, and records their ids in the ids map. The tests then open
 * screens, either by tapping through the gateway sensor list or straight from intents. Afterwards
 * they check both the views and what the services hold, through value() and savedScenes(), which
 * use the home and gateways fields that home() sets. Helpers wait for toasts, rows or text with
 * StandIn.until; tests that only call StandIn.port() open screens from intent extras alone.
 */
package com.welrarix.unicom.SmartHome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elterix.home.app.AreaInfo;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.boco.BocoGatewayService;
import com.elterix.home.boco.BocoHomeService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.StandIn;
import com.welrarix.unicom.SmartHome.pro.SHomeBiaoPanData;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;
import com.welrarix.unicom.SmartHome.view.adapter.LampInfoSettingAdapter;
import com.welrarix.unicom.SmartHome.widget.SHomeDynamicListView;

/** The sensor detail screens against the stand-in: door, socket, temperature, lamp. */
@RunWith(RobolectricTestRunner.class)
public class SensorDetailTest {

	/** ids on the stand-in: "place", "客厅", "卧室", "gateway", and a sensor per type number "1".."7" */
	final Map<String, String> ids = new HashMap<String, String>();
	/**
	 * Set by home(); tests that skip home() leave these null.
	 */
	BocoHomeService home;
	BocoGatewayService gateways;

	/**
	 * Logs in and, through the services, makes place 家 with rooms 客厅 and 卧室 and a gateway that has
	 * come online, and pairs a sensor of each type (serial = phone + type) into 客厅.
	 */
	void home(String phone) throws Exception {
		StandIn.login(phone);
		// The server URL for "BMDP_SERVER" carries the session id from login, so it must come
		// after StandIn.login; initClient and getBO follow it.
		ServiceUtils.putServerUrl("BMDP_SERVER", "http://api-host.example/service?JSESSIONID="
				+ SHomeUserInfo.getInstance().getJsesSionId());
		ServiceUtils.initClient();
		home = ServiceUtils.getBO(BocoHomeService.class);
		gateways = ServiceUtils.getBO(BocoGatewayService.class);
		PlaceInfo place = new PlaceInfo();
		place.setName("家");
		// The id of the new place is the first item of createPlace's returned data.
		ids.put("place", home.createPlace(place).getData().get(0).getId());
		for (String room : new String[] { "客厅", "卧室" }) {
			AreaInfo area = new AreaInfo();
			area.setName(room);
			ids.put(room, home.createArea(area, ids.get("place")).getData().get(0).getId());
		}
		// The gateway's serial ("G" plus the phone) is made known to StandIn before addGateway
		// asks for it.
		StandIn.get("/standin/gateway?serialno=G" + phone);
		ids.put("gateway", gateways.addGateway("G" + phone, ids.get("place")).getGatewayId());
		for (int type = 1; type <= 7; type++) {
			// Each sensor's serial is the phone followed by its type number, e.g. phone + "3" for
			// type 3; the StandIn reply is JSON, and its "id" field is the sensor id.
			ids.put("" + type, JSON.parseObject(StandIn.get("/standin/sensor?serialno=" + phone + type + "&typeno=" + type)).getString("id"));
			gateways.addSensor(ids.get("gateway"), phone + type);
			// All seven sensors are bound to 客厅, which the location checks depend on.
			gateways.bindingArea(ids.get("" + type), ids.get("客厅"));
		}
	}

	void reading(String phone, int type, String query) throws Exception {
		// The query is appended as given, so callers must URL-encode it themselves, e.g. ℃ as
		// %E2%84%83.
		StandIn.get("/standin/reading?serialno=" + phone + type + "&" + query);
	}

	/** The gateway's sensor list, as Setting → 网关信息 opens it; the row of the sensor of this type is tapped. */
	DoorSensorDetail detail(int type) throws Exception {
		GatewaySensorList list = start(GatewaySensorList.class, new Intent().putExtra("id", ids.get("place"))
				.putExtra("name", "家").putExtra("gatewayid", ids.get("gateway")));
		final ListView rows = (ListView) list.findViewById(R.id.shome_gateway_listview);
		// The wait needs more than seven entries, and the clicked position equals the type number;
		// the test expects that position to hold that type's sensor.
		StandIn.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 7);
		rows.performItemClick(null, type, 0);
		// Each row of the list opens DoorSensorDetail, whatever the sensor type.
		return start(DoorSensorDetail.class, shadowOf(list).getNextStartedActivity());
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class is checked before building, so a wrong screen fails here instead of later.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** Waits for a toast with this text (and clears it). */
	static void toast(String text) throws Exception {
		StandIn.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// The reset means a later wait for the same text, such as a second "保存成功", needs a new
		// toast.
		ShadowToast.reset();
	}

	/** Types into the latest DialogShow's name input (when given) and presses its send button. */
	static void dialog(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (name != null) {
			((EditText) dialog.findViewById(R.id.shome_dialog_input_name)).setText(name);
		}
		dialog.findViewById(R.id.shome_dialog_control_send).performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int image(Activity activity, int id) {
		// Gives the resource id the ImageView's drawable was made from, so images can be compared
		// as R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	String value(int type) {
		// The stored value string of the sensor, such as the StateOnOff JSON, taken from the first
		// item of getSensorInfo's data.
		return gateways.getSensorInfo(ids.get("" + type)).getData().get(0).getValue();
	}

	/** Ten rows a page: "more" appends the next page and a pull starts again from the first. */
	static void pages(Activity show) throws Exception {
		SHomeDynamicListView rows = (SHomeDynamicListView) show.findViewById(R.id.shome_door_sensor_history_detail);
		// a header and the "more" row around the readings
		StandIn.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 + 10 + 1);
		// getView(11) builds the "more" row (after the header and ten readings) and clicks it
		// directly; twelve readings then give 1 + 12 + 1.
		rows.getAdapter().getView(11, null, rows).performClick();
		StandIn.until(() -> rows.getAdapter().getCount() == 1 + 12 + 1);
		((SHomeDynamicListView.DynamicListViewListener) show).onRefreshOrMore(rows, true);
		StandIn.until(() -> rows.getAdapter().getCount() == 1 + 10 + 1);
	}

	@Test
	public void doorSensorDetailAndHistory() throws Exception {
		String phone = "13800090001";
		home(phone);
		for (int i = 0; i < 12; i++) {
			// The readings alternate 0 and 1; twelve of them fill more than one page.
			reading(phone, 1, "value=" + i % 2);
		}
		// the home page loads the places into the session (the shown-on-home switch edits them)
		start(MainActivity.class, new Intent());
		Session session = Session.get(RuntimeEnvironment.getApplication());
		StandIn.until(() -> session.getPlaceInfoMap().containsKey(ids.get("place")));
		DoorSensorDetail detail = detail(1);
		assertEquals("门/窗传感器", text(detail, R.id.shome_door_sensor_type));
		assertEquals(phone + 1, text(detail, R.id.shome_door_sensor_no));
		// Once the places are in the session, detail(1) opens the door sensor, and its fields come
		// from home(): type, serial phone+1, online, room 客厅.
		assertEquals("在线", text(detail, R.id.shome_door_sensor_state_onoroff));
		assertEquals("客厅", text(detail, R.id.shome_door_sensor_location));
		assertEquals(R.drawable.shome_battery_full, image(detail, R.id.shome_door_sensor_battery));

		detail.findViewById(R.id.shome_door_sensor_modify_name).performClick();
		// The rename dialog takes the new name, which shows on screen and is stored as the
		// sensor's alias.
		dialog("前门");
		toast("修改成功");
		assertEquals("前门", text(detail, R.id.shome_door_sensor_name));
		assertEquals("前门", gateways.getSensorInfo(ids.get("1")).getData().get(0).getAlias());

		detail.findViewById(R.id.shome_door_sensor_layout_location).performClick();
		// The location is picked for a result; RoomActivity's result is handed back to the detail
		// screen by hand below.
		IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		RoomActivity rooms = start(RoomActivity.class, pick.intent);
		ListView roomList = (ListView) rooms.findViewById(R.id.shome_gateway_listview);
		StandIn.until(() -> roomList.getAdapter() != null && roomList.getAdapter().getCount() > 2);
		// the rows' radio buttons take their position as id
		((RadioButton) roomList.getAdapter().getView(2, null, roomList).findViewById(1)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		rooms.findViewById(R.id.shome_title_right).performClick();
		// The room screen's result code and intent are delivered to the detail screen through its
		// shadow.
		shadowOf(detail).receiveResult(pick.intent, shadowOf(rooms).getResultCode(), shadowOf(rooms).getResultIntent());
		toast("绑定成功");
		assertEquals("卧室", text(detail, R.id.shome_door_sensor_location));
		assertEquals("卧室", gateways.getSensorInfo(ids.get("1")).getData().get(0).getAreaname());

		View show = detail.findViewById(R.id.shome_door_sensor_show);
		// The first tap adds the sensor id to the place's sensorIds, and the second tap removes it
		// again, leaving "".
		show.performClick();
		toast("保存成功");
		assertEquals(ids.get("1"), home.getPalceInfo(Arrays.asList(ids.get("place"))).getData().get(0).getSensorIds());
		show.performClick();
		toast("保存成功");
		assertEquals("", home.getPalceInfo(Arrays.asList(ids.get("place"))).getData().get(0).getSensorIds());
		// a longer id that starts with this sensor's is another sensor: the switch is off, and on adds this one
		session.getSensorIdsMap().put(ids.get("place"), ids.get("1") + "0");
		// A new detail screen reads the altered session map; its tap appends ",", then this id,
		// giving "<id>0,<id>".
		detail(1).findViewById(R.id.shome_door_sensor_show).performClick();
		toast("保存成功");
		assertEquals(ids.get("1") + "0," + ids.get("1"), home.getPalceInfo(Arrays.asList(ids.get("place"))).getData().get(0).getSensorIds());

		detail.findViewById(R.id.shome_temper_sensor_select).performClick();
		// The rules screen is opened with the gateway id.
		Intent rules = shadowOf(detail).getNextStartedActivity();
		assertEquals(SensorSettingInFo.class.getName(), rules.getComponent().getClassName());
		assertEquals(ids.get("gateway"), rules.getStringExtra("gatewayId"));
		detail.findViewById(R.id.shome_door_sensor_layout_history).performClick();
		DoorSensorDetailShow history = next(detail, DoorSensorDetailShow.class);
		// The history screen pages its ten-row list as pages() checks, and it also receives the
		// gateway id.
		pages(history);
		assertEquals(ids.get("gateway"), history.getIntent().getStringExtra("gatewayId"));

		// Deleting asks for confirmation and then returns to GatewayTypeQuerySetting; the
		// gateway's seven sensors drop to six.
		detail.findViewById(R.id.shome_temper_sensor_move).performClick();
		dialog(null);
		toast("删除成功");
		assertEquals(GatewayTypeQuerySetting.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(detail.isFinishing());
		assertEquals(6, gateways.getAllSensor(ids.get("gateway")).getData().size());
	}

	@Test
	public void socketSwitchesAndPagesHistory() throws Exception {
		String phone = "13800090002";
		home(phone);
		for (int i = 0; i < 12; i++) {
			// Type 6 is the socket; its twelve readings are "0W" to "11W", enough to page.
			reading(phone, 6, "htmlValue=" + i + "W");
		}
		DoorSensorDetail detail = detail(6);
		detail.findViewById(R.id.shome_door_sensor_layout_history).performClick();
		SocketDetailShow socket = next(detail, SocketDetailShow.class);
		pages(socket);
		// The socket starts off, and a tap stores StateOnOff "1" and shows the open image and "开".
		assertEquals(R.drawable.shome_socket_close, image(socket, R.id.shome_socket_on_off));
		socket.findViewById(R.id.shome_socket_on_off).performClick();
		StandIn.until(() -> image(socket, R.id.shome_socket_on_off) == R.drawable.shome_socket_open);
		assertEquals("开", text(socket, R.id.shome_temper_detail_state));
		assertEquals("{\"StateOnOff\":\"1\"}", value(6));
		// a switch the server refuses leaves the state as it was, so the next tap asks the same
		gateways.deleteSensor(ids.get("6"));
		socket.findViewById(R.id.shome_socket_on_off).performClick();
		// The server refuses the switch for the deleted sensor. Once it is re-added, the next tap
		// still goes from on to off, storing "0".
		toast("传感器不存在");
		gateways.addSensor(ids.get("gateway"), phone + 6);
		socket.findViewById(R.id.shome_socket_on_off).performClick();
		StandIn.until(() -> image(socket, R.id.shome_socket_on_off) == R.drawable.shome_socket_close);
		assertEquals("{\"StateOnOff\":\"0\"}", value(6));
	}

	static String comfort(Activity show) {
		// The gauge's private "data" field is read through reflection; the result joins
		// getZhiliang and getChengdu, and the tests expect text like "22温度舒适".
		SHomeBiaoPanData data = ReflectionHelpers.getField(show.findViewById(R.id.shome_temper_detail_biaopan), "data");
		return data.getZhiliang() + data.getChengdu();
	}

	@Test
	public void temperatureSensorDetailAndChart() throws Exception {
		String phone = "13800090003";
		home(phone);
		for (int degrees = 20; degrees <= 22; degrees++) {
			// Battery 45 is sent with readings of 20, 21 and 22 degrees; ℃ is URL-encoded.
			reading(phone, 3, "battery=45&htmlValue=" + degrees + "%E2%84%83");
		}
		// opened with the keys it reads (its only opener, the GatewayBinding demo, has no sensor ids)
		TemperatureSensorDetail detail = start(TemperatureSensorDetail.class, new Intent().putExtra("id", ids.get("place"))
				.putExtra("name", "家").putExtra("sensorId", ids.get("3")).putExtra("sensorName", "温湿度传感器")
				.putExtra("titleName", "我的网关").putExtra("sensorType", "温湿度传感器"));
		// The detail screen fills in asynchronously, so the test waits for the serial before
		// checking the other fields.
		StandIn.until(() -> text(detail, R.id.shome_temper_sensor_no).length() > 0);
		assertEquals(phone + 3, text(detail, R.id.shome_temper_sensor_no));
		assertEquals("温湿度传感器", text(detail, R.id.shome_temper_sensor_name));
		assertEquals("45", text(detail, R.id.shome_temper_sensor_battery_num));
		assertEquals("客厅", text(detail, R.id.shome_temper_sensor_location));
		assertEquals("在线", text(detail, R.id.shome_temper_sensor_state));

		detail.findViewById(R.id.shome_temper_sensor_layout_history).performClick();
		TemperatureSensorDetailShow show = next(detail, TemperatureSensorDetailShow.class);
		// The latest reading, 22, falls in the comfortable band, and the battery shows as "45%".
		assertEquals("22温度舒适", comfort(show));
		assertEquals("45%", text(show, R.id.shome_temper_detail_battery));
		WebView web = (WebView) show.findViewById(R.id.myWebview);
		StandIn.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The chart data lists the readings newest first: 22, 21, 20.
		assertTrue(page, page.contains("\"data\":[{\"value\":\"22℃\"},{\"value\":\"21℃\"},{\"value\":\"20℃\"}]"));
		// The page has the chart title, and no "jsonString" text is left in it.
		assertTrue(page.contains("温湿度传感器历史表格") && !page.contains("jsonString"));
		// 小时/天/周: the chosen one is orange
		int orange = show.getResources().getColor(R.color.shome_orange);
		// After each button is clicked, exactly that button is orange and the other two are not.
		for (int id : new int[] { R.id.shome_gateway_setting_warning_btn, R.id.shome_gateway_setting_show_btn, R.id.shome_gateway_select_state_btn }) {
			show.findViewById(id).performClick();
			for (int button : new int[] { R.id.shome_gateway_setting_warning_btn, R.id.shome_gateway_setting_show_btn, R.id.shome_gateway_select_state_btn }) {
				assertEquals(button == id, ((ColorDrawable) show.findViewById(button).getBackground()).getColor() == orange);
			}
		}
		// opened as GatewayBinding opens it, with a name only: no sensor, so the history opens nothing
		TemperatureSensorDetail named = start(TemperatureSensorDetail.class, new Intent().putExtra("sensorName", "我的网关"));
		toast("传感器不存在");
		// The list of started activities is cleared, so only a start caused by the history click
		// could be found.
		shadowOf(named).clearNextStartedActivities();
		named.findViewById(R.id.shome_temper_sensor_layout_history).performClick();
		assertNull(shadowOf(named).getNextStartedActivity());
	}

	@Test
	public void comfortBands() throws Exception {
		StandIn.port();
		String[] readings = { "16", "17℃", "18", "22", "29℃", "30", "31" };
		String[] words = { "寒冷", "寒冷", "舒适", "舒适", "舒适", "炎热", "炎热" };
		for (int i = 0; i < readings.length; i++) {
			Intent intent = new Intent().putExtra("sensorId", "0").putExtra("status", "1").putExtra("battery", "50")
					.putExtra("alias", "温度").putExtra("htmlValue", readings[i]);
			// Traced bands: 16 and "17℃" give 寒冷, 18 up to "29℃" give 舒适, and 30 and 31 give 炎热; a
			// trailing ℃ is ignored.
			assertEquals(readings[i].replace("℃", "") + "温度" + words[i], comfort(start(TemperatureSensorDetailShow.class, intent)));
		}
		// the whole degrees of a reading with a fraction; no reading yet leaves the gauge empty
		Intent intent = new Intent().putExtra("sensorId", "0").putExtra("status", "1").putExtra("battery", "50").putExtra("alias", "温度");
		// "29.9℃" keeps only its whole degrees, 29, and so stays comfortable.
		assertEquals("29温度舒适", comfort(start(TemperatureSensorDetailShow.class, intent.putExtra("htmlValue", "29.9℃"))));
		// An empty reading leaves the gauge's data null.
		assertNull(ReflectionHelpers.getField(start(TemperatureSensorDetailShow.class, intent.putExtra("htmlValue", ""))
				.findViewById(R.id.shome_temper_detail_biaopan), "data"));
	}

	@Test
	public void batteryLevels() throws Exception {
		StandIn.port();
		int[] levels = { 0, 29, 30, 59, 60, 100 };
		int[] images = { R.drawable.shome_battery_little, R.drawable.shome_battery_little, R.drawable.shome_battery_center,
				R.drawable.shome_battery_center, R.drawable.shome_battery_full, R.drawable.shome_battery_full };
		for (int i = 0; i < levels.length; i++) {
			Intent intent = new Intent().putExtra("sensorId", "0").putExtra("sensorType", "门/窗传感器").putExtra("status", "1")
					.putExtra("battery", "" + levels[i]).putExtra("pic_url", "").putExtra("imgIco", "");
			assertEquals(images[i], image(start(DoorSensorDetail.class, intent), R.id.shome_door_sensor_battery));
			// The same intent drives both screens, so both must map the level to the same image.
			assertEquals(images[i], image(start(DoorSensorDetailShow.class, intent), R.id.detail_battery));
		}
	}

	LampInfoSetting lamp(String phone) throws Exception {
		home(phone);
		DoorSensorDetail detail = detail(7);
		detail.findViewById(R.id.shome_door_sensor_layout_history).performClick();
		LampInfoSetting lamp = next(detail, LampInfoSetting.class);
		// no scene yet: the default one, 白天 at 50, is made and shown
		StandIn.until(() -> "白天".equals(text(lamp, R.id.lamp_scene_name)));
		assertEquals("50", text(lamp, R.id.lamp_liang));
		// Toasts from setup are cleared so that they cannot satisfy later waits.
		ShadowToast.reset();
		return lamp;
	}

	/** Adds a scene from the title bar and waits for the reloaded list to hold n of them. */
	static LampInfoSettingAdapter addScene(LampInfoSetting lamp, int n) throws Exception {
		lamp.findViewById(R.id.shome_title_right).performClick();
		toast("添加成功");
		return scenes(lamp, n);
	}

	static LampInfoSettingAdapter scenes(LampInfoSetting lamp, int n) throws Exception {
		ListView list = (ListView) lamp.findViewById(R.id.shome_gateway_listview);
		// The count is the header plus n scenes, and the wrapped adapter is returned without its
		// header.
		StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + n);
		return (LampInfoSettingAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static View row(LampInfoSetting lamp, int position) {
		ListView list = (ListView) lamp.findViewById(R.id.shome_gateway_listview);
		// A fresh row view is built from the wrapped adapter, so the position counts scenes only,
		// not the header.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
	}

	/** The lamp's scenes on the stand-in, "name status/brightness", sorted. */
	String savedScenes() {
		List<String> saved = new ArrayList<String>();
		for (SensorSceneInfo scene : gateways.getLightSensorSceneInfo(ids.get("7")).getData()) {
			saved.add(scene.getName() + " " + scene.getStatus() + "/" + scene.getLightValue());
		}
		Collections.sort(saved);
		// Sorting makes the comparison independent of the order the service returns.
		return saved.toString();
	}

	@Test
	public void lampInfoSetting() throws Exception {
		LampInfoSetting lamp = lamp("13800090004");
		assertEquals(R.drawable.shome_znd_offg, image(lamp, R.id.ico_lamp));
		// Turning the lamp on stores StateOnOff "1" with the default scene's brightness of 50.
		lamp.findViewById(R.id.ico_on_off).performClick();
		StandIn.until(() -> image(lamp, R.id.ico_lamp) == R.drawable.shome_znd_on);
		assertEquals(R.drawable.shome_lightbtn_open, image(lamp, R.id.ico_on_off));
		assertEquals("{\"StateOnOff\":\"1\",\"Brightness\":\"50\"}", value(7));
		SeekBar brightness = (SeekBar) lamp.findViewById(R.id.lamp_scene_bulk);
		brightness.setProgress(80);
		// The test calls the listener's onStopTrackingTouch itself, and the stored brightness must
		// then become 80.
		shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
		StandIn.until(() -> value(7).contains("\"Brightness\":\"80\""));

		// Two scenes are added, the second is deleted and the first is renamed 夜晚; after the save
		// the stored scenes are the renamed one at 1/50 and the default 白天 at 0/50.
		addScene(lamp, 1);
		addScene(lamp, 2);
		row(lamp, 1).findViewById(R.id.lamp_scene_del).performClick();
		dialog(null);
		toast("删除成功");
		scenes(lamp, 1);
		row(lamp, 0).findViewById(R.id.linear_item_lamp_scene_name).performClick();
		dialog("夜晚");
		lamp.findViewById(R.id.btn_save_setting).performClick();
		toast("修改成功");
		assertEquals("[夜晚 1/50, 白天 0/50]", savedScenes());

		// leaving with a change asks to save it
		scenes(lamp, 1);
		row(lamp, 0).findViewById(R.id.linear_item_lamp_scene_name).performClick();
		dialog("阅读");
		// Going back with an unsaved rename brings up the save prompt; confirming it finishes the
		// screen and stores 阅读.
		lamp.onBackPressed();
		assertEquals("是否保存设置？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_message)).getText().toString());
		dialog(null);
		assertTrue(lamp.isFinishing());
		StandIn.until(() -> savedScenes().equals("[白天 0/50, 阅读 1/50]"));
	}

	@Test
	public void sceneSaveMakesTheChosenSceneTheDefault() throws Exception {
		LampInfoSetting lamp = lamp("13800090005");
		addScene(lamp, 1);
		addScene(lamp, 2);
		// In the second listed scene, brightness 30 is set and its radio button is checked before
		// saving.
		View second = row(lamp, 1);
		((SeekBar) second.findViewById(R.id.lamp_scene_bulk)).setProgress(30);
		((RadioButton) second.findViewById(1)).setChecked(true); // the radio button's id is its row
		shadowOf(Looper.getMainLooper()).idle();
		lamp.findViewById(R.id.btn_save_setting).performClick();
		toast("修改成功");
		// The chosen scene is stored with status 0 at 30, the way the default scene is stored, and
		// the other two keep 1/50.
		assertEquals("[白天 0/30, 白天 1/50, 白天 1/50]", savedScenes());
		// the reload shows the chosen scene as the default and the other two in the list
		StandIn.until(() -> "30".equals(text(lamp, R.id.lamp_liang)));
		scenes(lamp, 2);
	}

	@Test
	public void deletingASceneKeepsTheChosenOne() throws Exception {
		LampInfoSetting lamp = lamp("13800090006");
		for (int value : new int[] { 10, 20, 30 }) {
			// Three scenes at 10, 20 and 30 are added through the service; adding one more from
			// the title bar reloads the list to four.
			gateways.addLightSensorScene(ids.get("7"), value, "", "场景", 1);
		}
		LampInfoSettingAdapter before = addScene(lamp, 4);
		((RadioButton) row(lamp, 1).findViewById(1)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		// the row above the chosen one goes: the choice stays with the scene at 20
		row(lamp, 0).findViewById(R.id.lamp_scene_del).performClick();
		dialog(null);
		toast("删除成功");
		// The wait needs a new adapter with three scenes, which shows the list was reloaded after
		// the delete.
		StandIn.until(() -> scenes(lamp, 3) != before);
		lamp.findViewById(R.id.btn_save_setting).performClick();
		toast("修改成功");
		// After the save, the default shown is 20: the choice stayed with its scene even though
		// the row above it was deleted.
		StandIn.until(() -> "20".equals(text(lamp, R.id.lamp_liang)));
	}
}
