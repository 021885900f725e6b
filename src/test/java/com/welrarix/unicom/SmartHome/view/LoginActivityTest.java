/*
 * Tests the account screens: the launcher, RegisterActivity, LoginActivity and ForgetPassword.
 * Each test types into EditTexts, presses buttons, and asserts on toasts, field errors, the next
 * started intent and the Session. next() builds the following screen from the intent the previous
 * screen started, so flows chain across activities with their extras intact. SMS codes are read by
 * reflection from a field of the screen once the code request fills it. One test changes the
 * JVM-wide http.proxyPort property and restores it in a finally block.
 */
package com.welrarix.unicom.SmartHome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.welrarix.unicom.SmartHome.MyApplication;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.StandIn;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;
import com.welrarix.unicom.SmartHome.utils.MD5;

/**
 * The start of the app: the launcher screen, register, log in, reset the password. Also the way to
 * run the app: with -Dstandin.port=N, appStartsAtLogin shows the launcher screen against the
 * stand-in running there (text in target/surefire-reports/...LoginActivityTest-output.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void appStartsAtLogin() throws Exception {
		StandIn.port();
		Context context = RuntimeEnvironment.getApplication();
		// The launch activity is resolved from the package manager instead of naming
		// LoginActivity, so the assertions below check what the manifest declares.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// The dump starts with the activity's class name on its own line. That is why the app name
		// must be found at an index above 0, inside the brackets dump() writes.
		StringBuilder screen = new StringBuilder(start.getClass().getName()).append('\n');
		dump(start.getWindow().getDecorView(), screen);
		System.out.println(screen);
		assertTrue(start instanceof LoginActivity);
		assertTrue(screen.toString(), screen.indexOf("[" + start.getString(R.string.shome_app_name) + "]") > 0);
	}

	@Test
	public void registerWithSmsCodeThenLogIn() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.shome_login_register).performClick();
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.shome_register_phone, "13800040001");
		type(register, R.id.shome_register_username, "张三");
		// RegisterActivity keeps the received code in its field named "code".
		String code = smsCode(register, R.id.shome_register_validate_btn, "code");
		type(register, R.id.shome_register_password, "abc123");
		type(register, R.id.shome_register_password_send, "abc123");
		// A leading "0" makes the code wrong, so registering must fail with a toast before the
		// correct code is typed.
		type(register, R.id.shome_register_validate, "0" + code);
		register.findViewById(R.id.shome_register_login_btn).performClick();
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		type(register, R.id.shome_register_validate, code);
		register.findViewById(R.id.shome_register_login_btn).performClick();
		// A successful registration finishes RegisterActivity, which the wait relies on.
		StandIn.until(() -> register.isFinishing());
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());

		login = logIn("13800040001", "abc123");
		next(login, HomeActivity.class);
		Session session = ((MyApplication) login.getApplication()).getSession();
		assertSame(SHomeUserInfo.getInstance(), session.getUserInfo());
		assertEquals("13800040001", session.getUserInfo().getUserAccount());
		assertEquals("张三", session.getUserInfo().getUserName());
		// The session stores the password as its MD5 hash, not as typed.
		assertEquals(MD5.getHashString("abc123"), session.getPassword());
		assertTrue(session.isLogin());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		// The account is registered directly, without the register screen.
		StandIn.register("13800040002");
		LoginActivity login = logIn("13800040002", "654321");
		StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login starts no other activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/**
	 * Field checks run in order: an empty phone, then an empty password, then a five-character
	 * password, which is rejected while six-character passwords log in elsewhere in this class.
	 */
	@Test
	public void fieldChecks() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.shome_login_btn).performClick();
		assertEquals(login.getString(R.string.shome_phone_empty), error(login, R.id.shome_login_account));
		type(login, R.id.shome_login_account, "13800040003");
		login.findViewById(R.id.shome_login_btn).performClick();
		assertNull(error(login, R.id.shome_login_account));
		assertEquals(login.getString(R.string.shome_my_change_password_empty), error(login, R.id.shome_login_password));
		type(login, R.id.shome_login_password, "12345");
		login.findViewById(R.id.shome_login_btn).performClick();
		assertEquals(login.getString(R.string.shome_my_change_password_length_invalid), error(login, R.id.shome_login_password));
		// No dialog has been shown, so the field checks stop the login before the waiting dialog
		// that logIn() expects.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		// This number fails the phone format check, which reports on the phone field.
		type(register, R.id.shome_register_phone, "15412345678");
		type(register, R.id.shome_register_password, "abc123");
		type(register, R.id.shome_register_password_send, "abc123");
		register.findViewById(R.id.shome_register_login_btn).performClick();
		assertEquals(register.getString(R.string.shome_phone_lose_efficacy), error(register, R.id.shome_register_phone));
		type(register, R.id.shome_register_phone, "13800040003");
		type(register, R.id.shome_register_validate, smsCode(register, R.id.shome_register_validate_btn, "code"));
		// The code was requested for another number, so it does not match this one and
		// registration fails.
		type(register, R.id.shome_register_phone, "13800040007");
		register.findViewById(R.id.shome_register_login_btn).performClick();
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetPasswordWithSmsCodeThenLogIn() throws Exception {
		StandIn.register("13800040004");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.shome_login_forget).performClick();
		ForgetPassword forget = next(login, ForgetPassword.class);
		type(forget, R.id.shome_forget_phone, "13800040004");
		// ForgetPassword keeps its code in the field "validateStr".
		String code = smsCode(forget, R.id.shome_forget_validate_btn, "validateStr");
		type(forget, R.id.shome_forget_password, "newpass1");
		// The two passwords differ on purpose, so the first press must only toast.
		type(forget, R.id.shome_forget_password_send, "newpass2");
		type(forget, R.id.shome_forget_validate, code);
		forget.findViewById(R.id.shome_forget_send_btn).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.shome_forget_password_send, "newpass1");
		forget.findViewById(R.id.shome_forget_send_btn).performClick();
		StandIn.until(() -> forget.isFinishing());
		assertEquals(forget.getString(R.string.shome_forget_success), ShadowToast.getTextOfLatestToast());
		// The waiting dialog has been dismissed after the successful reset.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		next(logIn("13800040004", "newpass1"), HomeActivity.class);
	}

	@Test
	public void resetPasswordOfAnUnknownPhoneShowsTheServersMessage() throws Exception {
		ForgetPassword forget = Robolectric.setupActivity(ForgetPassword.class);
		type(forget, R.id.shome_forget_phone, "13800040005");
		type(forget, R.id.shome_forget_validate, smsCode(forget, R.id.shome_forget_validate_btn, "validateStr"));
		type(forget, R.id.shome_forget_password, "newpass1");
		type(forget, R.id.shome_forget_password_send, "newpass1");
		forget.findViewById(R.id.shome_forget_send_btn).performClick();
		// The server's refusal closes the dialog and leaves the screen open.
		StandIn.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("该账号未注册", ShadowToast.getTextOfLatestToast());
		assertFalse(forget.isFinishing());
	}

	@Test
	public void noNetworkAndServerFailureShowTheirMessages() throws Exception {
		StandIn.register("13800040006");
		// Port 0 lets the system pick a free port. The thread accepts each connection and closes
		// it at once, and its loop ends when hangUp.close() makes accept() throw.
		final ServerSocket hangUp = new ServerSocket(0);
		new Thread(() -> {
			try {
				while (true) {
					hangUp.accept().close();
				}
			} catch (IOException closed) {
			}
		}).start();
		String port = System.getProperty("http.proxyPort");
		// Pointing the HTTP proxy port at the socket makes every request fail mid-connection,
		// which the app reports as a server error.
		System.setProperty("http.proxyPort", String.valueOf(hangUp.getLocalPort()));
		try {
			LoginActivity login = logIn("13800040006", "123456");
			StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(login.getString(R.string.shome_server_error), ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("http.proxyPort", port);
			hangUp.close();
		}
		// Clears the toast, so the wait below only ends on the toast from the second login.
		ShadowToast.reset();
		Context context = RuntimeEnvironment.getApplication();
		// A null active network makes the app see no connection at all.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoginActivity login = logIn("13800040006", "123456");
		StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(login.getString(R.string.shome_server_internet_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** A new login screen, the account and password typed in and the login button pressed. */
	static LoginActivity logIn(String phone, String password) throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.shome_login_account, phone);
		type(login, R.id.shome_login_password, password);
		login.findViewById(R.id.shome_login_btn).performClick();
		// The login shows a dialog while its request runs, and it is hidden once a reply or error
		// arrives. The wait needs that dialog to exist.
		StandIn.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		return login;
	}

	/** The screen the activity opened last, started with its intent. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Asserts the target class, then builds the screen with that exact intent so its extras
		// reach it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static CharSequence error(Activity screen, int id) {
		// getError is null when the field has no error, and the null is passed through.
		CharSequence error = ((EditText) screen.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	/** Presses the screen's code button; answers the SMS code as the app got it (the stand-in's SMS). */
	private static String smsCode(final Activity screen, int button, String field) throws Exception {
		StandIn.port();
		// getDeclaredField only finds fields declared on the screen's own class, not on its
		// superclasses.
		final Field code = screen.getClass().getDeclaredField(field);
		code.setAccessible(true);
		screen.findViewById(button).performClick();
		// The wait ends once the field is anything but "", so a null field ends it at once.
		StandIn.until(() -> !"".equals(code.get(screen)));
		return (String) code.get(screen);
	}

	private static void dump(View view, StringBuilder screen) {
		// An invisible view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// The hint is printed only when the text is empty. For example, an empty EditText with
			// hint "x" prints "EditText [x]".
			screen.append(view.getClass().getSimpleName()).append(" [").append(text.getText())
					.append(text.getText().length() == 0 && text.getHint() != null ? text.getHint() : "").append("]\n");
		}
		// A view that is not a ViewGroup ends the loop at once, so leaves need no separate branch.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			dump(((ViewGroup) view).getChildAt(i), screen);
		}
	}
}
