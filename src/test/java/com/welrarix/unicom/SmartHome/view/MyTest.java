/*
 * Robolectric tests drive the My settings screens and the screens they lead to. Each screen is
 * built with open, its views are clicked by id, and follow takes the Intent a click started to
 * build the next screen. Most tests log in first with StandIn.login. Outcomes that arrive later,
 * such as toasts, session values and dialogs, are waited for through StandIn.until instead of
 * being asserted at once. Server data that no screen sets up is created through bo, which points
 * ServiceUtils at a given session. State shared between steps lives in the SHomeUserInfo singleton
 * and the activity's Session, so a test that changes it sets it back or logs in again before the
 * next step.
 */
package com.welrarix.unicom.SmartHome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import com.elterix.home.app.GatewayInfo;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.boco.BocoAccountService;
import com.elterix.home.boco.BocoGatewayService;
import com.elterix.home.boco.BocoHomeService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.StandIn;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;
import com.welrarix.unicom.SmartHome.utils.MD5;

@RunWith(RobolectricTestRunner.class)
public class MyTest {

	@Test
	public void myShowsTheRowsOfEachModeAndOpensTheirScreens() throws Exception {
		// The screen shows the logged-in phone number as the account, so each test's own number
		// also tells which login the screen read.
		StandIn.login("13800110001");
		// The extra type=1 gives the account mode: account, password, update and quit rows shown,
		// tab rows hidden. Without the extra, below, the visibility is reversed, except gateway
		// setting, which is hidden in both.
		My account = open(My.class, new Intent().putExtra("type", "1"));
		assertEquals("13800110001", text(account, R.id.shome_textView_my_account));
		assertShown(account, true, R.id.shome_linearLayout_small_title, R.id.shome_my_account, R.id.shome_my_change_password,
				R.id.shome_my_linear_version_update, R.id.shome_my_quit);
		assertShown(account, false, R.id.shome_my_share_manage, R.id.shome_my_news_tips, R.id.shome_my_gateway_setting,
				R.id.shome_my_buy, R.id.shome_my_privacy_policy, R.id.shome_my_function_introduction);
		// Each assertOpens consumes the Intent its click started, so every row is checked against
		// only its own target.
		assertOpens(account, R.id.shome_my_account, MyAccount.class);
		assertOpens(account, R.id.shome_my_change_password, MyChangePassword.class);

		My tab = open(My.class, new Intent());
		assertEquals(tab.getString(R.string.shome_app_name), text(tab, R.id.shome_title_content));
		assertShown(tab, true, R.id.shome_my_share_manage, R.id.shome_my_news_tips, R.id.shome_my_privacy_policy,
				R.id.shome_my_buy, R.id.shome_my_function_introduction);
		assertShown(tab, false, R.id.shome_linearLayout_small_title, R.id.shome_my_account, R.id.shome_my_change_password,
				R.id.shome_my_linear_version_update, R.id.shome_my_quit, R.id.shome_my_gateway_setting);
		assertOpens(tab, R.id.shome_my_share_manage, MyShareManage.class);
		assertOpens(tab, R.id.shome_my_news_tips, MyMessageConfiguration.class);
		assertOpens(tab, R.id.shome_my_buy, DiscoveryActivity.class);
		assertOpens(tab, R.id.shome_my_function_introduction, FunctionIntroductionActivity.class);
		// click returns the screen, so follow can read the Intent the privacy row started.
		MyPrivacyPolicy policy = follow(click(tab, R.id.shome_my_privacy_policy), MyPrivacyPolicy.class);
		assertEquals(policy.getString(R.string.shome_policy_title_text), text(policy, R.id.shome_policy_title));
		// Only a body longer than 20 characters is required, not exact wording.
		assertTrue(text(policy, R.id.shome_policy_content).length() > 20);
	}

