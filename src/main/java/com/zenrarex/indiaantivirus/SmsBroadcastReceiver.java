/*
 * Handles incoming SMS broadcasts. It joins the message parts into one sender and body, then hands
 * replies from two fixed numbers to the DND and activation screens through their static fields.
 * When SMS blocking is switched on in SMSCALLPREF, it checks the sender against the stored
 * contacts. For a match it aborts the broadcast and appends a '#'-separated record to
 * HistorySMS.dat. Static fields of NPDNDActivityReg, NPRegWizard and MainActivity act as shared
 * state that each hand-off checks before writing.
 */
package com.zenrarex.indiaantivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SmsBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Gives the clock part of a history record in 12-hour form with an AM/PM marker, such as
	 * "03:07 PM".
	 */
	private String formatTime() {
		return (String) DateFormat.format("hh:mm aaa", Calendar.getInstance().getTime());
	}

	/**
	 * Appends the text to HistorySMS.dat in the app's private files, and MODE_APPEND keeps earlier
	 * records. Any I/O error is printed and dropped, so the receiver carries on.
	 */
	public void saveHistory(String info, Context context) {
		try {

			FileOutputStream fos = context.openFileOutput("HistorySMS.dat", Context.MODE_APPEND);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));

			writer.write(info);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		// Only the SMS_RECEIVED action is handled; any other action does nothing.
		if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
			Bundle bundle = intent.getExtras();
			// A broadcast without extras or without a pdus entry is ignored before anything is
			// cast.
			if (bundle == null || bundle.get("pdus") == null) {
				return;
			}
			Object[] pdus = (Object[]) bundle.get("pdus");
			String incomingNumber = null;
			String body = "";
			// A long message arrives as several PDUs. Their bodies are concatenated in order, for
			// example "Hel" then "lo" gives "Hello". The sender is overwritten on each pass, so
			// the last part's address is kept.
			for (Object pdu : pdus) {
				// The format extra tells createFromPdu how to decode the PDU bytes, as 3gpp or
				// 3gpp2.
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, bundle.getString("format"));
				incomingNumber = sms.getOriginatingAddress();
				body = body + sms.getMessageBody();
			}

			// Without a sender address nothing more runs: no hand-off, no block check and no
			// history record.
			if (incomingNumber != null) {
				// A reply of the DND status service (NPDNDActivityReg.sendStatusSms) is handed to the waiting screen
				if (incomingNumber.contains("5550199999") && NPDNDActivityReg.responseReceived == 0 && NPDNDActivityReg.prefs != null && MainActivity.progressDialog != null) {
					NPDNDActivityReg.dndStatus = body;
					MainActivity.retryCount = 0;
					NPDNDActivityReg.applyDndStatus();
				}

				// The reply to the licence wizard's SMS activation request (NPRegWizard.sendActivationSms) is handed to the waiting wizard
				if (incomingNumber.contains("9000000002") && MainActivity.retryCount == 1 && NPRegWizard.activationCodeField != null && MainActivity.progressDialog != null && MainActivity.progressDialog.isShowing()) {
					NPRegWizard.activationCodeField.setText(body);
					MainActivity.retryCount = 0;
				}

				// Blocking runs only when SMSFlag is 1; any other value, including the -1 default
				// for a missing key, skips it.
				SharedPreferences sharedPref = context.getSharedPreferences("SMSCALLPREF", Context.MODE_PRIVATE);
				int smsValue = sharedPref.getInt("SMSFlag", -1);

				if (smsValue == 1) {
					boolean isBlocked = false;
					// The blocked numbers are read from ContactsDbHelper2 again for every incoming
					// message.
					ContactsDbHelper2 db = new ContactsDbHelper2(context);
					Log.d("Reading: ", "Reading all contacts..");
					List<Contact> contacts = db.loadContacts();

					for (Contact cn : contacts) {
						String number = cn.getPhoneNumber();

						Log.d("Name: ", number);
						// PhoneNumberUtils.compare matches loosely, ignoring separators and
						// allowing a country code, so a formatted or prefixed sender can still
						// match a stored plain number.
						if (PhoneNumberUtils.compare(incomingNumber, number)) {
							isBlocked = true;
							break;
						}
						// A stored number with a leading trunk zero is tried again without it, so
						// "09876543210" is also compared as "9876543210".
						if (number.startsWith("0") && PhoneNumberUtils.compare(incomingNumber, number.replaceFirst("0", ""))) {
							isBlocked = true;
							break;
						}
					}
					if (isBlocked) {
						// For the ordered SMS_RECEIVED broadcast, this keeps lower-priority
						// receivers from getting the message.
						abortBroadcast();

						Calendar now = Calendar.getInstance();
						// The trailing space in the pattern separates the date from the clock text
						// that formatTime appends.
						SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy ");

						String date = dayFormat.format(now.getTime()) + formatTime();
						String record = "INCOMMING#BLOCK#";
						record = record + incomingNumber + "#";
						record = record + date + "#";
						// Runs of line breaks in the body become one space, so each record stays
						// on one line of the history file.
						record = record + body.replaceAll("[\r\n]+", " ");
						// The platform line separator ends each record, so appended records stay
						// on separate lines.
						saveHistory(record + System.getProperty("line.separator"), context);
					}
				}
			}
		}
	}
}
