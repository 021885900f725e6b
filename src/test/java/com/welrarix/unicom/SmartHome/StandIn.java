package com.welrarix.unicom.SmartHome;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import android.os.Looper;
import android.widget.EditText;

import com.elterix.home.boco.BocoAccountService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;
import com.welrarix.unicom.SmartHome.utils.MD5;
import com.welrarix.unicom.SmartHome.view.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The home server stand-in for the app's tests: started once in a JVM of its own (in the app's JVM its
 * services would be local BOs and the calls would skip HTTP), or the one running at -Dstandin.port=N;
 * the app's HTTP is pointed at it through the proxy settings.
 */
public final class StandIn {
	private StandIn() {
	}

	public static synchronized int port() throws Exception {
		String given = System.getProperty("standin.port");
		if (given == null) {
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			final Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
					"-Dstandin.port=0", "standin.home.HomeServer").redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					process.destroy();
				}
			});
			final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
			for (String line; given == null && (line = out.readLine()) != null;) {
				if (line.startsWith("home server stand-in on port ")) {
					given = line.split(" ")[5];
				}
			}
			Thread drain = new Thread() { // a full pipe would stop the stand-in at its next log line
				public void run() {
					try {
						while (out.readLine() != null) {
						}
					} catch (Exception ended) {
					}
				}
			};
			drain.setDaemon(true);
			drain.start();
			System.setProperty("standin.port", given);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", given);
		return Integer.parseInt(given);
	}

	/** A GET on the stand-in (its triggers: a gateway comes online, a sensor joins, an alarm, a reading). */
	public static String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port() + path).openConnection();
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		StringBuilder text = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		for (String line; (line = reader.readLine()) != null;) {
			text.append(line);
		}
		return text.toString();
	}

	/** A user registered on the stand-in (password 123456), for the screens that start logged in. */
	public static void register(String phone) throws Exception {
		port();
		ServiceUtils.putServerUrl("BMDP_SERVER", "http://api-host.example/service");
		ServiceUtils.initClient();
		BocoAccountService account = ServiceUtils.getBO(BocoAccountService.class);
		String code = account.sendCode(phone).getData().get(0);
		account.register(phone, MD5.getHashString("123456"), phone, phone, "", "", code);
	}

	/** Registers the user and logs in through LoginActivity, as a person would; the Session then holds the user. */
	public static LoginActivity login(String phone) throws Exception {
		register(phone);
		// a new start of the app: the Session (a process-wide singleton) has no screens of earlier tests as observers
		Session.get(RuntimeEnvironment.getApplication()).deleteObservers();
		SHomeUserInfo.getInstance().setJsesSionId(null);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.shome_login_account)).setText(phone);
		((EditText) login.findViewById(R.id.shome_login_password)).setText("123456");
		login.findViewById(R.id.shome_login_btn).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return SHomeUserInfo.getInstance().getJsesSionId() != null;
			}
		});
		return login;
	}

	/** Runs the main looper until the condition holds (the app's requests end on background threads). */
	public static void until(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !condition.call();) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
