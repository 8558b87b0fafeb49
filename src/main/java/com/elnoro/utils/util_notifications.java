/*
 * Shows and removes the app's single status-bar notification. Tapping it opens
 * GalleryFileActivity. Both methods use the same fixed id, so a new notification replaces any
 * earlier one.
 */
package com.elnoro.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.elnoro.screenshot.GalleryFileActivity;
import com.elnoro.screenshot.R;

public class util_notifications {

	/**
	 * The shared id lets RemoveNotification cancel whatever showGeneralNotification posted last.
	 */
	public static int NOTIFICATION_ID = 281281;
	
	public static void RemoveNotification(Context ctx){
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) ctx.
				getSystemService(ns);		
		notificationManager.cancel(NOTIFICATION_ID);
	}
	
    public static void showGeneralNotification(final Context ctx) {
    	
    	String ns = Context.NOTIFICATION_SERVICE;
    	NotificationManager notificationManager = (NotificationManager) ctx.
				getSystemService(ns);
		
		long when = System.currentTimeMillis();		
		NotificationCompat.Builder b = new NotificationCompat.Builder(ctx);
		Intent notificationIntent = new Intent(ctx, GalleryFileActivity.class);
		// If GalleryFileActivity is already in the task, the activities above it are cleared and
		// the existing instance gets the intent instead of a new one being created.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
	             Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// each time.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);


		b.setAutoCancel(true)
		.setDefaults(Notification.DEFAULT_ALL)
		.setWhen(when)
		.setSmallIcon(R.drawable.ic_notification)
		.setContentTitle("Smart Screenshot")
		.setContentText("Touch to view your photo")
		.setOngoing(false)
		.setDefaults(Notification.DEFAULT_LIGHTS).setAutoCancel(true)
		.setContentIntent(contentIntent);

		notificationManager.notify(NOTIFICATION_ID, b.build());
		
    }   
   
}
