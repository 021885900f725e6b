/*
 * Stores session settings in the default SharedPreferences. readPreference returns the stored
 * name, password and alert flags, using fixed defaults for missing entries. As an Observer of
 * Session, update() queues each key/value Pair and starts a writer thread when none is alive. The
 * writer drains the queue into one Editor, encrypting name and password and storing flags as
 * booleans, then saves through apply() when Editor has it and commit() otherwise.
 */
package com.welrarix.unicom.SmartHome;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.welrarix.encrypt.utils.SecurityUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

@SuppressWarnings("rawtypes")
public class SessionManager implements Observer {

	private SharedPreferences mPreferences;
	/**
	 * Shared between update() callers and the writer thread; every add, remove and emptiness check
	 * on it is inside synchronized(mUpdateQueue).
	 */
	private LinkedList<Pair<String, Object>> mUpdateQueue = new LinkedList<Pair<String, Object>>();
	private Thread mCurrentUpdateThread;
	private Context mContext;
	private static SessionManager mInstance;
	/**
	 * Looked up once by reflection when the class loads; null when Editor has no apply method.
	 */
	private static final Method sApplyMethod = findApplyMethod();

	private SessionManager(Context context) {
		synchronized (this) {
			this.mContext = context;
			if (this.mPreferences == null)
				this.mPreferences = PreferenceManager
						.getDefaultSharedPreferences(mContext);
		}
	}

	/**
	 * Lazily creates the instance; only the first Context passed is used.
	 */
	public static SessionManager get(Context con) {

		if (mInstance == null) {
			mInstance = new SessionManager(con);
		}
		return mInstance;
	}

	public HashMap<String, Object> readPreference() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		String username = mPreferences
				.getString(Constants.SHARED_LOGIN_NAME, "");
		String userpass = mPreferences
				.getString(Constants.SHARED_LOGIN_PASS, "");
		boolean islogin = mPreferences.getBoolean(Constants.SHARED_IS_LOGIN,
				false);
		boolean isFirstLogin = mPreferences.getBoolean(
				Constants.SHARED_IS_FIRST_LOGIN, true);
		boolean vibrate = mPreferences.getBoolean(Constants.TAG_VIBRATE, false);
		boolean flash = mPreferences.getBoolean(Constants.TAG_FLASH, false);
		boolean volume = mPreferences.getBoolean(Constants.TAG_VOLUME, false);
		data.put(Constants.SHARED_LOGIN_NAME, username);
		data.put(Constants.SHARED_LOGIN_PASS, userpass);
		data.put(Constants.SHARED_IS_LOGIN, islogin);
		data.put(Constants.SHARED_IS_FIRST_LOGIN, isFirstLogin);
		data.put(Constants.TAG_VIBRATE, vibrate);
		data.put(Constants.TAG_FLASH, flash);
		data.put(Constants.TAG_VOLUME, volume);
		return data;
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof Pair) {
			synchronized (this.mUpdateQueue) {
				if (data != null)
					this.mUpdateQueue.add((Pair) data);
			}
			writePreferenceSlowly();
		}
	}

	private void writePreferenceSlowly() {
		// A new writer starts only when there is none yet or the previous one has ended; otherwise
		// no thread is started here.
		if ((this.mCurrentUpdateThread == null)
				|| (!this.mCurrentUpdateThread.isAlive())) {
			this.mCurrentUpdateThread = new Thread() {
				public void run() {
					SessionManager.this.writePreference();
				}
			};
			this.mCurrentUpdateThread.setPriority(Thread.MAX_PRIORITY);
			this.mCurrentUpdateThread.start();
		}
	}

	private void writePreference() {
		SharedPreferences.Editor editor = mPreferences.edit();
		synchronized (this.mUpdateQueue) {
			// Drains the whole queue into a single Editor, so several setter calls close together
			// become one save, and for a repeated key the later put wins.
			while (!this.mUpdateQueue.isEmpty()) {
				Pair update = this.mUpdateQueue.remove();
				String key = (String) update.first;
				// Only the two credential keys and the five flag keys are written; any other key
				// is removed from the queue and dropped.
				if ((Constants.SHARED_LOGIN_NAME.equals(key))
						|| (Constants.SHARED_LOGIN_PASS.equals(key))) {
					try {
						// String.valueOf turns a null value into the text "null" before it is
						// encrypted.
						editor.putString(key,
								SecurityUtil.encrypt((String.valueOf(update.second))));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ((Constants.SHARED_IS_LOGIN.equals(key))
						|| (Constants.SHARED_IS_FIRST_LOGIN.equals(key))
						|| (Constants.TAG_VIBRATE.equals(key))
						|| (Constants.TAG_FLASH.equals(key))
						|| (Constants.TAG_VOLUME.equals(key))) {
					try {
						// Boolean.valueOf yields true only for a case-insensitive "true", so any
						// other text is stored as false; a null value throws here and is only
						// logged.
						editor.putBoolean(key,
								Boolean.valueOf(update.second.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Runs after the lock is released, so new updates can be queued while the save is in
		// progress.
		apply(editor);
	}

	private static Method findApplyMethod() {
		try {
			// The public apply() method is looked up by reflection; when the lookup fails, apply()
			// below uses commit() instead.
			return SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
		} catch (NoSuchMethodException unused) {
		}
		return null;
	}

	public static void apply(SharedPreferences.Editor editor) {
		if (sApplyMethod != null)
			try {
				// When the reflective call throws an invocation or access exception, control falls
				// through to commit(), which saves synchronously.
				sApplyMethod.invoke(editor, new Object[0]);
				return;
			} catch (InvocationTargetException unused) {
			} catch (IllegalAccessException unused) {
			}
		editor.commit();
	}
}
