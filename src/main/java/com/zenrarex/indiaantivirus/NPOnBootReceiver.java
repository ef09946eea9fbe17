/*
 * Rebuilds two repeating alarms from stored settings whenever it receives a broadcast. The update
 * alarm fires NPOnSchedulReceiver and the scan alarm fires NPOnChkDatabase. Each alarm is set only
 * when its NPSETTINGS flag (AutoUpdate or AutoScan) is 1, and is cancelled otherwise. The type
 * preference picks daily (1000) or weekly on the chosen day, and the time preference gives hour
 * and minute through TimePreference.
 */
package com.zenrarex.indiaantivirus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class NPOnBootReceiver extends BroadcastReceiver {
	
	/**
	 * Cancels only the update alarm. The PendingIntent from buildAlarmIntent matches the one
	 * scheduleAlarms registers for NPOnSchedulReceiver because both use the same component and
	 * request code 0.
	 */
	public static void cancelAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent alarmIntent = buildAlarmIntent(context);
		alarmManager.cancel(alarmIntent);
	}
	
	public static void scheduleAlarms(Context context,final Intent intent) 
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences sp = context.getSharedPreferences("NPSETTINGS",Context.MODE_PRIVATE);
		int AutoScan = sp.getInt("AutoScan", -1);
		int AutoUpdate = sp.getInt("AutoUpdate", -1);
		// These preferences are stored as strings, so a non-numeric value makes Integer.valueOf
		// throw NumberFormatException before any alarm is touched. The defaults give type 1000,
		// which is daily, and weekly day 5, which Calendar reads as Thursday.
		int update_day = Integer.valueOf(prefs.getString("update_day", "5"));
		int update_type = Integer.valueOf(prefs.getString("update_type", "1000"));
		int scan_day =Integer.valueOf(prefs.getString("scan_day", "5"));
		int scan_type = Integer.valueOf(prefs.getString("scan_type", "1000"));
		
		if(AutoUpdate==1){
			if(update_type==1000){
				String updateTime = prefs.getString("update_time", "12:00");
				calendar.set(Calendar.HOUR_OF_DAY, TimePreference.getHour(updateTime));
				calendar.set(Calendar.MINUTE, TimePreference.getMinute(updateTime));
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,new Intent(context, NPOnSchedulReceiver.class), 0);
				// Cancelling first removes an alarm left from earlier settings before the new one
				// is registered.
				alarmManager.cancel(alarmIntent);
				// Example: update_time "12:00" read at 14:30 first gives today 12:00, which has
				// passed. The first alarm therefore moves to tomorrow 12:00 and then repeats every
				// 24 hours.
				if (calendar.getTimeInMillis() < System.currentTimeMillis())
					calendar.add(Calendar.DAY_OF_YEAR, 1);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY, alarmIntent);
			}else{
				String updateTime = prefs.getString("update_time", "12:00");
				calendar.set(Calendar.DAY_OF_WEEK, update_day);
				calendar.set(Calendar.HOUR_OF_DAY, TimePreference.getHour(updateTime));
				calendar.set(Calendar.MINUTE, TimePreference.getMinute(updateTime));
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,new Intent(context, NPOnSchedulReceiver.class), 0);
				alarmManager.cancel(alarmIntent);
				// a weekly slot already past moves to the same weekday next week
				if (calendar.getTimeInMillis() < System.currentTimeMillis())
					calendar.add(Calendar.DAY_OF_YEAR, 7);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY*7, alarmIntent);
			}
		}else{
			PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,new Intent(context, NPOnSchedulReceiver.class), 0);
			alarmManager.cancel(alarmIntent);
		}
		
		// A fresh Calendar keeps the scan time from being built on the date shift made in the
		// update branch.
		calendar = Calendar.getInstance();
		if(AutoScan==1){
			if(scan_type==1000){
				String scanTime = prefs.getString("scan_time", "12:00");
				calendar.set(Calendar.HOUR_OF_DAY, TimePreference.getHour(scanTime));
				calendar.set(Calendar.MINUTE, TimePreference.getMinute(scanTime));
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,new Intent(context, NPOnChkDatabase.class), 0);
				alarmManager.cancel(alarmIntent);
				if (calendar.getTimeInMillis() < System.currentTimeMillis())
					calendar.add(Calendar.DAY_OF_YEAR, 1);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY, alarmIntent);
			}else{
				String scanTime = prefs.getString("scan_time", "12:00");
				calendar.set(Calendar.DAY_OF_WEEK, scan_day);
				calendar.set(Calendar.HOUR_OF_DAY, TimePreference.getHour(scanTime));
				calendar.set(Calendar.MINUTE, TimePreference.getMinute(scanTime));
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,new Intent(context, NPOnChkDatabase.class), 0);
				alarmManager.cancel(alarmIntent);
				// a weekly slot already past moves to the same weekday next week
				if (calendar.getTimeInMillis() < System.currentTimeMillis())
					calendar.add(Calendar.DAY_OF_YEAR, 7);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY*7, alarmIntent);
			}
		}else{
			PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,new Intent(context, NPOnChkDatabase.class), 0);
			alarmManager.cancel(alarmIntent);
		}		
	}
	
	private static PendingIntent buildAlarmIntent(Context context) {
		Intent intent = new Intent(context, NPOnSchedulReceiver.class);
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The incoming intent is passed on, but scheduleAlarms never reads it, so any broadcast
		// this receiver gets re-creates both alarms from the current settings.
		scheduleAlarms(context, intent);
	}
}
