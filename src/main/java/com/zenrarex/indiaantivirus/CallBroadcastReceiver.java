/*
 * Receives phone-state and outgoing-call broadcasts, and for a ringing call ends it when blocking
 * is on and the caller matches a blacklisted number. Blocking is on only when "CALLFlag" in
 * "SMSCALLPREF" is 1, a value written by CallPreference; the blacklist comes from
 * ContactsDbHelper. Each ended call appends a '#'-separated line to History.dat, which CallHistory
 * reads, and posts a notification that opens MainActivity. Idle, off-hook and outgoing-call events
 * reach the receiver but cause no action.
 */
package com.zenrarex.indiaantivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CallBroadcastReceiver extends BroadcastReceiver {
	/**
	 * One fixed id, so each new block notification replaces the previous one instead of adding
	 * another.
	 */
	public static int notificationId = 21321;

	private String formatTime() {
		// 12-hour clock with an AM/PM marker; appended after the day in history records.
		return (String) DateFormat.format("hh:mm aaa", Calendar.getInstance().getTime());
	}

	@SuppressWarnings("deprecation")
	private void showNotification(Context context, String text) {
		// Get the notification manager service
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Instantiate a new notification
		Notification notification = new Notification(R.drawable.ic_launcher, text, System.currentTimeMillis());

		Intent notificationIntent = new Intent(context, MainActivity.class);

		// Insert the intent and other parameters into the notification
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		// Tapping the notification opens MainActivity through contentIntent.
		notification.setLatestEventInfo(context, text, null, contentIntent);

		// Send the notification, notificationId identifies the notification
		notificationManager.notify(notificationId, notification);
	}

	public void saveHistory(String info, Context context) {
		try {

			// MODE_APPEND writes at the end, so records build up across calls until CallHistory
			// empties the file.
			FileOutputStream fos = context.openFileOutput("History.dat", Context.MODE_APPEND);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));

			writer.write(info);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the ringing call through the hidden ITelephony interface.
	 */
	public boolean endCall(Context context) {

		try {

			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// Any exception on the reflective path (method not found, access refused, null result)
			// returns false, and onReceive then writes no history and posts no notification.
			Method getITelephony = Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");
			getITelephony.setAccessible(true);
			Object telephonyObject = getITelephony.invoke(telephonyManager);

			Class.forName(telephonyObject.getClass().getName()).getDeclaredMethod("endCall").invoke(telephonyObject);
			return true;

		} catch (Exception e) {
			return false;
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (action.equals("android.intent.action.PHONE_STATE")) {
			String phone_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

			if (phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

			} else if (phone_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

			} else if (phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				String incomingNumber = intent.getStringExtra("incoming_number");

				if (incomingNumber != null) {
					SharedPreferences sharedPref = context.getSharedPreferences("SMSCALLPREF", Context.MODE_PRIVATE);
					// -1 means the flag was never stored; only 1 enables blocking, so nothing is
					// blocked until the checkbox has been turned on.
					int callValue = sharedPref.getInt("CALLFlag", -1);

					if (callValue == 1) {
						boolean isBlocked = false;
						ContactsDbHelper db = new ContactsDbHelper(context);
						Log.d("Reading: ", "Reading all contacts..");
						List<Contact> contacts = db.getContacts();

						for (Contact cn : contacts) {
							String number = cn.getPhoneNumber();

							Log.d("Name: ", number);
							if (PhoneNumberUtils.compare(incomingNumber, number)) {
								isBlocked = true;
								break;
							}
							// Also compares the stored number with its leading "0" removed, e.g. a
							// saved "09876543210" is tried as "9876543210"; since the number
							// starts with "0", replaceFirst removes exactly that digit.
							if (number.startsWith("0") && PhoneNumberUtils.compare(incomingNumber, number.replaceFirst("0", ""))) {
								isBlocked = true;
								break;
							}
						}
						// endCall runs only after a match, because of the short-circuit; history
						// and notification follow only if the call was actually ended.
						if (isBlocked && endCall(context)) {

							Calendar now = Calendar.getInstance();
							SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy ");

							// The record has four '#'-separated fields: direction, action, caller
							// number, and day plus time. CallHistory uses field 0 for the icon and
							// fields 2 and 3 for the text.
							String date = dayFormat.format(now.getTime()) + formatTime();
							String record = "INCOMMING#BLOCK#";
							record = record + incomingNumber + "#";
							record = record + date;
							saveHistory(record + System.getProperty("line.separator"), context);

							this.showNotification(context, "Guardline Call Block from " + incomingNumber);
						}
					}
				}

			}

		} else if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {

			String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			if (number == null) {

			} else {

			}
		}

	}
}
