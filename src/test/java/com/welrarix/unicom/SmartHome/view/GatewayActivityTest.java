/*
 * Drives the gateway screens one after another under Robolectric. Helpers first create the data
 * (login, place, gateway, sensor) through StandIn requests and SHomeApi calls. Each step then
 * opens a screen from the Intent the previous screen started. next pops that Intent, polling
 * through StandIn.until, and open checks that it names the expected class before building it, so a
 * wrong route fails at the step that took it. The scan screen's camera result is a Bitmap drawn
 * from a ZXing QR matrix of a serial number. Later steps read state that earlier ones left, such
 * as a gateway added or renamed, so their order matters.
 */
package com.welrarix.unicom.SmartHome.view;

import static com.welrarix.unicom.SmartHome.view.InformationActivityTest.answer;
import static com.welrarix.unicom.SmartHome.view.InformationActivityTest.clickInRow;
import static com.welrarix.unicom.SmartHome.view.InformationActivityTest.confirm;
import static com.welrarix.unicom.SmartHome.view.InformationActivityTest.dialogName;
import static com.welrarix.unicom.SmartHome.view.InformationActivityTest.into;
import static com.welrarix.unicom.SmartHome.view.InformationActivityTest.names;
import static com.welrarix.unicom.SmartHome.view.InformationActivityTest.place;
import static com.welrarix.unicom.SmartHome.view.InformationActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.StandIn;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.elterix.home.boco.json.GatewaySaveStatusInfo;

/** Gateways: the list, the add-gateway guide from a scanned QR picture, a gateway's sensors, the local settings screens. */
@RunWith(RobolectricTestRunner.class)
public class GatewayActivityTest {

	/** Logs in; the home screen the login opens is left out of the screens checked here. */
	static void login(String phone) throws Exception {
		// Only the login itself is needed; the popped Intent is dropped without being opened, so
		// no home screen is built by these tests.
		shadowOf(StandIn.login(phone)).getNextStartedActivity();
	}

	/** A gateway that has come online and been added to the place through the app's API; its id. */
	static String gateway(String placeId, String serialno) throws Exception {
		// Sent before addGateway: scanRoutesByTheAddGatewayReply shows that a serial which skipped
		// this request is answered differently and routed to guide step one.
		StandIn.get("/standin/gateway?serialno=" + serialno);
		// One-slot holder: into(reply) builds the callback that stores the reply here, and
		// answer(reply) yields what was stored; sensor() and the deletion in the pull test use the
		// same pattern.
		Object[] reply = new Object[1];
		// A bare Activity is set up only to give the API call a context; none of the app's screens
		// is involved.
		SHomeApi.addGateway(Robolectric.setupActivity(Activity.class), into(reply), serialno, placeId);
		// The id comes from the add reply, not from any screen; tests pass it on as the
		// "gatewayId" or "gatewayid" extra.
		return ((GatewaySaveStatusInfo) answer(reply)).getGatewayId();
	}

	/** A door sensor that has joined and been paired with the gateway. */
	static void sensor(String gatewayId, String serialno) throws Exception {
		StandIn.get("/standin/sensor?typeno=1&serialno=" + serialno);
		Object[] reply = new Object[1];
		// gatewayId is the one gateway() returned, so the gateway has to be added to a place
		// before its sensor.
		SHomeApi.addSensor(Robolectric.setupActivity(Activity.class), into(reply), gatewayId, serialno);
		answer(reply);
	}

	/** The camera's picture of a QR code holding text. */
	static Bitmap qr(String text) throws Exception {
		// The module matrix and the bitmap share the 120 by 120 size, so every (x, y) visited
		// below is in range for both: 14,400 pixels, each black where the matrix bit is set and
		// white elsewhere.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
		Bitmap picture = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 120; y++) {
				// BitMatrix.get and setPixel both take the column first, so the picture is not
				// transposed.
				picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return picture;
	}

	/** The screen opened for the place, as the app's screens open it. */
	static Intent screen(String placeId, Class<?> screen) {
		// Every screen opened this way gets the same fixed "name" extra; tests assert only on the
		// "id" extra, which carries the place id the screens pass along.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", placeId).putExtra("name", "我的家");
	}

