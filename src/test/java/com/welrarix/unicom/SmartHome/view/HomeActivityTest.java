/*
 * Tests the home screen after a login, with LoginActivityTest.next opening each following screen
 * from the one before. The home entries react to a touch-up event, so touch() is used where other
 * tests would click. The security entry opens MainTabActivity, whose four tab Intents are each
 * built; care opens the watch screen; the title button opens My in account mode. The health entry
 * either offers a download from an address on StandIn's port or starts the installed app with an
 * auth code the server can validate.
 */
package com.welrarix.unicom.SmartHome.view;

import static com.welrarix.unicom.SmartHome.view.LoginActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.StandIn;

/** The home screen's entries: security tabs, care, My (account mode) and the health app. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void opensSecurityTabsCareAndMy() throws Exception {
		// Registered after the login but before the home screen is built, so its resume is
		// recorded; only the resume callback keeps anything.
		final List<Activity> resumed = new ArrayList<Activity>();
		LoginActivity login = StandIn.login("13800040011");
		login.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) {
				resumed.add(activity);
			}
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
		HomeActivity home = next(login, HomeActivity.class);
		assertTrue(resumed.contains(home));

		touch(home, R.id.home_security_click);
		MainTabActivity tabs = next(home, MainTabActivity.class);
		TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
		// Classes and tags are paired by index: the tab tagged home shows MainActivity, msg shows
		// MessageActivity, and so on.
		Class<?>[] screens = { MainActivity.class, MessageActivity.class, SettingActivity.class, My.class };
		String[] tags = { "home", "msg", "setting", "info" };
		for (int i = 0; i < tags.length; i++) {
			Intent content = shadowOf(shadowOf(tabHost).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
			// Each tab's Intent is built with full setup, so every tab screen must start from the
			// Intent the tab host would use.
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), content).setup();
		}

		touch(home, R.id.home_care_click);
		next(home, SmartWatchActicity.class);

		home.findViewById(R.id.shome_title_right).performClick();
		My my = next(home, My.class);
		// Account mode: the account row and quit are shown and share management is hidden.
		assertEquals(View.VISIBLE, my.findViewById(R.id.shome_my_account).getVisibility());
		assertEquals(View.VISIBLE, my.findViewById(R.id.shome_my_quit).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.shome_my_share_manage).getVisibility());
		assertEquals("13800040011", ((TextView) my.findViewById(R.id.shome_textView_my_account)).getText().toString());
	}

	@Test
	public void healthAppNotInstalledOffersTheDownloadFromTheServer() throws Exception {
		HomeActivity home = next(StandIn.login("13800040012"), HomeActivity.class);
		touch(home, R.id.home_healthy_click);
		final AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您未安装健康管家，是否安装？", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download dialog replaces the offer; waiting for a latest dialog different from the
		// offer avoids reading the offer again.
		StandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
		assertEquals("健康管家下载", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// UpdateUrl is private and is read by reflection; its address is built from StandIn's
		// port.
		Field url = HomeActivity.class.getDeclaredField("UpdateUrl");
		url.setAccessible(true);
		assertEquals("http://127.0.0.1:" + StandIn.port() + "/apk/android-quanjia.apk", url.get(home));

		// cancelled (it had no card to write to), then offered and started again: it runs to its end
		AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
		cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The file's parent's parent is /sdcard; mkdir creates it only when absent, and made
		// records that so the cleanup removes only what the test created.
		File apk = new File("/sdcard/QuanJiaApk/quanjia.apk");
		boolean made = apk.getParentFile().getParentFile().mkdir();
		try {
			touch(home, R.id.home_healthy_click);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			StandIn.until(() -> shadowOf(home).peekNextStartedActivity() != null);
			// A finished download starts an activity whose data is the downloaded file's path.
			assertEquals("file://" + apk.getPath(), shadowOf(home).getNextStartedActivity().getDataString());
		} finally {
			// Deleted innermost first, since a directory is removed only once it is empty.
			apk.delete();
			apk.getParentFile().delete();
			if (made) {
				apk.getParentFile().getParentFile().delete();
			}
		}
	}

	@Test
	public void healthAppInstalledIsStartedWithTheServersAuthCode() throws Exception {
		final HomeActivity home = next(StandIn.login("13800040013"), HomeActivity.class);
		// A minimal PackageInfo is registered with the shadow package manager so that the home
		// screen finds the health app installed.
		PackageInfo health = new PackageInfo();
		health.packageName = "cn.funtalk.quanjia";
		health.versionCode = 1;
		health.applicationInfo = new ApplicationInfo();
		health.applicationInfo.packageName = health.packageName;
		shadowOf(home.getPackageManager()).installPackage(health);
		touch(home, R.id.home_healthy_click);
		StandIn.until(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent started = shadowOf(home).getNextStartedActivity();
		// The launch targets a fixed component inside that package.
		assertEquals(new ComponentName("cn.funtalk.quanjia", "net.miaojiankang.app.ui.MainHost"), started.getComponent());
		assertEquals("13800040013", started.getStringExtra("quanjiaParam"));
		assertEquals("http://127.0.0.1:" + StandIn.port() + "/health/validate", started.getStringExtra("quanjiaSecret"));
		// The token extra is validated through StandIn and resolves to the logged-in phone number.
		assertEquals("13800040013", StandIn.get("/health/validate?authcode=" + started.getStringExtra("quanjiaToken")));
	}

	/** A finger lifted on the view (the home entries answer touches, not clicks). */
	private static void touch(Activity screen, int id) {
		// Only ACTION_UP, at (0, 0) and with no ACTION_DOWN before it, is dispatched straight to
		// the view.
		screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