	@Test
	public void quitLogsOut() throws Exception {
		StandIn.login("13800110002");
		My my = open(My.class, new Intent().putExtra("type", "1"));
		click(my, R.id.shome_my_quit);
		// Quitting asks first; the dialog's send button confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_control_send).performClick();
		// Confirming clears the session id and the login flag, finishes the screen and starts
		// LoginActivity, which follow checks.
		assertNull(SHomeUserInfo.getInstance().getJsesSionId());
		assertFalse(Session.get(my).isLogin());
		assertTrue(my.isFinishing());
		follow(my, LoginActivity.class);
	}

	@Test
	public void accountSavesNameAndEmailAndLogsOut() throws Exception {
		StandIn.login("13800110003");
		MyAccount account = open(MyAccount.class, new Intent());
		assertEquals("13800110003", text(account, R.id.shome_my_account_phone));
		((EditText) account.findViewById(R.id.shome_my_account_name)).setText("小王");
		((EditText) account.findViewById(R.id.shome_my_account_email)).setText("wang@example.com");
		// The user id is swapped for one the server does not know, so the first save fails with
		// the server's error toast. It is restored so the second save succeeds.
		String userId = SHomeUserInfo.getInstance().getUserId();
		SHomeUserInfo.getInstance().setUserId("no-such-user");
		click(account, R.id.shome_title_right_text);
		untilToast("用户不存在");
		SHomeUserInfo.getInstance().setUserId(userId);
		click(account, R.id.shome_title_right_text);
		untilToast(account.getString(R.string.shome_my_account_save_success));

		// A fresh login and a new screen read the name and email back, so they must have been
		// saved, not just kept in the old fields.
		StandIn.login("13800110003");
		account = open(MyAccount.class, new Intent());
		assertEquals("小王", text(account, R.id.shome_my_account_name));
		assertEquals("wang@example.com", text(account, R.id.shome_my_account_email));
		click(account, R.id.shome_my_account_exit);
		ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_control_send).performClick();
		// account was reassigned above and so is not effectively final; the lambda captures this
		// copy.
		final MyAccount screen = account;
		StandIn.until(() -> screen.isFinishing());
		follow(account, LoginActivity.class);
	}

	@Test
	public void passwordRules() throws Exception {
		StandIn.login("13800110004");
		MyChangePassword screen = open(MyChangePassword.class, new Intent());
		EditText old = (EditText) screen.findViewById(R.id.shome_my_change_password_old);
		// errorOnLeaving sets the text and reports focus lost. An empty field gets the empty
		// error, 5 and 21 characters the length error, and 20 characters none.
		assertEquals(screen.getString(R.string.shome_my_change_password_empty), errorOnLeaving(screen, old, ""));
		assertEquals(screen.getString(R.string.shome_my_change_password_length_invalid), errorOnLeaving(screen, old, "12345"));
		assertEquals(screen.getString(R.string.shome_my_change_password_length_invalid),
				errorOnLeaving(screen, old, "123456789012345678901"));
		assertNull(errorOnLeaving(screen, old, "12345678901234567890"));

		// The refusal checks run in order: empty, too short, new and repeat differ, then wrong old
		// password. Each case passes the earlier checks.
		assertEquals(screen.getString(R.string.shome_my_change_password_empty), refusal(screen, "123456", "", ""));
		assertEquals("密码不能小于6位", refusal(screen, "123456", "12345", "12345"));
		assertEquals(screen.getString(R.string.shome_my_change_password_not_same), refusal(screen, "123456", "1234567", "7654321"));
		// The account was logged in with 123456, so 654321 as old password is refused. refusal
		// reads the dialog right after the click without waiting, so this check happens before any
		// reply arrives.
		assertEquals(screen.getString(R.string.shome_my_change_password_not_right), refusal(screen, "654321", "1234567", "1234567"));
	}

	@Test
	public void changePasswordOnTheServerThenLogInWithIt() throws Exception {
		StandIn.login("13800110005");
		MyChangePassword screen = open(MyChangePassword.class, new Intent());
		fill(screen, "123456", "abcdef", "abcdef");
		click(screen, R.id.shome_my_change_password_update);
		// Success shows as the session's stored password becoming the MD5 hash of the new one.
		StandIn.until(() -> MD5.getHashString("abcdef").equals(Session.get(screen).getPassword()));
		assertEquals(screen.getString(R.string.shome_my_change_password_success),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_message)).getText().toString());
		// Closing the success dialog leads to LoginActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_single_cancel).performClick();
		LoginActivity login = follow(screen, LoginActivity.class);
		// With the session id cleared, the wait below passes only once this login sets a new one.
		SHomeUserInfo.getInstance().setJsesSionId(null);
		((EditText) login.findViewById(R.id.shome_login_account)).setText("13800110005");
		((EditText) login.findViewById(R.id.shome_login_password)).setText("abcdef");
		click(login, R.id.shome_login_btn);
		StandIn.until(() -> SHomeUserInfo.getInstance().getJsesSionId() != null);
	}

	@Test
	public void refusedChangeKeepsTheStoredPassword() throws Exception {
		StandIn.login("13800110006");
		// The server-side password is changed away from 123456 while the session still holds its
		// hash. The screen's own check then passes, and the server refuses the change.
		bo(BocoAccountService.class, null).updatePassword(MD5.getHashString("123456"), MD5.getHashString("elsewhere"),
				SHomeUserInfo.getInstance().getUserId());
		MyChangePassword screen = open(MyChangePassword.class, new Intent());
		fill(screen, "123456", "abcdef", "abcdef");
		click(screen, R.id.shome_my_change_password_update);
		// The refusal comes back as a toast, and the session keeps the old hash.
		untilToast("原密码错误");
		assertEquals(MD5.getHashString("123456"), Session.get(screen).getPassword());
	}

	@Test
	public void shareManageListsSharesAndStopsAndStartsThem() throws Exception {
		// Two accounts are made: owner adds a gateway, and guest shares it using the owner's phone
		// and password. The owner's share list should then show the guest.
		String owner = "13800110007";
		String guest = "13800110008";
		StandIn.register(owner);
		StandIn.register(guest);
		// The gateway serial is made known to the server before addGateway uses it.
		StandIn.get("/standin/gateway?serialno=GW1380011");
		// login returns the session id that the later bo calls act as.
		String ownerSession = bo(BocoAccountService.class, null).login(owner, MD5.getHashString("123456"), "").getData().getSessionId();
		String gatewayId = bo(BocoGatewayService.class, ownerSession).addGateway("GW1380011", place(ownerSession)).getGatewayId();
		GatewayInfo gateway = new GatewayInfo();
		gateway.setId(gatewayId);
		// The alias is what the share row must show as the gateway name.
		gateway.setAlias("客厅网关");
		bo(BocoGatewayService.class, ownerSession).updateGateway(gateway);
		String guestSession = bo(BocoAccountService.class, null).login(guest, MD5.getHashString("123456"), "").getData().getSessionId();
		bo(BocoGatewayService.class, guestSession).shareGateway(gatewayId, owner, MD5.getHashString("123456"), place(guestSession));

		StandIn.login(owner);
		MyShareManage screen = open(MyShareManage.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.shome_my_share_account_to);
		// The list's adapter is set only when the share list has loaded.
		StandIn.until(() -> list.getAdapter() != null);
		assertEquals(owner, text(screen, R.id.shome_textView_my_account));
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(guest, ((TextView) row.findViewById(R.id.shome_share_manage_item_account)).getText().toString());
		assertEquals("客厅网关", ((TextView) row.findViewById(R.id.shome_share_manage_item_gateway)).getText().toString());
		// An int array lets the anonymous observer count adapter refreshes.
		final int[] refreshed = new int[1];
		list.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
			public void onChanged() {
				refreshed[0]++;
			}
		});

		// Stopping, then starting the share flips its status from 0 to 1. Each confirmed toggle
		// refreshes the list once, so the count ends at 2.
		toggleShare(list, "是否停止分享网关功能？", "停止分享成功！");
		// After StandIn.login(owner), SHomeUserInfo holds the owner's user id. Its share list has
		// the single guest entry at index 0.
		assertEquals(0, bo(BocoGatewayService.class, ownerSession).getShareUser(SHomeUserInfo.getInstance().getUserId())
				.getData().get(0).getStatus().intValue());
		toggleShare(list, "是否启动分享网关功能？", "启动分享成功！");
		assertEquals(1, bo(BocoGatewayService.class, ownerSession).getShareUser(SHomeUserInfo.getInstance().getUserId())
				.getData().get(0).getStatus().intValue());
		assertEquals(2, refreshed[0]);
	}

	@Test
	public void messageConfigurationSwitchesAndChoices() throws Exception {
		StandIn.login("13800110009");
		MyMessageConfiguration screen = open(MyMessageConfiguration.class, new Intent());
		// Each click flips the switch, and a toast reports the new state.
		click(screen, R.id.shome_my_message_push);
		assertEquals("开", ShadowToast.getTextOfLatestToast());
		click(screen, R.id.shome_my_message_push);
		assertEquals("关", ShadowToast.getTextOfLatestToast());
		click(screen, R.id.shome_my_message_silent_mode);
		assertEquals("开", ShadowToast.getTextOfLatestToast());
		// With silent mode on, the vibrate row reads the silent-mode choice.
		assertEquals("仅在静音模式下提醒振动", text(screen, R.id.shome_my_message_vibrate_content));
		click(screen, R.id.shome_my_message_vibrate);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// The third choice is picked, then confirmed; press idles the looper so the listener runs.
		shadowOf(choice).clickOnItem(2);
		press(choice);
		assertEquals("一律不", text(screen, R.id.shome_my_message_vibrate_content));
		click(screen, R.id.shome_my_message_ringtone);
		// The ringtone chooser offers five entries.
		assertEquals(5, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
	}

	@Test
	public void versionCheckWhenCurrent() throws Exception {
		StandIn.login("13800110010");
		My my = open(My.class, new Intent().putExtra("type", "1"));
		// The shown version comes from the installed package; checking it against the server gives
		// the up-to-date toast.
		assertEquals("V1.0", text(my, R.id.shome_my_version_update));
		click(my, R.id.shome_my_linear_version_update);
		untilToast("最新版本");
	}

	@Test
	public void versionCheckDownloadsTheNewerOneAndStartsTheInstaller() throws Exception {
		StandIn.login("13800110011");
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Version code 0 makes the server's version newer. The archive registered at the download
		// path carries the same package and signature, so the downloaded file matches the
		// installed app.
		PackageInfo own = packages.getInternalMutablePackageInfo(pkg);
		own.versionCode = 0;
		own.signatures = new Signature[] { new Signature("0a0b0c") };
		File apk = new File("/sdcard/SmartHomeApk/BocoSHome.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = pkg;
		archive.signatures = own.signatures;
		packages.setPackageArchiveInfo(apk.getPath(), archive);
		// a first download cancelled (it has no card to write to yet); the one started again runs to its end
		My my = open(My.class, new Intent().putExtra("type", "1"));
		// The first attempt is accepted, then its progress dialog is cancelled with its negative
		// button.
		click(my, R.id.shome_my_linear_version_update);
		StandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		press(ShadowAlertDialog.getLatestAlertDialog());
		AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
		cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The grandparent of the apk path is the card directory. made records whether this test
		// created it, so finally removes it only in that case.
		boolean made = apk.getParentFile().getParentFile().mkdir();
		try {
			// Any leftover file is removed, so the length check below measures this download.
			apk.delete();
			// Intents from the first attempt are dropped, so the next one seen must be the
			// installer.
			shadowOf(my).clearNextStartedActivities();
			click(my, R.id.shome_my_linear_version_update);
			// A dialog other than the cancelled one marks the new update prompt.
			StandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != cancelled);
			press(ShadowAlertDialog.getLatestAlertDialog());
			AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(download.findViewById(R.id.progress) != null);
			// The installer Intent is started only once the download ends.
			StandIn.until(() -> shadowOf(my).peekNextStartedActivity() != null);
			Intent install = shadowOf(my).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals("file://" + apk.getPath(), install.getDataString());
			assertTrue(apk.length() > 0);
			// The progress dialog is gone once the installer starts.
			assertFalse(download.isShowing());
		} finally {
			// The file and the SmartHomeApk directory are removed whether or not the test passed.
			apk.delete();
			apk.getParentFile().delete();
			if (made) {
				apk.getParentFile().getParentFile().delete();
			}
		}
	}

	@Test
	public void htmlDetailLoadsThePageWithTheSessionIds() throws Exception {
		StandIn.login("13800110012");
		HtmlDetailShow screen = open(HtmlDetailShow.class, new Intent().putExtra("sensorId", "s1"));
		String url = shadowOf((WebView) screen.findViewById(R.id.shome_web_url)).getLastLoadedUrl();
		// The page URL carries the sensor id, then JSESSIONID and SYSID from SHomeUserInfo, in
		// this order. The trailing & means more parameters follow.
		assertTrue(url, url.contains("socket-main.jsp?sensorid=s1&JSESSIONID=" + SHomeUserInfo.getInstance().getJsesSionId()
				+ "&SYSID=" + SHomeUserInfo.getInstance().getSysId() + "&"));
	}

	@Test
	public void discoveryListsTheSetsAndTheChosenSetsProducts() throws Exception {
		// No login is needed; the two sets are built into the app.
		DiscoveryActivity sets = open(DiscoveryActivity.class, new Intent());
		ListView list = (ListView) sets.findViewById(R.id.shome_discovery_listview);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the second set.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("B套装", ((TextView) row.findViewById(R.id.shome_discovery_lv_tv)).getText().toString());
		// Buy shows an info dialog; the detail button opens the set's product screen.
		row.findViewById(R.id.shome_discovery_lv_buy).performClick();
		assertBuyDialog();
		row.findViewById(R.id.shome_discovery_lv_detile).performClick();
		DiscoveryDetailActivity detail = follow(sets, DiscoveryDetailActivity.class);
		assertEquals("B套装产品详情", text(detail, R.id.shome_title_content));
		ListView products = (ListView) detail.findViewById(R.id.shome_discovery_listview_detail);
		// The chosen set has four products. The one at index 1 is checked by name, description and
		// image resource.
		assertEquals(4, products.getAdapter().getCount());
		View product = products.getAdapter().getView(1, null, products);
		assertEquals("门窗入侵检测传感器", ((TextView) product.findViewById(R.id.shome_discovery_detail_item_name)).getText().toString());
		assertTrue(((TextView) product.findViewById(R.id.shome_discovery_detail_item_description)).getText().toString().contains("抽屉"));
		assertEquals(R.drawable.intelligent_door_b, shadowOf(((ImageView) product.findViewById(R.id.shome_discovery_detail_item_img))
				.getDrawable()).getCreatedFromResId());
		click(detail, R.id.shome_discovery_item_buy);
		assertBuyDialog();
	}

	@Test
	public void functionIntroductionPlaysPausesAndStopsTheVideo() throws Exception {
		// Every media source reports a 60000 ms duration.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayer[] made = new MediaPlayer[1];
		// This captures the player the screen creates, so the test can read its state.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> made[0] = player);
		FunctionIntroductionActivity screen = open(FunctionIntroductionActivity.class, new Intent());
		SeekBar bar = (SeekBar) screen.findViewById(R.id.skbProgress);
		click(screen, R.id.btnPlayUrl);
		// After 15 of 60 seconds the bar reads a quarter: 15000 / 60000 × 100 = 25.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertTrue(made[0].isPlaying());
		assertEquals(25, bar.getProgress());
		click(screen, R.id.btnPause);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(made[0]).getState());
		click(screen, R.id.btnPlayUrl);
		// The looper is idled after resuming, as after the first start.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(made[0].isPlaying());
		click(screen, R.id.btnStop);
		assertFalse(made[0].isPlaying());
		// Stopping resets the bar to 0.
		assertEquals(0, bar.getProgress());

		VideoViewActivity video = follow(click(screen, R.id.shome_my_function_video_imageview), VideoViewActivity.class);
		ShadowVideoView videoView = shadowOf((VideoView) video.findViewById(R.id.shome_lay_videoview));
		assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
		// A waiting dialog shows until the video is prepared; calling onPrepared directly closes
		// it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		videoView.getOnPreparedListener().onPrepared(null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Checks that the latest dialog shows the discovery info message and that its negative button
	 * closes it.
	 */
	private static void assertBuyDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.shome_discovery_info),
				((TextView) dialog.findViewById(R.id.shome_custom_dialog_message)).getText().toString());
		dialog.findViewById(R.id.shome_custom_dialog_negative).performClick();
		assertFalse(dialog.isShowing());
	}

	private static void toggleShare(ListView list, String question, String done) throws Exception {
		// The long click is sent straight to the listener for row 0, with a freshly made row view
		// and id 0.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(question, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_control_send).performClick();
		untilToast(done);
	}

	private static String place(String session) throws Exception {
		PlaceInfo place = new PlaceInfo();
		place.setName("家");
		// createPlace replies with a list; its first entry is the new place, whose id is returned.
		return bo(BocoHomeService.class, session).createPlace(place).getData().get(0).getId();
	}

	/** A service of the stand-in called straight, as the given session (set up outside the screens). */
	private static <T extends IBusinessObject> T bo(Class<T> service, String session) throws Exception {
		// putServerUrl changes a shared setting, and initClient follows it each time, so the
		// returned service uses a client built with this session.
		StandIn.port();
		ServiceUtils.putServerUrl("BMDP_SERVER", "http://api-host.example/service?JSESSIONID=" + session);
		ServiceUtils.initClient();
		return ServiceUtils.getBO(service);
	}

	private static String errorOnLeaving(MyChangePassword screen, EditText field, String value) {
		field.setText(value);
		// The focus-lost callback is called directly rather than by moving focus.
		screen.onFocusChange(field, false);
		return field.getError() == null ? null : field.getError().toString();
	}

	private static String refusal(MyChangePassword screen, String old, String fresh, String repeat) {
		fill(screen, old, fresh, repeat);
		click(screen, R.id.shome_my_change_password_update);
		// The dialog is read at once, so this only sees refusals shown without waiting for a
		// reply.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_message)).getText().toString();
	}

	/**
	 * Fills old, new and repeat fields of the change-password screen in that order.
	 */
	private static void fill(Activity screen, String old, String fresh, String repeat) {
		((EditText) screen.findViewById(R.id.shome_my_change_password_old)).setText(old);
		((EditText) screen.findViewById(R.id.shome_my_change_password_new)).setText(fresh);
		((EditText) screen.findViewById(R.id.shome_my_change_password_repeat)).setText(repeat);
	}

	/** The dialog's positive button; AlertDialog hands the click to its listener through the main looper. */
	private static void press(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only the latest toast is compared, so this returns at once if that toast already has the
	 * text.
	 */
	private static void untilToast(String text) throws Exception {
		StandIn.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void assertShown(Activity screen, boolean shown, int... ids) {
		for (int id : ids) {
			// The view's resource name is the failure message. INVISIBLE and GONE both count as
			// hidden.
			assertEquals(screen.getResources().getResourceEntryName(id), shown, screen.findViewById(id).getVisibility() == View.VISIBLE);
		}
	}

	private static void assertOpens(Activity screen, int row, Class<?> target) {
		click(screen, row);
		// getNextStartedActivity consumes the Intent; if the click started nothing, it is null and
		// the call fails.
		assertEquals(target.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Returns the screen so a click can be passed straight to follow.
	 */
	static Activity click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return screen;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// The Intent is consumed and checked for the expected class, then used to build the screen
		// so its extras arrive.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
