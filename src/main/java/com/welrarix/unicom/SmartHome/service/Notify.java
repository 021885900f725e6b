/*
 * Builds and posts a status-bar notification with the app icon, a title from a string resource,
 * the message as both text and ticker, and a tap action that starts the given activity intent.
 */
package com.welrarix.unicom.SmartHome.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 通知栏提醒
 */
public class Notify {

	/** Each alarm replaces the previous one in the status bar. */
	public static final int NOTIFY_ID = 1;

	/**
	 * Posts a notification: title from titleId, text message; a tap starts intent.
	 */
	@SuppressWarnings("deprecation")
	public static void notifcation(Context context, String message,
			Intent intent, int titleId) {
		// An application without its own icon reports 0, and the builder then falls back to the
		// platform warning icon.
		int icon = context.getApplicationInfo().icon;
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// with those of the newest intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Auto-cancel removes the notification once tapped; only the default sound is requested,
		// not vibration or lights.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_sys_warning)
				.setContentTitle(context.getString(titleId))
				.setContentText(message).setTicker(message)
				.setContentIntent(pendingIntent).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setWhen(System.currentTimeMillis()).getNotification();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFY_ID, notification);
	}
}
