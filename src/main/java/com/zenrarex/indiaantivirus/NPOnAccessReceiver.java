/*
 * When it receives a broadcast carrying a data string, and the shield setting is not off, posts a
 * status-bar notification naming that data and opens NPFastScan in a new task.
 */
package com.zenrarex.indiaantivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NPOnAccessReceiver extends BroadcastReceiver {
	Context context;
	String message;
	public static int notificationId=251282;
	/**
	 * Reads the context field, so onReceive must set it before calling. notificationId 251282
	 * differs from the id the scheduled receivers use, so this notice does not replace theirs.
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
	public void onReceive(Context context, Intent intent) 
	{
		// Shield (on-install scan) switched off in Settings: no scan.
		if(context.getSharedPreferences("NPSETTINGS", Context.MODE_PRIVATE).getInt("ShieldFlag", -1)==0)
			return;
		// The data string is passed on through MainActivity.scanRequest. Data containing "npav"
		// skips the scan and resets the field to "#".
		Log.i("Chk :", intent.getAction());
		Log.i("AppScanLog", intent.getDataString());
		message = "NPAV Scanning :"+intent.getDataString();
		MainActivity.scanRequest = intent.getDataString();
		if(!MainActivity.scanRequest.contains("npav")){
			this.context = context;
			showNotification();
			Intent intent1 = new Intent(context, NPFastScan.class);  
			// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent1);
		}else{
			MainActivity.scanRequest = "#";
		}
	}
}
