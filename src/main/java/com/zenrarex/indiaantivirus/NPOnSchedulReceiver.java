/*
 * When the update alarm fires, daily or weekly, posts an "Updater Daily" notification that opens
 * MainActivity and starts NpUpdateActivity in a new task.
 */
package com.zenrarex.indiaantivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NPOnSchedulReceiver extends BroadcastReceiver {
	Context context;
	String message;
	public static int notificationId=251281;
	/**
	 * Uses the context field, so onReceive assigns it first. The id is the same as
	 * NPOnChkDatabase's, so the later of the two notifications replaces the earlier one.
	 */
	private void showNotification() {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		@SuppressWarnings("deprecation")
		Notification notif = new Notification(R.drawable.icon, message, System.currentTimeMillis());
		PendingIntent pending = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
		notif.setLatestEventInfo(context, message, null, pending);
		notificationManager.notify(notificationId, notif);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		message = "Updater Daily";
		this.context = context;
		showNotification();
		// Sets MainActivity.updateRequest, not scanRequest, before NpUpdateActivity starts.
		MainActivity.updateRequest = "StartScheduleYP";
		Intent intent1 = new Intent(context, NpUpdateActivity.class); 
		intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent1);
	}
}
