/*
 * Drives the sensor alarm-rule screens under Robolectric: the rule list (SensorSettingInFo), the
 * new-rule screen (SensorSetting) and the edit screen (SensorSettingUpdate). SensorDetailTest is
 * the shared fixture that seeds a home, keeps the sensor and gateway ids and exposes the home
 * service. The helpers set spinners, time wheels, weekday toggles and text fields, then save
 * through the title's right button. The intent that save returns is started as a fresh rule list.
 * Assertions read both the rows the list adapter renders and the AlarmInfo records stored for the
 * sensor, and row 0 of every list is a header, so rules start at position 1.
 */
package com.welrarix.unicom.SmartHome.view;

import static com.welrarix.unicom.SmartHome.view.SensorDetailTest.dialog;
import static com.welrarix.unicom.SmartHome.view.SensorDetailTest.next;
import static com.welrarix.unicom.SmartHome.view.SensorDetailTest.start;
import static com.welrarix.unicom.SmartHome.view.SensorDetailTest.text;
import static com.welrarix.unicom.SmartHome.view.SensorDetailTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.elterix.home.app.AlarmInfo;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.StandIn;
import com.welrarix.unicom.SmartHome.widget.ShomeWheelView;

/** The alarm rules of a sensor: the rule list, a new rule and an edited rule, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SensorRuleTest {
	/**
	 * Indexed by the sensor type number, with an empty slot 0 so types 1 to 5 index directly; the
	 * chosen text goes into the sensorType extra, e.g. type 3 sends "温湿度传感器".
	 */
	static final String[] TYPES = { "", "门/窗传感器", "漏水传感器", "温湿度传感器", "红外传感器", "有害气体传感器" };
	/**
	 * JUnit 4 builds a new test instance for each test method, so every test gets its own fixture,
	 * ids and home.
	 */
	final SensorDetailTest fixture = new SensorDetailTest();

	/** The rule list as the sensor's detail screen opens it (消息提示配置). */
	SensorSettingInFo rules(int type) throws Exception {
		// The detail screen for the type opens first, and its select button then starts the rule
		// list that next() hands back.
		DoorSensorDetail detail = fixture.detail(type);
		detail.findViewById(R.id.shome_temper_sensor_select).performClick();
		return next(detail, SensorSettingInFo.class);
	}

	/** The extras the rule list gives a new rule. */
	Intent extras(int type) {
		// Sensor ids are keyed by the type number as a string ("" + type), and the gateway id by
		// "gateway".
		return new Intent().putExtra("sensorName", "传感器").putExtra("sensorType", TYPES[type])
				.putExtra("sensorId", fixture.ids.get("" + type)).putExtra("gatewayId", fixture.ids.get("gateway"));
	}

	SensorSetting newRule(int type) {
		// Skips the rule list and opens the new-rule screen directly with the same extras the list
		// would give.
		return start(SensorSetting.class, extras(type));
	}

	List<AlarmInfo> saved(int type) {
		// Reads the rules straight from the home service, so checks see what was stored, not what
		// a screen shows; the tests index the result in the order the rules were added.
		return fixture.home.getAlarmBySensorId(fixture.ids.get("" + type)).getData();
	}

	/** Lets the views lay out, so spinners report their selection. */
	static void settle() {
		// Runs the main looper over 200 ms of virtual time, enough for posted layout passes and
		// selection callbacks to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	static void spinner(Activity screen, int id, int position) {
		((Spinner) screen.findViewById(id)).setSelection(position);
		// Settles after each selection so the screen's selection listener has run before the next
		// step.
		settle();
	}

	/** Sets the four wheels: begin hour and minute, end hour and minute. */
	static void time(Activity screen, int... positions) {
		// The order of this array fixes the order of the positions argument; the tests pass clock
		// values, e.g. 8, 5, 18, 30 shows as "8:05--18:30".
		int[] wheels = { R.id.shome_sensor_setting_time_hour_begin, R.id.shome_sensor_setting_time_minute_begin,
				R.id.shome_sensor_setting_time_hour_end, R.id.shome_sensor_setting_time_minute_end };
		// Fewer than four positions throws ArrayIndexOutOfBoundsException here; extra ones are
		// ignored.
		for (int i = 0; i < 4; i++) {
			((ShomeWheelView) screen.findViewById(wheels[i])).setSelection(positions[i], true);
		}
	}

	static int wheel(Activity screen, int id) {
		return ((ShomeWheelView) screen.findViewById(id)).getSelectedItemPosition();
	}

	static void tap(Activity screen, int... ids) {
		// Clicks run in the order given, and a weekday button toggles its day, so the same id
		// twice turns the day off again.
		for (int id : ids) {
			screen.findViewById(id).performClick();
		}
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static ListView list(final Activity screen, final int rows) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.shome_sensor_setting_info_list);
		// Waits for an exact count of rows plus the header, so a list still showing its old rules
		// does not pass.
		StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + rows);
		return list;
	}

	/** The texts of a row of the rule list, one a line. */
	static String row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row, so the view reflects the
		// current data.
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder texts = new StringBuilder();
		for (int id : new int[] { R.id.shome_sensor_setting_info_item_sate, R.id.shome_sensor_setting_info_item_time,
				R.id.shome_sensor_setting_info_item_week, R.id.shome_sensor_setting_info_item_info,
				R.id.shome_sensor_setting_info_item_relation, R.id.shome_sensor_setting_info_item_relation_long }) {
			// Hidden fields are skipped, but a visible empty field still adds an empty line, e.g.
			// a rule with no message ends in "\n\n".
			if (row.findViewById(id).getVisibility() == View.VISIBLE) {
				texts.append(((android.widget.TextView) row.findViewById(id)).getText().toString().replaceAll(" +", " ")).append('\n');
			}
		}
		return texts.toString();
	}

	static Intent save(Activity screen) throws Exception {
		// Saving must toast "保存成功"; the intent the screen starts afterwards is what the tests open
		// as the next rule list.
		screen.findViewById(R.id.shome_title_right).performClick();
		toast("保存成功");
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void doorSensorRules() throws Exception {
		// Sensor 7 is renamed and given the scene "白天", which makes it the linkable device that
		// rows show as "台灯-白天".
		fixture.home("13800100001");
		fixture.gateways.updateSensor(fixture.ids.get("7"), "台灯");
		fixture.gateways.addLightSensorScene(fixture.ids.get("7"), 50, "", "白天", 0);
		AlarmInfo first = new AlarmInfo();
		first.setSensorId(fixture.ids.get("1"));
		// A seeded rule from 0:00 to 6:00 on cycle "6", with status 0 (shown as 关闭) and a delay of
		// -1, which leaves the delay line hidden.
		first.setStarttime("0:00");
		first.setEndtime("6:00");
		first.setCycle("6");
		first.setDeviceStatus(0);
		first.setIsStart(1);
		first.setDelayTime(-1);
		fixture.home.addAlarm(first);

		SensorSettingInFo rules = rules(1);
		list(rules, 1);
		rules.findViewById(R.id.shome_title_right).performClick();
		SensorSetting rule = next(rules, SensorSetting.class);
		// The linked-device spinner is filled asynchronously, so it must have an adapter before
		// position 1 can be picked.
		StandIn.until(() -> ((Spinner) rule.findViewById(R.id.shome_relative_info)).getAdapter() != null);
		// For a door sensor the state position is the stored status: 1 shows 打开, 2 shows 打开或关闭.
		spinner(rule, R.id.shome_sensor_setting_linear_h_state_spinner, 1);
		time(rule, 8, 5, 18, 30);
		tap(rule, R.id.shome_sensor_setting_week_one, R.id.shome_sensor_setting_week_three);
		type(rule, R.id.shome_info_value, "门开了");
		spinner(rule, R.id.shome_relative_info, 1);
		type(rule, R.id.shome_relative_long, "30");
		// The new rule lands at row 2, below the seeded rule at row 1.
		rules = start(SensorSettingInFo.class, save(rule));
		ListView list = list(rules, 2);
		assertEquals("当传感器发生 打开 状态\n每日：8:05--18:30\n每周：一,三\n门开了\n联动设备：台灯-白天\n联动设备运行时常：30s\n", row(list, 2));
		assertEquals("当传感器发生 关闭 状态\n每日：0:00--6:00\n每周：六\n\n", row(list, 1));

		// Each click on the switch stores the flipped isStart (1 to 0, then back to 1) and toasts
		// 告警设置成功.
		View onOff = list.getAdapter().getView(2, null, list).findViewById(R.id.shome_sensor_setting_info_item_on_off);
		onOff.performClick();
		toast("告警设置成功");
		assertEquals(0, (int) saved(1).get(1).getIsStart());
		onOff.performClick();
		toast("告警设置成功");
		assertEquals(1, (int) saved(1).get(1).getIsStart());

		// the edit screen gets the clicked rule's state and scene
		list.performItemClick(null, 1, 0);
		Intent edit = shadowOf(rules).getNextStartedActivity();
		assertEquals(0, edit.getIntExtra("deviceStatus", -1));
		assertEquals("", edit.getStringExtra("relativeId"));
		list.performItemClick(null, 2, 0);
		SensorSettingUpdate update = next(rules, SensorSettingUpdate.class);
		// The edit screen loads the rule asynchronously, so the wheels and fields are read only
		// after the message text arrives.
		StandIn.until(() -> "门开了".equals(text(update, R.id.shome_info_value)));
		assertEquals(18, wheel(update, R.id.shome_sensor_setting_time_hour_end));
		assertEquals(30, wheel(update, R.id.shome_sensor_setting_time_minute_end));
		assertEquals("30", text(update, R.id.shome_relative_long));
		spinner(update, R.id.shome_sensor_setting_linear_h_state_spinner, 2);
		// Tapping Wednesday turns it off, leaving "一"; the time, linked device and delay carry
		// over unchanged.
		tap(update, R.id.shome_sensor_setting_week_three);
		type(update, R.id.shome_info_value, "门动了");
		rules = start(SensorSettingInFo.class, save(update));
		list = list(rules, 2);
		assertEquals("当传感器发生 打开或关闭 状态\n每日：8:05--18:30\n每周：一\n门动了\n联动设备：台灯-白天\n联动设备运行时常：30s\n", row(list, 2));

		// Deletes the seeded rule in row 1; settle lets the confirmation dialog come up before
		// dialog(null) handles it.
		list.getAdapter().getView(1, null, list).findViewById(R.id.shome_sensor_setting_info_item_img_del).performClick();
		settle();
		dialog(null);
		toast("删除成功");
		// After the deletion the edited rule moves up to row 1, and storage keeps only that one
		// rule.
		assertEquals("当传感器发生 打开或关闭 状态", row(list(rules, 1), 1).split("\n")[0]);
		assertEquals(1, saved(1).size());
	}

	@Test
	public void temperatureSensorRules() throws Exception {
		fixture.home("13800100002");
		SensorSettingInFo rules = rules(3);
		rules.findViewById(R.id.shome_title_right).performClick();
		SensorSetting rule = next(rules, SensorSetting.class);
		// Temperature state 3 shows 不在舒适范围内 and is stored with the comfort range "18, 26", written
		// with a space.
		spinner(rule, R.id.shome_sensor_setting_linear_h_state_spinner, 3);
		time(rule, 7, 0, 22, 0);
		type(rule, R.id.shome_info_value, "不舒适");
		rules = start(SensorSettingInFo.class, save(rule));
		ListView list = list(rules, 1);
		// No weekday was tapped, so the rule covers every day, listed from 日 to 六.
		assertEquals("当温度 不在舒适范围内\n每日：7:00--22:00\n每周：日,一,二,三,四,五,六\n不舒适\n", row(list, 1));
		assertEquals("18, 26", saved(3).get(0).getComfort());

		list.performItemClick(null, 1, 0);
		SensorSettingUpdate update = next(rules, SensorSettingUpdate.class);
		// Waits until the end-hour wheel has loaded 22 before reading the other fields.
		StandIn.until(() -> wheel(update, R.id.shome_sensor_setting_time_hour_end) == 22);
		assertEquals(7, wheel(update, R.id.shome_sensor_setting_time_hour_begin));
		assertEquals("不舒适", text(update, R.id.shome_info_value));
		spinner(update, R.id.shome_sensor_setting_linear_h_state_spinner, 1);
		// State 1 is 高于, and low position 30 shows as 30摄氏度.
		spinner(update, R.id.shome_sensor_setting_linear_h_state_spinner_low, 30);
		rules = start(SensorSettingInFo.class, save(update));
		assertEquals("当温度 高于 30摄氏度", row(list(rules, 1), 1).split("\n")[0]);
	}

	@Test
	public void timeCheckAndDelay() throws Exception {
		fixture.home("13800100003");
		SensorSetting rule = newRule(1);
		// An end time before the start time is refused with a toast, including an end just one
		// minute earlier (10:00 to 9:59).
		time(rule, 9, 30, 9, 10);
		rule.findViewById(R.id.shome_title_right).performClick();
		toast("告警提示时间设置不正确");
		time(rule, 10, 0, 9, 59);
		rule.findViewById(R.id.shome_title_right).performClick();
		toast("告警提示时间设置不正确");
		assertFalse(rule.isFinishing());
		// Both refused saves leave the screen open and store nothing.
		assertEquals(0, saved(1).size());
		// equal times pass; a delay that is not a whole number is pointed out, and the rule kept without it
		time(rule, 9, 10, 9, 10);
		// "3.5" is not a whole number, so the save toasts 请输入正整数 but still stores the rule, with a
		// null delay.
		type(rule, R.id.shome_relative_long, "3.5");
		rule.findViewById(R.id.shome_title_right).performClick();
		toast("请输入正整数");
		StandIn.until(() -> saved(1).size() == 1);
		assertEquals("9:10", saved(1).get(0).getStarttime());
		assertNull(saved(1).get(0).getDelayTime());
		// the edit screen opens that rule with no delay
		SensorSettingUpdate update = start(SensorSettingUpdate.class, extras(1).putExtra("alarmId", saved(1).get(0).getId()));
		// A rule with no delay shows "-1" in the delay field.
		StandIn.until(() -> "-1".equals(text(update, R.id.shome_relative_long)));
	}

	@Test
	public void cycleString() throws Exception {
		fixture.home("13800100004");
		SensorSetting rule = newRule(1);
		// Sunday, Monday, Wednesday, then Sunday off again
		tap(rule, R.id.shome_sensor_setting_week_seven, R.id.shome_sensor_setting_week_one,
				R.id.shome_sensor_setting_week_three, R.id.shome_sensor_setting_week_seven);
		save(rule);
		// The days are stored as numbers 1 to 7 with Sunday as 7; Monday and Wednesday give "1,3".
		assertEquals("1,3", saved(1).get(0).getCycle());
		save(newRule(1));
		// A rule with no tapped day stores all seven days, with Sunday's 7 first.
		assertEquals("7,1,2,3,4,5,6", saved(1).get(1).getCycle());

		SensorSettingUpdate update = start(SensorSettingUpdate.class, extras(1).putExtra("alarmId", saved(1).get(0).getId()));
		StandIn.until(() -> "-1".equals(text(update, R.id.shome_relative_long)));
		// On "1,3", Monday toggles off and Friday toggles on, giving "3,5".
		tap(update, R.id.shome_sensor_setting_week_one, R.id.shome_sensor_setting_week_five);
		save(update);
		assertEquals("3,5", saved(1).get(0).getCycle());
	}

	/** Pulls the rule list down past its header and lets go. */
	static void pull(ListView list) {
		// x stays at 50 while y goes from 0 to 400, a straight downward pull.
		for (int[] event : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, event[0], 50, event[1], 0));
		}
	}

	@Test
	public void ruleListRefresh() throws Exception {
		fixture.home("13800100006");
		AlarmInfo rule = new AlarmInfo();
		rule.setSensorId(fixture.ids.get("1"));
		// Cycle "0" holds no day from 1 to 7, so the row's week line stays empty.
		rule.setCycle("0");
		rule.setDeviceStatus(1);
		rule.setIsStart(1);
		fixture.home.addAlarm(rule);
		// a cycle with no day of 1 to 7 shows no days
		SensorSettingInFo rules = rules(1);
		ListView list = list(rules, 1);
		assertEquals("每周：", row(list, 1).split("\n")[2]);
		// a pull that fails closes its header
		shadowOf((ConnectivityManager) rules.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pull(list);
		toast(rules.getString(R.string.shome_server_internet_error));
		// The header is row 0; a height of 0 means it has closed again.
		assertEquals(0, list.getAdapter().getView(0, null, list).getLayoutParams().height);
	}

	@Test
	public void comfortPerSensorType() throws Exception {
		fixture.home("13800100005");
		// State and low or high spinner positions are stored as status and comfort; the expected
		// strings below pair them as "status comfort".
		int state = R.id.shome_sensor_setting_linear_h_state_spinner;
		SensorSetting below = newRule(3);
		// Temperature state 0 with low position 16 stores comfort "16".
		spinner(below, state, 0);
		spinner(below, R.id.shome_sensor_setting_linear_h_state_spinner_low, 16);
		save(below);
		SensorSetting between = newRule(3);
		// State 2 uses both bounds and stores them with no space, "18,26".
		spinner(between, state, 2);
		spinner(between, R.id.shome_sensor_setting_linear_h_state_spinner_low, 18);
		spinner(between, R.id.shome_sensor_setting_linear_h_state_spinner_tall, 26);
		save(between);
		SensorSetting gas = newRule(5);
		// For sensor type 5, low position 1 is stored as comfort "100".
		spinner(gas, state, 1);
		spinner(gas, R.id.shome_sensor_setting_linear_h_state_spinner_low, 1);
		save(gas);
		SensorSetting door = newRule(1);
		// A door sensor has no comfort, so its comfort stays null.
		spinner(door, state, 2);
		save(door);
		String[] expected = { "0 16", "2 18,26" };
		for (int i = 0; i < 2; i++) {
			assertEquals(expected[i], saved(3).get(i).getDeviceStatus() + " " + saved(3).get(i).getComfort());
		}
		assertEquals("1 100", saved(5).get(0).getDeviceStatus() + " " + saved(5).get(0).getComfort());
		assertEquals("2 null", saved(1).get(0).getDeviceStatus() + " " + saved(1).get(0).getComfort());
	}
}
