/*
 * Robolectric tests cover the push client and the local cache of places and sensors, from login
 * on. Lines printed to System.out are kept in printed, so a test can count ">>>> success" replies
 * and tell when the push client has logged in. login and startPush take the service Intent the
 * login started and run PushService through the controller kept in push, which is destroyed after
 * each test. Places, gateways and sensors are made through SHomeApi with a Reply, which waits
 * until one of its callbacks fires. Alarms and readings are triggered through StandIn.get or sent
 * straight over UDP, and results are read from the application's Session, its observer codes, the
 * screens and the notification manager.
 */
package com.welrarix.unicom.SmartHome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.app.UserInfo;
import com.elterix.home.boco.json.GatewaySaveStatusInfo;
import com.elterix.home.boco.json.PlaceStatusInfo;
import com.welrarix.unicom.SmartHome.MyApplication;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.StandIn;
import com.welrarix.unicom.SmartHome.UDPClient.HeartThread;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.service.PushService;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomePlace;
import com.welrarix.unicom.SmartHome.widget.SHomeDynamicListView;

/** The push client and the local cache, from login on, against the home server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushAlarmTest {

	/** What the app prints (the push client prints each reply of the server). */
	private static final StringBuffer printed = new StringBuffer();

	static {
		// System.out is replaced once for the class. Only println(String) is captured, and
		// StringBuffer's synchronized appends keep lines from other threads whole.
		System.setOut(new PrintStream(System.out) {
			public void println(String line) {
				printed.append(line).append('\n');
				super.println(line);
			}
		});
	}

	/**
	 * Set by startPush; stays null in tests that never start the service.
	 */
	private ServiceController<PushService> push;

	@After
	public void stopPush() {
		// Only tests that started the service have one to destroy.
		if (push != null) {
			push.destroy();
		}
	}

	@Test
	public void pushClientLogsInAndKeepsHeartbeat() throws Exception {
		// A local UDP socket plays the push server. A 10 s receive timeout turns a packet that
		// never comes into a failure.
		DatagramSocket server = new DatagramSocket();
		server.setSoTimeout(10000);
		long heartTime = HeartThread.HEART_TIME;
		// HEART_TIME is static, so the short interval is set back in finally for later tests.
		HeartThread.HEART_TIME = 100;
		try {
			UserInfo info = new UserInfo();
			info.setSessionId("s5");
			info.setSystemCode("smarthome");
			info.setUdpIP("127.0.0.1");
			info.setUdpPort(server.getLocalPort());
			PushService.actionStart(RuntimeEnvironment.getApplication(), info, session());
			startPush();
			DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
			server.receive(packet);
			// The login packet is URL-encoded JSON in UTF-8, so it is decoded before parsing.
			JSONObject login = JSON.parseObject(URLDecoder.decode(new String(packet.getData(), 0, packet.getLength(), "UTF-8"), "UTF-8"));
			assertEquals("s5", login.getString("sessionId"));
			assertEquals("smarthome", login.getString("systemCode"));
			assertEquals("s5", login.getJSONObject("userinfo").getString("sessionId"));
			// The next two packets are heartbeats, each the single character 0.
			for (int i = 0; i < 2; i++) {
				server.receive(packet);
				assertEquals("0", new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
			}
			// asked to log in again, the client sends its login once more, from the one socket it heartbeats on
			int port = packet.getPort();
			server.send(new DatagramPacket("login".getBytes(), 5, packet.getSocketAddress()));
			int logins = 0;
			for (int i = 0; i < 6; i++) {
				// receive shrinks the packet length to the last datagram, so it is reset before
				// each receive.
				packet.setLength(1024);
				server.receive(packet);
				assertEquals(port, packet.getPort());
				// Heartbeats are 1 byte long, so any longer packet is counted as the repeated
				// login; exactly one must appear among the six.
				logins += packet.getLength() > 1 ? 1 : 0;
			}
			assertEquals(1, logins);
			// a reading that leaves out the alarm instead of writing null
			String reading = URLEncoder.encode("{\"event\":2,\"sensorinfo\":{\"sensorId\":\"s5\",\"htmlValue\":\"23.5\"}}", "UTF-8");
			// The encoded text is ASCII, so its length equals its byte count.
			server.send(new DatagramPacket(reading.getBytes(), reading.length(), packet.getSocketAddress()));
			StandIn.until(new Callable<Boolean>() {
				public Boolean call() {
					return session().getSensorMap().containsKey("s5");
				}
			});
		} finally {
			server.close();
			HeartThread.HEART_TIME = heartTime;
		}
	}

	@Test
	public void alarmArrives() throws Exception {
		Context app = login("13800050001");
		// started again while running (onStart once more), the service keeps one push client
		final int replies = printed.toString().split(">>>> success", -1).length;
		// startId 2 delivers a second start to the running service.
		push.startCommand(0, 2);
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return printed.toString().split(">>>> success", -1).length > replies;
			}
		});
		// The place, gateway G5001 and sensor S5001 are made before the alarm is triggered.
		String sensorId = pairSensor(app, "5001");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final List<Object> codes = new ArrayList<Object>();
		session().addObserver(new Observer() {
			// Records each argument the Session passes to its observers.
			public void update(Observable o, Object data) {
				codes.add(data);
			}
		});
		// The alarm text the server sends comes back in the response and is the expected text
		// everywhere below.
		final String message = JSON.parseObject(StandIn.get("/standin/alarm?serialno=S5001")).getString("message");
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return codes.contains(12);
			}
		});
		assertEquals(message, session().getAlarmMessageInfo());
		assertEquals(message, ((TextView) main.findViewById(R.id.shome_txt)).getText().toString());
		// The alarm marks the sensor in the icon map and raises the home screen's badge to 1.
		assertTrue(session().getAlarmIco().containsKey(sensorId));
		TextView badge = (TextView) home.findViewById(R.id.home_security_num);
		assertEquals("1", badge.getText().toString());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.shome_app_name_notify), shadowOf(notification).getContentTitle());
		assertEquals(message, shadowOf(notification).getContentText());
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// the message tab clears the count
		View security = home.findViewById(R.id.home_security_click);
		// An up event at 0,0 on the security view makes the home screen start the tab screen.
		security.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		Intent tabs = shadowOf(home).getNextStartedActivity();
		Activity tab = Robolectric.buildActivity(MainTabActivity.class, tabs).setup().get();
		TabHost tabHost = (TabHost) tab.findViewById(android.R.id.tabhost);
		// Robolectric's TabHost puts the tabs' indicators in itself, not in the tab row
		for (String tag : new String[] { "home", "msg", "setting", "info" }) {
			// Each of the four tabs' indicators is moved from the TabHost into its TabWidget.
			View indicator = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getIndicatorAsView();
			tabHost.removeView(indicator);
			tabHost.getTabWidget().addView(indicator);
		}
		// Switching to the second tab leads to code 48.
		tabHost.setCurrentTab(1);
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return codes.contains(48);
			}
		});
		assertTrue(codes.containsAll(Arrays.asList(10, 12, 48)));
		// Code 10 must be reported exactly once, even though the service was started twice.
		assertEquals(1, Collections.frequency(codes, 10));
		assertEquals(View.INVISIBLE, badge.getVisibility());

		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		assertEquals(message, row(messages, 0));
		main.findViewById(R.id.shome_txt).performClick();
		// Clicking the alarm text starts WarningAllShow, which is built from that Intent.
		WarningAllShow warnings = Robolectric.buildActivity(WarningAllShow.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(message, row(warnings, 0));
		// a pull on the list fetches the place's alarms again
		ListView list = (ListView) warnings.findViewById(R.id.shome_door_sensor_history_detail);
		warnings.onRefreshOrMore((SHomeDynamicListView) list, true);
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return session().getAlarmTime() != null;
			}
		});
		// The wrapped adapter skips the list's header and holds the one alarm.
		assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void readingUpdatesSensorMap() throws Exception {
		Context app = login("13800050002");
		final String sensorId = pairSensor(app, "5002");
		// The sensor map may still be null before any reading, so the wait checks for that first.
		StandIn.get("/standin/reading?serialno=S5002&htmlValue=23.5");
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return session().getSensorMap() != null && session().getSensorMap().containsKey(sensorId);
			}
		});
		assertEquals("23.5", session().getSensorMap().get(sensorId).getHtmlValue());
	}

	@Test
	public void placesCachedAndReadBack() throws Exception {
		// This test logs in without starting the push service; the places come from MainActivity's
		// fetch.
		StandIn.login("13800050003");
		Context app = RuntimeEnvironment.getApplication();
		createPlace(app, "flat");
		createPlace(app, "cottage");
		Robolectric.buildActivity(MainActivity.class).setup();
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return session().findPlace().size() == 2;
			}
		});
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		for (Activity screen : new Activity[] { setting, messages }) {
			@SuppressWarnings("unchecked")
			List<String> names = (List<String>) field(screen, "placeNameList");
			assertEquals(Arrays.asList("flat", "cottage"), names);
		}
	}

	@Test
	public void renameUpdatesOnlyName() throws Exception {
		StandIn.login("13800050004");
		Context app = RuntimeEnvironment.getApplication();
		pairSensor(app, "5004");
		Activity information = Robolectric.buildActivity(InformationActivity.class).setup().get();
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return session().findPlace().size() == 1;
			}
		});
		// The place is read before the rename, so its ids can be compared after.
		SHomePlace before = session().findPlace().get(0);
		ListView list = (ListView) information.findViewById(R.id.shome_information_list);
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		row.findViewById(R.id.shome_room_item_title).performClick();
		// Idling lets the title click open the rename dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.shome_dialog_input_name)).setText("villa");
		dialog.findViewById(R.id.shome_dialog_control_send).performClick();
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return "villa".equals(session().findPlace().get(0).getPlaceName());
			}
		});
		SHomePlace after = session().findPlace().get(0);
		assertEquals(before.getPlaceId(), after.getPlaceId());
		// The gateway ids must be non-empty, so the equality below compares real values.
		assertTrue(after.getGatewayIds().length() > 0);
		assertEquals(before.getGatewayIds(), after.getGatewayIds());
		assertEquals(before.getId(), after.getId());
	}

	private static Session session() {
		// The Session is owned by MyApplication and read fresh on each call.
		return ((MyApplication) RuntimeEnvironment.getApplication()).getSession();
	}

	/** Logs in and starts the push service the login asked for; returns once the client is logged in. */
	private Context login(String phone) throws Exception {
		// printed is static and keeps earlier tests' lines, so the count is taken before this
		// login.
		final int replies = printed.toString().split(">>>> success", -1).length;
		StandIn.login(phone);
		startPush();
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return printed.toString().split(">>>> success", -1).length > replies;
			}
		});
		return RuntimeEnvironment.getApplication();
	}

	private void startPush() {
		// The next started service is consumed and must be PushService.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), intent.getComponent().getClassName());
		// The service is created, then started with flags 0 and startId 1.
		push = Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
	}

	private static String createPlace(Context context, String name) throws Exception {
		PlaceInfo place = new PlaceInfo();
		place.setName(name);
		Reply reply = new Reply();
		SHomeApi.createPlace(context, reply, place);
		// A failed call leaves an error string, so the cast fails instead of returning an id.
		return ((PlaceStatusInfo) reply.get()).getData().get(0).getId();
	}

	/** A place with a gateway online and a paired door sensor (serial numbers G+n, S+n), through the app's calls. */
	private static String pairSensor(Context context, String n) throws Exception {
		String placeId = createPlace(context, "home" + n);
		StandIn.get("/standin/gateway?serialno=G" + n);
		Reply reply = new Reply();
		SHomeApi.addGateway(context, reply, "G" + n, placeId);
		String gatewayId = ((GatewaySaveStatusInfo) reply.get()).getGatewayId();
		// The server makes the sensor with type 1 and returns its id, which is the return value
		// here.
		String sensorId = JSON.parseObject(StandIn.get("/standin/sensor?serialno=S" + n + "&typeno=1")).getString("id");
		reply = new Reply();
		SHomeApi.addSensor(context, reply, gatewayId, "S" + n);
		// get() returns once either callback fired; the result is not checked.
		reply.get();
		return sensorId;
	}

	/** The text of an alarm row of MessageActivity or WarningAllShow. */
	private static String row(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.shome_door_sensor_history_detail);
		// The wrapped adapter skips the list's header, so position 0 is the first alarm.
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.shome_door_sensor_content)).getText().toString();
	}

	private static Object field(Object object, String name) throws Exception {
		// getDeclaredField finds only fields declared on the object's own class, not inherited
		// ones.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/**
	 * Collects one reply of an SHomeApi call. Both callbacks ignore the request code and leave
	 * data non-null, so get() returns on success or error.
	 */
	static class Reply implements ApiRequestListener {
		Object data;

		public void onSuccess(int requestCode, Object data) {
			this.data = data;
		}

		public void onError(int requestCode, Object data) {
			// The error is kept as text prefixed with "error ".
			this.data = "error " + data;
		}

		Object get() throws Exception {
			// Waits until either callback has filled data.
			StandIn.until(new Callable<Boolean>() {
				public Boolean call() {
					return data != null;
				}
			});
			return data;
		}
	}
}
