/*
 * Robolectric tests that step through the add-sensor flow screen by screen (gateway choice, camera
 * scan, sensor type, pairing, room binding), along with its failure paths. The private helpers
 * poll through StandIn.until: opened() waits for a screen of a given class to be started and takes
 * its intent, next() also builds and idles that screen, rows() waits for an exact list size, and
 * toast() waits for a toast text. answerCamera feeds the scan screen a picture holding a QR code.
 * StandIn requests put sensors and readings in place before the screens that look for them, so the
 * flow moves on only after the app's background work has produced the expected screen, rows or
 * toast.
 */
package com.welrarix.unicom.SmartHome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.BocoGatewayService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.StandIn;
import com.welrarix.unicom.SmartHome.service.PushService;

@RunWith(RobolectricTestRunner.class)
public class SensorAddTest {

	/** Answers the camera intent the scan screen started with a picture of a QR code of text. */
	private static void answerCamera(Activity scan, String text) throws Exception {
		// The scan screen must already have started the camera for a result. Its intent is taken
		// so that receiveResult can answer that same request.
		Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The bitmap goes in the "data" extra, which is where an image-capture result carries its
		// thumbnail; GatewayActivityTest.qr makes the bitmap from the text.
		shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", GatewayActivityTest.qr(text)));
	}

	/** Whether the screen opened last is a type. */
	private static boolean last(Activity from, Class<?> type) {
		// This only peeks, so polling does not use up the intent; a start with no component (an
		// implicit intent) counts as no match.
		Intent last = shadowOf(from).peekNextStartedActivity();
		return last != null && last.getComponent() != null && type.getName().equals(last.getComponent().getClassName());
	}

