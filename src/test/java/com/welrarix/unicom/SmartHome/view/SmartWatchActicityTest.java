/*
 * Drives the watch care screens under Robolectric: the watch list (SmartWatchActicity), the add
 * and edit screen (SmartWatchDeatail), the QR capture screen and WebMapActivity. Each test logs in
 * with its own phone number through StandIn.login and seeds watches through the
 * SmartDeviceManageSrv from ServiceUtils.getBO. It opens the list, then drives touches, popups and
 * activity results by hand, passing each child screen's result code and intent back to the screen
 * that started it. Loading is awaited by waiting for the latest dialog to close. Checks compare
 * list rows with the records the service returns for that phone number.
 */
package com.welrarix.unicom.SmartHome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elterix.home.boco.SmartDeviceManageSrv;
import com.elterix.home.entity.SmartDevice;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.StandIn;
import com.welrarix.unicom.SmartHome.wheelview.view.DatePicker;
import com.welrarix.unicom.SmartHome.wheelview.view.TimeWheelUI;
import com.welrarix.unicom.SmartHome.wheelview.view.WheelView;

/** The care screens (watch list, add/edit a watch, the map page) against the home server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the head image view decodes the cropped file
public class SmartWatchActicityTest {

	@Test
	public void listsTheWatchesAndRefreshesOnPull() throws Exception {
		// Each test uses a separate phone number, and the service is always queried by that
		// number.
		StandIn.login("13800120001");
		seed("13800120001", "Anna");
		final SmartWatchActicity screen = open();
		assertEquals("Anna", ((TextView) row(screen, 0).findViewById(R.id.watch_name)).getText().toString());
		// Bert is added after the list has loaded, so only a pull shows him.
		seed("13800120001", "Bert");
		pull(screen);
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				// Two watches plus one header row; the row helper counts positions without the
				// header.
				return ((ListView) screen.findViewById(R.id.shome_smartwatch)).getAdapter().getCount() == 2 + 1;
			}
		});
		assertEquals("Bert", ((TextView) row(screen, 1).findViewById(R.id.watch_name)).getText().toString());
	}

	@Test
	public void editModeDeletesASwipedWatch() throws Exception {
		StandIn.login("13800120002");
		seed("13800120002", "Carl");
		seed("13800120002", "Dora");
		SmartWatchActicity screen = open();
		// The title's right button switches to edit mode, which relabels it 完成 and shows an edit
		// icon on each row.
		screen.findViewById(R.id.shome_title_right).performClick();
		assertEquals("完成", ((TextView) screen.findViewById(R.id.shome_title_right_text)).getText().toString());
		assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.smartwatch_edit_img).getVisibility());
		View carl = row(screen, 0);
		// Dragging from x 400 to x 200 is a leftward swipe, which reveals the row's delete button.
		touch(carl, 400, 200);
		View delete = carl.findViewById(R.id.watch_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		waitForDialog();
		// Delete must remove the record from the service as well as the row, leaving Dora as the
		// only watch.
		List<SmartDevice> left = ServiceUtils.getBO(SmartDeviceManageSrv.class).queryUserSmartDevice("13800120002").getData();
		assertEquals(1, left.size());
		assertEquals("Dora", left.get(0).getDeviceUserName());
		assertEquals("Dora", ((TextView) row(screen, 0).findViewById(R.id.watch_name)).getText().toString());
	}

	@Test
	public void failedListAndDeleteRequestsToastTheNetworkError() throws Exception {
		StandIn.login("13800120008");
		seed("13800120008", "Ida");
		SmartWatchActicity screen = open();
		// Switching the network off after the first load makes the pull and the delete both fail.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pull(screen);
		waitForDialog();
		assertEquals(screen.getString(R.string.shome_server_internet_error), ShadowToast.getTextOfLatestToast());
		// Clears the toast record so the next check can only match a toast the delete raised.
		ShadowToast.reset();
		screen.findViewById(R.id.shome_title_right).performClick();
		View row = row(screen, 0);
		touch(row, 400, 200);
		row.findViewById(R.id.watch_delete).performClick();
		waitForDialog();
		assertEquals(screen.getString(R.string.shome_server_internet_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editAndAReturnFromAddWorkAfterAFailedFirstLoad() throws Exception {
		StandIn.login("13800120009");
		// The network is off before the screen opens, so the first load of the list fails.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SmartWatchActicity screen = open();
		screen.findViewById(R.id.shome_title_right).performClick();
		screen.findViewById(R.id.add_watch_btn).performClick();
		// Cancelling the add screen puts the title back from edit mode to 编辑.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("编辑", ((TextView) screen.findViewById(R.id.shome_title_right_text)).getText().toString());
	}

	@Test
	public void tapOpensTheWatchMapWithTheAuthCode() throws Exception {
		StandIn.login("13800120003");
		SmartDevice device = seed("13800120003", "Emil");
		final SmartWatchActicity screen = open();
		// Down and up at the same x is a tap, not a swipe; outside edit mode it opens the map.
		touch(row(screen, 0), 100, 100);
		// The map is started asynchronously, after the auth code arrives, so the test waits for a
		// started activity.
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebMapActivity.class.getName(), started.getComponent().getClassName());
		String link = started.getStringExtra("html");
		// The html extra is the watch's H5 link with "&authcode=" and a code appended.
		assertTrue(link, link.startsWith(device.getH5Link() + "&authcode="));
		WebMapActivity map = Robolectric.buildActivity(WebMapActivity.class, started).setup().get();
		assertEquals(link, shadowOf((WebView) map.findViewById(R.id.shome_show_web)).getLastLoadedUrl());
		// The part of the link from "/watch/" on is fetched from StandIn, and the page names the
		// seeded watch.
		assertTrue(StandIn.get(link.substring(link.indexOf("/watch/"))).contains("Emil"));
	}

	@Test
	public void addsAWatchWithScannedSerialPickedPhotoAndBirthDate() throws Exception {
		StandIn.login("13800120004");
		final SmartWatchActicity screen = open();
		screen.findViewById(R.id.add_watch_btn).performClick();
		IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
		final SmartWatchDeatail detail = Robolectric.buildActivity(SmartWatchDeatail.class, add.intent).setup().get();
		((EditText) detail.findViewById(R.id.watch_vender_txt)).setText("Wel");
		((EditText) detail.findViewById(R.id.watch_username_txt)).setText("Finn");
		((EditText) detail.findViewById(R.id.watch_tellnumber_txt)).setText("13900120004");
		detail.findViewById(R.id.watch_babysex_ll).performClick();
		ListView sexes = (ListView) popup().getContentView().findViewById(R.id.watch_select_list);
		// List item 1 of the sex popup is stored as sex 0.
		sexes.performItemClick(sexes.getAdapter().getView(1, null, sexes), 1, 1);
		// the serial: the capture screen takes a picture of the watch's QR code
		detail.findViewById(R.id.watch_serailnumber_ll).performClick();
		IntentForResult scan = shadowOf(detail).getNextStartedActivityForResult();
		Activity capture = Robolectric.buildActivity(ShomeWatchCaptureActivity.class, scan.intent).setup().get();
		// The capture screen asks for a camera picture, and the test answers with a bitmap of the
		// QR code.
		IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
		shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", GatewayActivityTest.qr("WATCH-120004")));
		// A readable code makes the capture screen finish; its result is forwarded by hand so the
		// serial field fills.
		assertTrue(capture.isFinishing());
		shadowOf(detail).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("WATCH-120004", ((EditText) detail.findViewById(R.id.watch_serailnumber_txt)).getText().toString());
		// the birth date from the wheels
		detail.findViewById(R.id.watch_birth_ll).performClick();
		View wheels = popup().getContentView();
		// The picked minute comes through and the seconds are always written as 00.
		turn(wheels, 2012, 5, 9, 7, 30);
		wheels.findViewById(R.id.commonui_wheelview_confirmbutton).performClick();
		assertEquals("2012-05-09 07:30:00", ((TextView) detail.findViewById(R.id.watch_brith_txt)).getText().toString());
		// the photo: the gallery gives a picture, the crop program writes the cropped PNG where asked
		ShadowEnvironment.setExternalStorageState("mounted");
		detail.findViewById(R.id.watch_head_portrait_ll).performClick();
		popup().getContentView().findViewById(R.id.tv_img_store).performClick();
		IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
		// The crop request reuses the picked image's Uri as its data.
		assertEquals("content://media/external/images/media/7", crop.intent.getData().toString());
		File cropped = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		// No crop program runs here, so the test writes a 128x128 PNG to the output Uri itself;
		// native graphics mode lets the head image view decode it.
		ImageIO.write(new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB), "png", cropped);
		shadowOf(detail).receiveResult(crop.intent, Activity.RESULT_OK, null);

		// On the add screen, saving is done through the title's right text.
		detail.findViewById(R.id.shome_title_right_text).performClick();
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		// A successful save finishes the screen with result "yes", which is then forwarded to the
		// list so it reloads.
		assertEquals("yes", shadowOf(detail).getResultIntent().getStringExtra("result"));
		shadowOf(screen).receiveResult(add.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitForDialog();
		assertEquals("Finn", ((TextView) row(screen, 0).findViewById(R.id.watch_name)).getText().toString());
		SmartDevice stored = ServiceUtils.getBO(SmartDeviceManageSrv.class).queryUserSmartDevice("13800120004").getData().get(0);
		// The fields are stored as typed or scanned, and the sex picked from item 1 is stored as
		// 0.
		assertEquals("Wel WATCH-120004 13900120004 0", stored.getDeviceManu() + " " + stored.getSerialNo() + " "
				+ stored.getDeviceTeleNum() + " " + stored.getSex());
		assertEquals("2012-05-09 07:30:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(stored.getBirthday()));
		// The cropped file is uploaded and its stored URL ends with the file's name; the same path
		// then serves non-empty content.
		assertEquals("http://upload.example/file/testlog/" + cropped.getName(), stored.getPhoto());
		assertFalse(StandIn.get("/file/testlog/" + cropped.getName()).isEmpty());
	}

	@Test
	public void editsAWatchAndTheListShowsTheChange() throws Exception {
		SmartWatchActicity screen = openForEdit("13800120005", "Gina");
		IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
		final SmartWatchDeatail detail = Robolectric.buildActivity(SmartWatchDeatail.class, edit.intent).setup().get();
		// In edit mode the screen labels its title button 保存.
		assertEquals("保存", ((TextView) detail.findViewById(R.id.shome_title_right_text)).getText().toString());
		((EditText) detail.findViewById(R.id.watch_username_txt)).setText("Gisela");
		detail.findViewById(R.id.shome_title_right_text).performClick();
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		// The edit result is forwarded so the list reloads and shows the new name.
		shadowOf(screen).receiveResult(edit.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitForDialog();
		assertEquals("Gisela", ((TextView) row(screen, 0).findViewById(R.id.watch_name)).getText().toString());
	}

	@Test
	public void saveSendsNothingWhenUnchangedAndNamesAnEmptyField() throws Exception {
		SmartWatchActicity screen = openForEdit("13800120006", "Hugo");
		SmartWatchDeatail detail = Robolectric.buildActivity(SmartWatchDeatail.class,
				shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
		// The newest dialog so far; if the same dialog is still the latest after a save, no
		// request dialog was opened.
		Dialog before = ShadowDialog.getLatestDialog();
		// A save with no changed field sends nothing and keeps the screen open.
		detail.findViewById(R.id.shome_title_right_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, ShadowDialog.getLatestDialog());
		assertFalse(detail.isFinishing());
		((EditText) detail.findViewById(R.id.watch_tellnumber_txt)).setText("");
		detail.findViewById(R.id.shome_title_right_text).performClick();
		// An empty field is named in the toast, and no request is made.
		assertEquals("手表电话号码 不能为空", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void birthDateTextRoundTripsThroughTheWheels() throws Exception {
		StandIn.login("13800120007");
		// Type "1" opens the screen in add mode, so the birth field starts with the screen's
		// default date.
		Intent add = new Intent(RuntimeEnvironment.getApplication(), SmartWatchDeatail.class).putExtra("type", "1");
		SmartWatchDeatail detail = Robolectric.buildActivity(SmartWatchDeatail.class, add).setup().get();
		TextView birth = (TextView) detail.findViewById(R.id.watch_brith_txt);
		String yesterday = birth.getText().toString();
		detail.findViewById(R.id.watch_birth_ll).performClick();
		popup().getContentView().findViewById(R.id.commonui_wheelview_confirmbutton).performClick();
		// Confirming without turning a wheel keeps the date but zeroes the seconds; the first 17
		// characters are "yyyy-MM-dd HH:mm:".
		assertEquals(yesterday.substring(0, 17) + "00", birth.getText().toString());

		detail.findViewById(R.id.watch_birth_ll).performClick();
		View wheels = popup().getContentView();
		// February 29 of the leap year 2012 is accepted.
		turn(wheels, 2012, 2, 29, 0, 5);
		wheels.findViewById(R.id.commonui_wheelview_confirmbutton).performClick();
		assertEquals("2012-02-29 00:05:00", birth.getText().toString());
		// the text comes back into the wheels; a turn that is cancelled changes nothing
		detail.findViewById(R.id.watch_birth_ll).performClick();
		wheels = popup().getContentView();
		turn(wheels, 2013, 12, 31, 23, 59);
		// Cancelling drops the turned wheels; reopening reads the field's text back into the
		// wheels, so confirming keeps 2012-02-29 00:05:00.
		wheels.findViewById(R.id.commonui_wheelview_cancelbutton).performClick();
		detail.findViewById(R.id.watch_birth_ll).performClick();
		popup().getContentView().findViewById(R.id.commonui_wheelview_confirmbutton).performClick();
		assertEquals("2012-02-29 00:05:00", birth.getText().toString());
	}

	@Test
	public void cancelledCropAddsTheWatchWithoutAPhoto() throws Exception {
		StandIn.login("13800120010");
		Intent add = new Intent(RuntimeEnvironment.getApplication(), SmartWatchDeatail.class).putExtra("type", "1");
		final SmartWatchDeatail detail = Robolectric.buildActivity(SmartWatchDeatail.class, add).setup().get();
		((EditText) detail.findViewById(R.id.watch_username_txt)).setText("Jana");
		ShadowEnvironment.setExternalStorageState("mounted");
		detail.findViewById(R.id.watch_head_portrait_ll).performClick();
		popup().getContentView().findViewById(R.id.tv_img_store).performClick();
		IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		// The crop is cancelled, so no photo file is made.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		detail.findViewById(R.id.shome_title_right_text).performClick();
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		// Without a cropped photo the watch is stored with photo "blank".
		assertEquals("blank", ServiceUtils.getBO(SmartDeviceManageSrv.class).queryUserSmartDevice("13800120010").getData().get(0).getPhoto());
	}

	@Test
	public void dateWheelsStartAtNowWithoutABirthdayAndAfter2014() throws Exception {
		StandIn.login("13800120011");
		SmartDevice device = new SmartDevice();
		device.setSex(0);
		// Type "2" opens an existing device in edit mode; this device has no birthday.
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), SmartWatchDeatail.class).putExtra("type", "2").putExtra("device", device);
		SmartWatchDeatail detail = Robolectric.buildActivity(SmartWatchDeatail.class, edit).setup().get();
		detail.findViewById(R.id.watch_birth_ll).performClick();
		// With no birthday the wheels start at the current date, so the confirmed text begins with
		// this year.
		popup().getContentView().findViewById(R.id.commonui_wheelview_confirmbutton).performClick();
		String year = new SimpleDateFormat("yyyy").format(new Date());
		assertTrue(((TextView) detail.findViewById(R.id.watch_brith_txt)).getText().toString().startsWith(year + "-"));
		DatePicker picker = new DatePicker(detail, new Date());
		LinearLayout wheels = (LinearLayout) picker.getContentView().findViewById(R.id.commonui_wheelview_container);
		// The year wheel of a DatePicker counts from 1990, unlike the TimeWheelUI wheels that
		// turn() offsets from 1900.
		assertEquals(Integer.parseInt(year) - 1990, ((WheelView) wheels.getChildAt(0)).getCurrentItem());
	}

	/** Logs in, seeds one watch, opens the list, switches to edit mode and taps the watch. */
	private static SmartWatchActicity openForEdit(String phone, String name) throws Exception {
		StandIn.login(phone);
		seed(phone, name);
		SmartWatchActicity screen = open();
		screen.findViewById(R.id.shome_title_right).performClick();
		// In edit mode a tap opens the watch for editing, and that start is left queued for the
		// caller to take.
		touch(row(screen, 0), 100, 100);
		return screen;
	}

	private static SmartWatchActicity open() throws Exception {
		SmartWatchActicity screen = Robolectric.buildActivity(SmartWatchActicity.class).setup().get();
		// Opening loads the list behind a progress dialog; rows are read only after it closes.
		waitForDialog();
		// Drains every activity started while the screen opened, so later checks see only
		// activities the test itself causes.
		while (shadowOf(screen).getNextStartedActivity() != null) {
			// the screens the login opened
		}
		return screen;
	}

	private static void waitForDialog() throws Exception {
		StandIn.until(new Callable<Boolean>() {
			public Boolean call() {
				// Relies on at least one dialog having been shown; it passes once the newest one
				// is no longer showing.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	private static SmartDevice seed(String phone, String name) throws Exception {
		SmartDevice device = new SmartDevice();
		device.setDeviceManu("Wel");
		device.setDeviceUserName(name);
		device.setSex(1);
		device.setSerialNo("SN-" + name);
		device.setDeviceTeleNum("13900000000");
		device.setType(1);
		// Every seeded watch has the same fixed birthday, photo "blank" and a serial of "SN-" plus
		// the name.
		device.setBirthday(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2010-03-07 08:05:00"));
		device.setPhoto("blank");
		// Returns the device as the service stored it, so tests can read service-set fields such
		// as its H5 link.
		return ServiceUtils.getBO(SmartDeviceManageSrv.class).addUserSmartDevice(phone, device).getData();
	}

	private static View row(SmartWatchActicity screen, int position) {
		// Lets pending layout and adapter updates run before reading child views.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) screen.findViewById(R.id.shome_smartwatch);
		// getChildAt counts only laid-out children, so the index adds the header rows and
		// subtracts the first visible position; e.g. position 0 with one header and nothing
		// scrolled is child 1.
		View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		// Fails fast if the row is not on screen.
		assertNotNull(row);
		return row;
	}

	private static void pull(SmartWatchActicity screen) {
		ListView list = (ListView) screen.findViewById(R.id.shome_smartwatch);
		// A short move to y 10 comes before the long move to 400, then the finger lifts at 400.
		for (int[] event : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 10 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, event[0], 50, event[1], 0));
		}
	}

	private static void touch(View row, float downX, float upX) {
		// Down and up share y 10, so only the x difference decides between a tap and a horizontal
		// swipe.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, upX, 10, 0));
	}

	private static PopupWindow popup() {
		// The last popup shown anywhere in the app, so it must be read right after the click that
		// opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Turns the year, month, day, hour and minute wheels of the picker. */
	private static void turn(View picker, int year, int month, int day, int hour, int minute) {
		TimeWheelUI wheels = (TimeWheelUI) picker.findViewById(R.id.commonui_wheelview_timewheelview);
		// The wheels are zero-based: year from 1900, month and day less one, hour and minute as
		// given; e.g. 2012, 5, 9 gives 112, 4, 8.
		int[] items = { year - 1900, month - 1, day - 1, hour, minute };
		for (int i = 0; i < items.length; i++) {
			((WheelView) wheels.getChildAt(i)).setCurrentItem(items[i]);
		}
	}
}