	/** The next screen the activity opens (waiting for its request to answer). */
	static Intent next(Activity activity) throws Exception {
		// An array slot is used because the lambda below may only capture effectively final
		// locals, yet it must hand out the Intent it found.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the Intent from the queue, so the condition stores it in
		// the same step; checking and then popping again would lose it.
		StandIn.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Builds the screen through setup(), which runs it up to resumed and visible, after checking
	 * the Intent's target.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// buildActivity builds the class it is given whatever the Intent names, so this check is
		// what makes a wrong route fail.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The scan screen, opened for the place, whose camera answers with the picture. */
	static GatewayScanCapture scan(String placeId, int resultCode, Bitmap picture) {
		// Opening the scan screen starts the camera for a result at once; that part needs no
		// login, as cancelledOrUnreadablePictureEndsTheScan shows.
		GatewayScanCapture scan = open(GatewayScanCapture.class, screen(placeId, GatewayScanCapture.class));
		Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
		// The camera request is also recorded as a plain started activity; popping it here makes a
		// later next(scan) return the screen chosen from the picture rather than the camera
		// request.
		shadowOf(scan).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture travels under "data", the extra in which an image-capture result carries its
		// small Bitmap; a cancelled result still gets the extra, here holding null.
		shadowOf(scan).receiveResult(camera, resultCode, new Intent().putExtra("data", picture));
		return scan;
	}

	/** Waits for the dialog with this message and presses its button (the confirm one if it has two). */
	static void answerDialog(String message) throws Exception {
		// The condition holds only once the latest dialog is showing with exactly this message;
		// the null checks cover the cases of no dialog yet and a latest dialog that lacks the
		// message view.
		StandIn.until(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.shome_dialog_message);
			return text != null && dialog.isShowing() && message.equals(text.getText().toString());
		});
		// A dialog shows either the single button or the two-button pair, and when the single one
		// is not shown the confirm (send) button is pressed instead; the single-button view is
		// looked up in every case, so any dialog that reaches here must contain it.
		View single = ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_single_cancel);
		(single.isShown() ? single : ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_control_send)).performClick();
	}

	/** Pulls the list down past its header and lets go: the header shows a refresh until its reply ends it. */
	static void pull(ListView list) {
		// Each pair is an action and a y position: press at 0, drag to 400, release at 400, all at
		// x 0 and time 0, fed straight to onTouchEvent.
		for (int[] move : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, move[0], 0, move[1], 0));
		}
		// Checked right after the release, so the header must already be open before any reply
		// could end the refresh.
		assertTrue(pulled(list));
	}

	static boolean pulled(ListView list) {
		// A layout height above 0 means the header at position 0 is open, so this turns false once
		// the refresh has closed it.
		return list.getAdapter().getView(0, null, list).getLayoutParams().height > 0;
	}

	static void noNetwork() {
		// From here on in the test the app sees no active network; the retry-screen and
		// refresh-ending steps run after this call.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * The whole add guide for a gateway that is online but in no place: the scan leads to the
	 * found-new step, saving leads to naming, and done reopens the list showing the chosen name.
	 */
	@Test
	public void newGatewayIsAddedFromItsQrCodeThenNamed() throws Exception {
		login("13800070004");
		String placeId = place("我的家");
		// Online but not yet added to any place, which is the case that routes the scan to
		// GatewayAddTwoNew.
		StandIn.get("/standin/gateway?serialno=GW70004");
		GatewayActivity list = open(GatewayActivity.class, screen(placeId, GatewayActivity.class));
		list.findViewById(R.id.shome_title_right).performClick();
		Intent scanning = next(list);
		assertEquals(placeId, scanning.getStringExtra("id"));
		// The list closes itself when it starts the scan, so the guide's last step opens a fresh
		// list.
		assertTrue(list.isFinishing());

		Intent step = next(scan(placeId, Activity.RESULT_OK, qr("GW70004")));
		assertEquals("GW70004", step.getStringExtra("serialno"));
		GatewayAddTwoNew found = open(GatewayAddTwoNew.class, step);
		found.findViewById(R.id.shome_gateway_add_save).performClick();
		GatewayAddThree naming = open(GatewayAddThree.class, next(found));
		EditText name = (EditText) naming.findViewById(R.id.shome_gateway_add_name);
		// The proposed name begins with the place name that both place() and screen() used, and is
		// replaced before saving.
		assertEquals("我的家的网关", name.getText().toString());
		name.setText("客厅网关");
		naming.findViewById(R.id.shome_gateway_add_done).performClick();

		// A freshly opened list shows the typed name, so the done step stored it rather than only
		// showing it.
		GatewayActivity back = open(GatewayActivity.class, next(naming));
		shows((ListView) back.findViewById(R.id.shome_gateway_list), R.id.shome_gateway_item_name, "客厅网关");
	}

	/**
	 * The first account adds GW70005 to its own place; a second account then scans it, lands on
	 * GatewayAddTwoOld, which names the owner by phone, and must give the owner's password.
	 */
	@Test
	public void gatewayOwnedByAnotherAccountIsSharedWithTheOwnersPassword() throws Exception {
		login("13800070005");
		gateway(place("主人家"), "GW70005");
		login("13800070006");
		String placeId = place("我的家");

		GatewayAddTwoOld share = open(GatewayAddTwoOld.class, next(scan(placeId, Activity.RESULT_OK, qr("GW70005"))));
		assertTrue(((TextView) share.findViewById(R.id.shome_gateway_add_content)).getText().toString().contains("13800070005"));
		EditText password = (EditText) share.findViewById(R.id.shome_gateway_add_password);
		password.setText("12345");
		share.findViewById(R.id.shome_gateway_add_send).performClick();
		// A five-character password fails on the field itself with the length error, and no dialog
		// is showing, so nothing was sent.
		assertEquals(share.getString(R.string.shome_my_change_password_length_invalid), password.getError().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Six characters pass the length check, but the share refuses this one with the add-error
		// dialog, while 123456 succeeds.
		password.setText("654321");
		share.findViewById(R.id.shome_gateway_add_send).performClick();
		answerDialog(share.getString(R.string.shome_gateway_add_error));
		password.setText("123456");
		share.findViewById(R.id.shome_gateway_add_send).performClick();
		answerDialog("分享成功");
		// After the success dialog the screen opens the gateway list, which now shows the shared
		// serial for the second account.
		GatewayActivity list = open(GatewayActivity.class, next(share));
		shows((ListView) list.findViewById(R.id.shome_gateway_list), R.id.shome_gateway_item_number, "GW70005");
	}

	/**
	 * Four scan outcomes, each set up by what StandIn knows of the serial and the place: a serial
	 * that never came online, a bad place id, a refused bind and no network.
	 */
	@Test
	public void scanRoutesByTheAddGatewayReply() throws Exception {
		login("13800070007");
		String placeId = place("我的家");
		// a serial no gateway has come online with: back to guide step one, whose exit leads to the list
		GatewayAddOne one = open(GatewayAddOne.class, next(scan(placeId, Activity.RESULT_OK, qr("GW70007"))));
		one.findViewById(R.id.shome_gateway_add_exit).performClick();
		assertEquals(placeId, open(GatewayActivity.class, next(one)).getIntent().getStringExtra("id"));
		// any other code: bind to a typed account
		StandIn.get("/standin/gateway?serialno=GW70008");
		// The made-up place id is what makes this add fail; the serial itself was brought online
		// just above.
		Intent failed = next(scan("no-such-place", Activity.RESULT_OK, qr("GW70008")));
		GatewayAddTwoFailed bind = open(GatewayAddTwoFailed.class, failed);
		bind.findViewById(R.id.shome_gateway_add_ok).performClick();
		open(GatewayAddThree.class, next(bind));
		// a bind the server refuses: back to the place's gateway list
		GatewayAddTwoNew refused = open(GatewayAddTwoNew.class, screen(placeId, GatewayAddTwoNew.class).putExtra("serialno", "GW70099"));
		refused.findViewById(R.id.shome_gateway_add_save).performClick();
		// Refused, the screen routes on with the place id kept in the "id" extra that the list
		// reads.
		assertEquals(placeId, next(refused).getStringExtra("id"));
		// no answer: the retry screen
		noNetwork();
		// The picture is still decoded, since the retry screen receives the serial; only the add
		// request fails without a network.
		Intent retry = next(scan(placeId, Activity.RESULT_OK, qr("GW70008")));
		assertEquals("GW70008", open(GatewayAddTwoFoundError.class, retry).getIntent().getStringExtra("serialno"));
	}

	/**
	 * Neither a cancelled camera nor a blank picture (a new ARGB bitmap has only transparent
	 * pixels, so it holds no QR code) gets past the scan screen: it finishes with the
	 * not-recognised toast and opens nothing.
	 */
	@Test
	public void cancelledOrUnreadablePictureEndsTheScan() throws Exception {
		for (GatewayScanCapture scan : new GatewayScanCapture[] { scan("p", Activity.RESULT_CANCELED, null),
				scan("p", Activity.RESULT_OK, Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)) }) {
			assertTrue(scan.isFinishing());
			assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
			// scan() already popped the camera Intent, so any Intent here would be a screen opened
			// after the picture.
			assertNull(shadowOf(scan).getNextStartedActivity());
		}
	}

	/**
	 * Two gateways in one place, the first with one sensor; rows are addressed from position 1
	 * because position 0 is the pull header.
	 */
	@Test
	public void gatewayListShowsRenamesDeletesAndOpensSensorsAndSensorScan() throws Exception {
		login("13800070009");
		String placeId = place("我的家");
		String gatewayId = gateway(placeId, "GW70009");
		sensor(gatewayId, "SN70009");
		gateway(placeId, "GW70010");
		GatewayActivity gateways = open(GatewayActivity.class, screen(placeId, GatewayActivity.class));
		ListView list = (ListView) gateways.findViewById(R.id.shome_gateway_list);
		shows(list, R.id.shome_gateway_item_number, "GW70009,GW70010");
		// Sensor counts per row in list order: one for GW70009 and none for GW70010.
		assertEquals("1,0", names(list, R.id.shome_gateway_item_sensor));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.shome_gateway_item_online).getVisibility());

		clickInRow(list, 1, R.id.shome_gateway_item_name);
		// A gateway added through the API with no name shows the default name in the rename
		// dialog.
		assertEquals("我的网关", dialogName());
		confirm("客厅网关");
		// The renamed row comes first and the unnamed one second, in the same order as the
		// serials.
		shows(list, R.id.shome_gateway_item_name, "客厅网关,我的网关");
		// Row 2 is GW70010; after confirming, only GW70009 remains.
		clickInRow(list, 2, R.id.shome_gateway_item_remove);
		confirm(null);
		shows(list, R.id.shome_gateway_item_number, "GW70009");

		clickInRow(list, 1, R.id.shome_gateway_item_add);
		Intent sensorScan = next(gateways);
		assertEquals(SensorScanCapture.class.getName(), sensorScan.getComponent().getClassName());
		// The add button passes the gateway as "gatewayId", while the row click below uses
		// "gatewayid", so the two screens read keys that differ in case.
		assertEquals(gatewayId, sensorScan.getStringExtra("gatewayId"));
		// Position 1 and id 1: the same row that the add button was in.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent sensors = next(gateways);
		assertEquals(GatewaySensorList.class.getName(), sensors.getComponent().getClassName());
		assertEquals(gatewayId, sensors.getStringExtra("gatewayid"));

		// A fresh list still shows the new name, so the rename was stored and not only drawn.
		GatewayActivity again = open(GatewayActivity.class, screen(placeId, GatewayActivity.class));
		shows((ListView) again.findViewById(R.id.shome_gateway_list), R.id.shome_gateway_item_name, "客厅网关");
	}

	/**
	 * Sensor rows open the matching detail screen, keyed by serial number, and the title button
	 * opens the sensor scan for the same gateway.
	 */
	@Test
	public void gatewaySensorListOpensSensorDetailsAndTheSensorScan() throws Exception {
		login("13800070011");
		String placeId = place("我的家");
		String gatewayId = gateway(placeId, "GW70011");
		sensor(gatewayId, "SN70011");
		GatewaySensorList sensors = open(GatewaySensorList.class, screen(placeId, GatewaySensorList.class).putExtra("gatewayid", gatewayId));
		ListView list = (ListView) sensors.findViewById(R.id.shome_gateway_listview);
		// A count of 2 is the header plus the one sensor, so the sensor sits at position 1.
		StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent detail = next(sensors);
		assertEquals("SN70011", detail.getStringExtra("serialno"));
		DoorSensorDetail door = open(DoorSensorDetail.class, detail);
		// The detail screen shows the serial it was opened with.
		assertEquals("SN70011", ((TextView) door.findViewById(R.id.shome_door_sensor_no)).getText().toString());

		sensors.findViewById(R.id.shome_title_right).performClick();
		Intent scan = next(sensors);
		assertEquals(SensorScanCapture.class.getName(), scan.getComponent().getClassName());
		assertEquals(gatewayId, scan.getStringExtra("gatewayId"));
	}

	/**
	 * Set up with no login, place or Intent, and no StandIn wait is used, so each check follows
	 * its click directly.
	 */
	@Test
	public void gatewaySettingRenamesAndBindsLocally() throws Exception {
		GatewaySetting setting = Robolectric.setupActivity(GatewaySetting.class);
		TextView name = (TextView) setting.findViewById(R.id.shome_gateway_edit_name);
		name.performClick();
		confirm("客厅网关");
		assertEquals("客厅网关", name.getText().toString());
		setting.findViewById(R.id.shome_gateway_edit_add_btn).performClick();
		// Confirming the add dialog starts GatewayBinding, which is handed the name just set.
		confirm(null);

		GatewayBinding binding = open(GatewayBinding.class, shadowOf(setting).getNextStartedActivity());
		TextView bound = (TextView) binding.findViewById(R.id.shome_gateway_binding_name);
		assertEquals("客厅网关", bound.getText().toString());
		bound.performClick();
		confirm("卧室网关");
		assertEquals("卧室网关", bound.getText().toString());
		ListView list = (ListView) binding.findViewById(R.id.shome_gateway_binding_list);
		binding.findViewById(R.id.shome_gateway_binding_add_btn).performClick();
		confirm(null);
		// One add gives 5 rows and a second gives 6, so each confirmed add appends one row.
		assertEquals(5, list.getAdapter().getCount());
		binding.findViewById(R.id.shome_gateway_binding_edit_btn).performClick();
		// Edit mode shows the remove control, checked here on row 4, the last of the 5.
		assertEquals(View.VISIBLE, list.getAdapter().getView(4, null, list).findViewById(R.id.shome_gateway_binding_item_remove).getVisibility());
		binding.findViewById(R.id.shome_gateway_binding_add_btn).performClick();
		confirm(null);
		assertEquals(6, list.getCount());
	}

	/**
	 * The gateway is deleted behind the list's back, and a pull then leaves only the header; with
	 * no network, a pull on either list still closes its header.
	 */
	@Test
	public void pullShowsNoGatewayOnceItIsGoneAndEndsWithoutNetwork() throws Exception {
		login("13800070012");
		String placeId = place("我的家");
		String gatewayId = gateway(placeId, "GW70012");
		sensor(gatewayId, "SN70012");
		ListView gateways = (ListView) open(GatewayActivity.class, screen(placeId, GatewayActivity.class)).findViewById(R.id.shome_gateway_list);
		ListView sensors = (ListView) open(GatewaySensorList.class, screen(placeId, GatewaySensorList.class).putExtra("gatewayid", gatewayId))
				.findViewById(R.id.shome_gateway_listview);
		// Each count is the header plus one row, so both lists have loaded before the gateway is
		// deleted.
		StandIn.until(() -> gateways.getCount() == 2 && sensors.getCount() == 2);
		Object[] reply = new Object[1];
		// Deleted straight through the API, so the open list learns of it only through the pull
		// that follows.
		SHomeApi.deteleGateway(Robolectric.setupActivity(Activity.class), into(reply), gatewayId);
		answer(reply);
		pull(gateways);
		// A count of 1 is the header alone: the place has no gateway left.
		StandIn.until(() -> gateways.getCount() == 1);
		noNetwork();
		for (ListView list : new ListView[] { gateways, sensors }) {
			pull(list);
			// pull() has just checked that the header opened; this waits until it closes again
			// with no network.
			StandIn.until(() -> !pulled(list));
		}
	}
}