	/** Waits for from to open a type screen; its intent. */
	private static Intent opened(final Activity from, final Class<?> type) throws Exception {
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return last(from, type);
			}
		});
		// Only after the check passes is the intent taken off the queue, so the next wait sees
		// only screens started later.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Waits for from to open a type screen, and starts it. */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		T screen = Robolectric.buildActivity(type, opened(from, type)).setup().get();
		// Work that the screen posted to the main looper during startup runs here, before the
		// caller touches its views.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Waits for a list to hold count rows. */
	private static ListView rows(Activity screen, int id, final int count) throws Exception {
		final ListView list = (ListView) screen.findViewById(id);
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the screen sets one, and the count must match exactly,
				// so a list with more rows also keeps waiting.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		// Queued main-thread work finishes before callers read the list's child views.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static void toast(final String text) throws Exception {
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				// showedToast looks at every toast shown since the last reset, not only the latest
				// one, so a toast that was quickly replaced still counts.
				return ShadowToast.showedToast(text);
			}
		});
	}

	@Test
	public void addSensorFoundAndBoundToANewRoom() throws Exception {
		String[] ids = GatewayTypeQuerySettingTest.place("13800080004", 2);
		// The push service runs for the whole test so that pushed readings reach the app; it is
		// destroyed at the end.
		ServiceController<PushService> push = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		// the sensor is powered and waits to pair
		StandIn.get("/standin/sensor?serialno=S13800080004&typeno=3");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GatewayTypeQuerySetting.class);
		GatewayTypeQuerySetting devices = Robolectric.buildActivity(GatewayTypeQuerySetting.class,
				intent.putExtra("id", ids[0]).putExtra("name", "家")).setup().get();
		// The new place has no sensors yet, so the device screen shows its empty-list toast.
		toast("无传感器信息");
		devices.findViewById(R.id.shome_title_right).performClick();
		SensorAdd add = next(devices, SensorAdd.class);
		// The place has one gateway, so the gateway list has one row.
		ListView gateways = rows(add, R.id.shome_sensor_add_list, 1);
		gateways.performItemClick(gateways.getChildAt(0), 0, 0);
		SensorScanCapture scan = next(add, SensorScanCapture.class);
		answerCamera(scan, "S13800080004");
		SensorAddOne one = next(scan, SensorAddOne.class);
		// The type list has seven rows, and the label check confirms that index 2 is the
		// temperature-humidity type before it is tapped.
		ListView types = rows(one, R.id.shome_sensor_add_list, 7);
		assertEquals("温湿度传感器", ((TextView) types.getChildAt(2).findViewById(R.id.shome_sensor_add_item_name)).getText());
		types.performItemClick(types.getChildAt(2), 2, 2);
		final SensorAddTwo two = next(one, SensorAddTwo.class);
		two.findViewById(R.id.shome_sensor_add_next).performClick();

		// Pressing next opens the tab screen with the place's id and name, while step two stays
		// open to wait for the sensor.
		Intent home = opened(two, MainTabActivity.class);
		assertEquals(ids[0] + " 家", home.getStringExtra("id") + " " + home.getStringExtra("name"));
		// the new sensor reports; the gateway pushes it while the app waits for it
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				StandIn.get("/standin/reading?serialno=S13800080004");
				return last(two, SensorAddThree.class);
			}
		});
		SensorAddThree three = next(two, SensorAddThree.class);
		// Step two finishes itself once it hands over to step three.
		assertTrue(two.isFinishing());
		// The place starts with one room, and adding a room through the title-bar dialog raises
		// the list to two.
		ListView rooms = rows(three, R.id.shome_sensor_add_room_list, 1);
		three.findViewById(R.id.shome_title_right).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.shome_dialog_input_name)).setText("卧室");
		dialog.findViewById(R.id.shome_dialog_control_send).performClick();
		rooms = rows(three, R.id.shome_sensor_add_room_list, 2);
		// RoomAdapter gives each row's radio button its position as id
		rooms.getChildAt(1).findViewById(1).performClick();
		// The radio change is processed before done is pressed, so the binding uses the second
		// room.
		shadowOf(Looper.getMainLooper()).idle();
		three.findViewById(R.id.shome_sensor_add_three_done).performClick();

		GatewayTypeQueryList all = GatewayTypeQuerySettingTest.tab(
				GatewayTypeQuerySettingTest.openSetting(opened(three, GatewayTypeQuerySetting.class)), "all");
		View row = ((ListView) all.findViewById(R.id.shome_gateway_query_list)).getChildAt(0);
		assertEquals("卧室-温湿度传感器", ((TextView) row.findViewById(R.id.shome_gate_list_item_content)).getText());
		push.destroy();
	}

	@Test
	public void sensorNotFoundThenSearchedAgainAndBound() throws Exception {
		String[] ids = GatewayTypeQuerySettingTest.place("13800080005", 2);
		// The intent carries every extra that step two reads, so the test can start there without
		// the earlier screens; ids[0] is the place and ids[2] the gateway.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SensorAddTwo.class).putExtra("id", ids[0])
				.putExtra("name", "家").putExtra("placeName", "家").putExtra("gatewayId", ids[2])
				.putExtra("serialno", "S13800080005").putExtra("sensorTypeId", "1");
		SensorAddTwo two = Robolectric.buildActivity(SensorAddTwo.class, intent).setup().get();
		// The sensor is not powered yet, so pairing fails: step two finishes and the failure
		// screen opens with its multi-option layout shown.
		two.findViewById(R.id.shome_sensor_add_next).performClick();
		SensorAddTwoFailure failure = next(two, SensorAddTwoFailure.class);
		assertTrue(two.isFinishing());
		assertEquals(View.VISIBLE, failure.findViewById(R.id.shome_sensor_add_layout_multi).getVisibility());
		// now the sensor is powered and pairs with the gateway that was asked to add it
		StandIn.get("/standin/sensor?serialno=S13800080005&typeno=1");
		// Scanning again after the sensor is powered goes straight to step three.
		failure.findViewById(R.id.shome_sensor_add_scan).performClick();
		SensorAddThree three = next(failure, SensorAddThree.class);
		rows(three, R.id.shome_sensor_add_room_list, 1);
		three.findViewById(R.id.shome_sensor_add_three_done).performClick();
		opened(three, GatewayTypeQuerySetting.class);
		// The service confirms that the sensor was bound to the place's one existing room.
		SensorInfo sensor = ServiceUtils.getBO(BocoGatewayService.class).getAllSensorByPlaceId(ids[0]).getData().get(0);
		assertEquals("S13800080005 客厅", sensor.getSerialno() + " " + sensor.getAreaname());
	}

	@Test
	public void roomWithEmptyNameIsRefused() throws Exception {
		// Only StandIn.port() is set up: no user data, and place id "0" is used.
		StandIn.port();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SensorAddThree.class).putExtra("id", "0").putExtra("name", "家");
		SensorAddThree three = Robolectric.buildActivity(SensorAddThree.class, intent).setup().get();
		three.findViewById(R.id.shome_title_right).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Sending with an empty name shows the prompt toast and leaves the dialog open.
		dialog.findViewById(R.id.shome_dialog_control_send).performClick();
		assertTrue(ShadowToast.showedToast("请输入房间名称"));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void withoutNetworkTheProgressClosesAndNoRoomIsBound() throws Exception {
		StandIn.port();
		// With no network, loading rooms shows the server-error toast and closes the progress
		// dialog.
		GatewayActivityTest.noNetwork();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SensorAddThree.class).putExtra("id", "0").putExtra("name", "家");
		SensorAddThree three = Robolectric.buildActivity(SensorAddThree.class, intent).setup().get();
		toast(three.getString(R.string.shome_server_internet_error));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With no room loaded, done refuses and asks for a room first.
		three.findViewById(R.id.shome_sensor_add_three_done).performClick();
		assertTrue(ShadowToast.showedToast("请先添加房间"));
		// Step two with the same intent also fails to pair, and the test waits for its progress
		// dialog to close.
		SensorAddTwo two = Robolectric.buildActivity(SensorAddTwo.class, intent).setup().get();
		two.findViewById(R.id.shome_sensor_add_next).performClick();
		StandIn.until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void placeWithoutGatewayHasNoSensorTypes() throws Exception {
		String[] ids = GatewayTypeQuerySettingTest.place("13800080006", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SensorAdd.class).putExtra("id", ids[0]).putExtra("name", "家");
		SensorAdd add = Robolectric.buildActivity(SensorAdd.class, intent).setup().get();
		// The place was made without a gateway, so the gateway list shows its empty toast; the
		// title button still leads to the scan screen.
		toast("无网关信息");
		add.findViewById(R.id.shome_title_right).performClick();
		SensorScanCapture scan = next(add, SensorScanCapture.class);
		answerCamera(scan, "S13800080006");
		SensorAddOne one = next(scan, SensorAddOne.class);
		assertTrue(ShadowToast.showedToast("没有传感器所属网关信息"));
		// With no owning gateway, step one hides its type list.
		assertEquals(View.INVISIBLE, one.findViewById(R.id.shome_sensor_add_list).getVisibility());
	}

	@Test
	public void cancelledOrUnreadablePictureEndsTheScan() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SensorScanCapture.class).putExtra("id", "0")
				.putExtra("name", "家").putExtra("gatewayId", "0");
		// A cancel, and an OK carrying a blank 160x160 bitmap with no QR code, must both end the
		// same way: a not-recognised toast and a finished scan screen.
		for (int result : new int[] { Activity.RESULT_CANCELED, Activity.RESULT_OK }) {
			// The toasts are reset on each pass, so the latest toast comes from this pass.
			ShadowToast.reset();
			SensorScanCapture scan = Robolectric.buildActivity(SensorScanCapture.class, intent).setup().get();
			Bitmap blank = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
			shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, result,
					new Intent().putExtra("data", blank));
			assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
			assertTrue(scan.isFinishing());
			// The queued started activity is still the camera capture, so no next step was opened.
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(scan).getNextStartedActivity().getAction());
		}
	}
}
