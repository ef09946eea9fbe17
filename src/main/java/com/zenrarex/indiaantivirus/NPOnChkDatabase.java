/*
 * When the scan alarm fires, posts a "Scanner Schedule" notification that opens MainActivity. It
 * then sets MainActivity.scanRequest to "StartScheduleYP:" and starts NPFastScan in a new task.
 */
package com.zenrarex.indiaantivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NPOnChkDatabase extends BroadcastReceiver{
	Context context;
	String message;
	/**
	 * Shares id 251281 with NPOnSchedulReceiver, so whichever of the two notifications is posted
	 * later replaces the other.
	 */
	public static int notificationId=251281;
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
		message = "Scanner Schedule";
		// The context field must be set before showNotification, which reads it.
		this.context = context;
		showNotification();
		MainActivity.scanRequest = "StartScheduleYP:";
		Intent intent1 = new Intent(context, NPFastScan.class); 
		intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent1);
	}
}
