/*
 * Asks for a phone number's do-not-disturb status, by posting it to checkDndUrl or by SMS, then
 * stores the answer in default SharedPreferences and opens NPDNDSetttings. Each request starts a
 * thread that ticks once a second while the static responseReceived is 0. It passes each tick to
 * statusHandler on the main thread, which opens the settings once MainActivity.retryCount is 0 and
 * shows a timeout alert after 125 ticks. The HTTP reply reaches applyResponse through
 * DndRequestTask, which turns dndStatus into the DND and per-category flags. onCreate must run
 * first, as it sets the static prefs those writes use.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class NPDNDActivityReg extends Activity {

	/**
	 * Target of the form POST in performRequest; being static and non-final, a new value applies
	 * to every later request.
	 */
	public static String checkDndUrl = "http://dnd-status.example/check_dnd.asp";

	/**
	 * Static so applyDndStatus can write settings; it is null until onCreate has run, so parsing a
	 * status before that would throw NullPointerException.
	 */
	static SharedPreferences prefs;
	EditText mobileField;
	/**
	 * Number last read by the SMS button; the confirmation dialog saves it as "Mobile".
	 */
	String mobileNumber = "";
	/**
	 * Status text shared by the request thread and the main thread: performRequest fills it, the
	 * parsers strip its newlines, and openSettings saves it as "DNDNP".
	 */
	static String dndStatus = "";
	String statusText = "";
	/**
	 * 0 while a reply is awaited; volatile because the poll thread reads it in its loop condition
	 * while other threads set it to 1 (after the HTTP reply, in openSettings, in applyDndStatus).
	 */
	static volatile int responseReceived;
	/**
	 * Guards the timeout alert so it opens at most once; only the online button resets it to 0.
	 */
	int dialogShown;
	/**
	 * Most recent poll thread; each request replaces it, so onDestroy interrupts only the latest
	 * one.
	 */
	Thread pollThread;
	/**
	 * Seconds counted by the poll thread since it started; statusHandler compares it with 124.
	 */
	int elapsedSeconds;
	/**
	 * Created on the main thread with the default constructor, so handleMessage runs there and may
	 * touch dialogs and start activities; the poll thread sends it one message per second.
	 */
	private Handler statusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// MainActivity.retryCount is set to 1 when a request starts; once it reads 0 the wait
			// ends by opening the settings screen, which also sets responseReceived and so stops
			// the poll loop.
			if (MainActivity.retryCount == 0) {
				openSettings();
			}
			// elapsedSeconds > 124 first holds on the 125th tick; from then on every tick
			// dismisses the progress dialog, while dialogShown lets the alert open only once.
			if (elapsedSeconds > 124) {
				MainActivity.progressDialog.dismiss();
				if (dialogShown == 0) {
					dialogShown = 1;
					AlertDialog.Builder builder = new AlertDialog.Builder(
							NPDNDActivityReg.this);
					builder.setMessage(
							"Unable to receive Status From Server.\n"
									+ "For assistance please call on \n"
									+ "020-55501234/35 or 5550123456")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					dialogShown = 1;
				}
			}
		}
	};

	// stores the received status and sets the category flags from it
	public static void applyDndStatus() {
		// Marking the reply as received first stops the poll loop at its next check.
		responseReceived = 1;
		SharedPreferences.Editor editSettings;
		editSettings = prefs.edit();
		// The raw text, newlines included, is saved before any parsing.
		editSettings.putString("DNDNP", dndStatus);
		editSettings.commit();
		MainActivity.progressDialog.dismiss();
		// Newlines added when the reply was read would make the exact "2000" and "1000" matches
		// fail, so they are removed first.
		dndStatus = dndStatus.replaceAll("\n", "");
		// A reply containing "ERROR" changes no flag; only the raw "DNDNP" value is updated.
		if (!dndStatus.contains("ERROR")) {
			if (!dndStatus.contains("#")) {
				// Without "#" only an exact "2000" (DND on, all seven categories off) or "1000"
				// (everything off) changes flags; any other text leaves them as they were.
				if (dndStatus.compareTo("2000") == 0) {
					editSettings.putBoolean("DND", true);
					editSettings.commit();
					editSettings.putBoolean("Banking", false);
					editSettings.commit();
					editSettings.putBoolean("Real_Estates", false);
					editSettings.commit();
					editSettings.putBoolean("Education", false);
					editSettings.commit();
					editSettings.putBoolean("Health", false);
					editSettings.commit();
					editSettings.putBoolean("Goods", false);
					editSettings.commit();
					editSettings.putBoolean("Entertainment", false);
					editSettings.commit();
					editSettings.putBoolean("Tourism", false);
					editSettings.commit();
				} else if (dndStatus.compareTo("1000") == 0) {
					editSettings.putBoolean("DND", false);
					editSettings.commit();
					editSettings.putBoolean("Banking", false);
					editSettings.commit();
					editSettings.putBoolean("Real_Estates", false);
					editSettings.commit();
					editSettings.putBoolean("Education", false);
					editSettings.commit();
					editSettings.putBoolean("Health", false);
					editSettings.commit();
					editSettings.putBoolean("Goods", false);
					editSettings.commit();
					editSettings.putBoolean("Entertainment", false);
					editSettings.commit();
					editSettings.putBoolean("Tourism", false);
					editSettings.commit();
				}
			} else {
				// With "#" the reply lists codes: DND is switched on and each code from 1001 to
				// 1007 turns on its category, so "1001#1004" turns on Banking and Health.
				// Categories not listed keep their previous value; they are not cleared.
				StringTokenizer dndStatusParser = new StringTokenizer(
						dndStatus, "#");
				String token;
				editSettings.putBoolean("DND", true);
				editSettings.commit();
				while (dndStatusParser.hasMoreTokens()) {
					// Search for Tokens
					token = dndStatusParser.nextToken();
					int category = 0;
					try {
						category = Integer.parseInt(token);
					} catch (NumberFormatException e) {
						// a token that is no number matches no case below
					}

					if (token.compareTo("") != 0) {
						// A token such as "01005" parses to 1005 but fails the exact text check
						// inside its case, so it turns Goods off instead of on.
						switch (category) {
						case 1007:
							if (token.compareToIgnoreCase("1007") == 0)
								editSettings.putBoolean("Tourism", true);
							else
								editSettings.putBoolean("Tourism", false);
							editSettings.commit();
							break;
						case 1006:
							if (token.compareToIgnoreCase("1006") == 0)
								editSettings.putBoolean("Entertainment",
										true);
							else
								editSettings.putBoolean("Entertainment",
										false);
							editSettings.commit();
							break;
						case 1005:
							if (token.compareToIgnoreCase("1005") == 0)
								editSettings.putBoolean("Goods", true);
							else
								editSettings.putBoolean("Goods", false);
							editSettings.commit();
							break;
						case 1004:
							if (token.compareToIgnoreCase("1004") == 0)
								editSettings.putBoolean("Health", true);
							else
								editSettings.putBoolean("Health", false);
							editSettings.commit();
							break;
						case 1003:
							if (token.compareToIgnoreCase("1003") == 0)
								editSettings.putBoolean("Education", true);
							else
								editSettings.putBoolean("Education", false);
							editSettings.commit();
							break;
						case 1002:

							if (token.compareToIgnoreCase("1002") == 0)
								editSettings
										.putBoolean("Real_Estates", true);
							else
								editSettings
										.putBoolean("Real_Estates", false);
							editSettings.commit();

							break;
						case 1001:

							if (token.compareToIgnoreCase("1001") == 0)
								editSettings.putBoolean("Banking", true);
							else
								editSettings.putBoolean("Banking", false);
							editSettings.commit();
							break;
						default:
							break;
						}

					}
				}

			}
		}
	}

	/**
	 * Runs performRequest off the main thread and uses publishProgress to hand the reply to the
	 * main thread, where applyResponse updates the settings and opens the next screen.
	 */
	public class DndRequestTask extends AsyncTask<Void, Integer, Void> {
		int attempts = 0;

		@Override
		protected void onPreExecute() {

		}

		public void performRequest() {
			// Resetting these before the poll thread starts makes the loop wait for this request
			// instead of ending on an earlier reply.
			responseReceived = 0;
			dndStatus = "";
			final EditText numberField = (EditText) NPDNDActivityReg.this
					.findViewById(R.id.editMob1);
			String mobileNumber = numberField.getText().toString();
			// Only exactly 10 characters pass; the online button checks the same length before
			// starting this task.
			if (mobileNumber.length() != 10) {
				Toast.makeText(NPDNDActivityReg.this.getBaseContext(),
						"Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				return;
			}
			// A value of 1 marks the request as pending; statusHandler opens the settings as soon
			// as it reads 0.
			MainActivity.retryCount = 1;
			// The poll thread only counts seconds and pings statusHandler. It stops when
			// responseReceived becomes nonzero or it is interrupted, then sends one final message
			// if MainActivity.retryCount is 0 so the settings still open.
			pollThread = new Thread(new Runnable() {
				@Override
				public void run() {
					elapsedSeconds = 0;
					while (responseReceived == 0) {
						try {
							Thread.sleep(1000L);
							elapsedSeconds++;
						} catch (InterruptedException e) {

							e.printStackTrace();
							break;
						}
						statusHandler.post(new Runnable() {
							@Override
							public void run() {

								Message msg = new Message();
								String textTochange = "your text";
								msg.obj = textTochange;
								statusHandler.sendMessage(msg);
							}
						});
					}
					if (MainActivity.retryCount == 0) {
						Message msg = new Message();
						String textTochange = "your text";
						msg.obj = textTochange;
						statusHandler.sendMessage(msg);
					}
				}
			});
			pollThread.start();

			MainActivity.retryCount = 1;
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(checkDndUrl);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("phoneno", mobileNumber));
			BufferedReader in = null;
			try {
				try {
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					// Runs synchronously on this background thread; a network or protocol failure
					// is only printed, leaving responseReceived at 0, so the poll thread runs on
					// until the timeout alert.
					HttpResponse response = httpclient.execute(httppost);
					in = new BufferedReader(new InputStreamReader(response
							.getEntity().getContent()));

					StringBuffer sb = new StringBuffer("");
					String line = "";
					String NL = System.getProperty("line.separator");
					// Each line is joined back with the platform line separator, so a one-line
					// reply "2000" becomes "2000\n" until the parser strips it.
					while ((line = in.readLine()) != null) {
						sb.append(line + NL);
					}

					in.close();
					// dndStatus must be set before publishProgress, because onProgressUpdate reads
					// it on the main thread.
					dndStatus = sb.toString();
					publishProgress(1);
					// Set after publishing; applyResponse also sets it through openSettings, so
					// the poll loop ends whichever runs first.
					responseReceived = 1;
				} catch (ClientProtocolException e) {

					e.printStackTrace();
				} catch (IOException e1) {

					e1.printStackTrace();
				}
			} finally {
				// Closes the reader when an exception left it open.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		protected Void doInBackground(Void... x) {
			performRequest();

			return null;
		}

		@Override
		protected void onPostExecute(Void x) {
		}

		// callback when publishProgress is called
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Runs on the main thread, so the dialog dismissal and activity start in applyResponse
			// happen there.
			applyResponse();
		}

		// applies all operations (side-effects) carried out when response
		// received to string
		public void applyResponse() {
			// Same parsing rules as applyDndStatus; unlike it, this one ends by opening the
			// settings screen even when the reply contains "ERROR" or matches no rule.
			SharedPreferences.Editor editSettings;
			editSettings = prefs.edit();
			editSettings.putString("DNDNP", dndStatus);
			editSettings.commit();
			MainActivity.progressDialog.dismiss();
			dndStatus = dndStatus.replaceAll("\n", "");
			if (!dndStatus.contains("ERROR"))
			{
				if (!dndStatus.contains("#")) {
					if (dndStatus.compareTo("2000") == 0) {
						editSettings.putBoolean("DND", true);
						editSettings.commit();
						editSettings.putBoolean("Banking", false);
						editSettings.commit();
						editSettings.putBoolean("Real_Estates", false);
						editSettings.commit();
						editSettings.putBoolean("Education", false);
						editSettings.commit();
						editSettings.putBoolean("Health", false);
						editSettings.commit();
						editSettings.putBoolean("Goods", false);
						editSettings.commit();
						editSettings.putBoolean("Entertainment", false);
						editSettings.commit();
						editSettings.putBoolean("Tourism", false);
						editSettings.commit();
					} else if (dndStatus.compareTo("1000") == 0) {
						editSettings.putBoolean("DND", false);
						editSettings.commit();
						editSettings.putBoolean("Banking", false);
						editSettings.commit();
						editSettings.putBoolean("Real_Estates", false);
						editSettings.commit();
						editSettings.putBoolean("Education", false);
						editSettings.commit();
						editSettings.putBoolean("Health", false);
						editSettings.commit();
						editSettings.putBoolean("Goods", false);
						editSettings.commit();
						editSettings.putBoolean("Entertainment", false);
						editSettings.commit();
						editSettings.putBoolean("Tourism", false);
						editSettings.commit();
					}
				} else {
					// Codes are applied in the order received; a repeated code writes the same
					// flag again.
					StringTokenizer dndStatusParser = new StringTokenizer(
							dndStatus, "#");
					String token;
					editSettings.putBoolean("DND", true);
					editSettings.commit();
					while (dndStatusParser.hasMoreTokens()) {
						// Search for Tokens
						token = dndStatusParser.nextToken();
						int category = 0;
						try {
							category = Integer.parseInt(token);
						} catch (NumberFormatException e) {
							// a token that is no number matches no case below
						}

						if (token.compareTo("") != 0) {
							switch (category) {
							case 1007:
								if (token.compareToIgnoreCase("1007") == 0)
									editSettings.putBoolean("Tourism", true);
								else
									editSettings.putBoolean("Tourism", false);
								editSettings.commit();
								break;
							case 1006:
								if (token.compareToIgnoreCase("1006") == 0)
									editSettings.putBoolean("Entertainment",
											true);
								else
									editSettings.putBoolean("Entertainment",
											false);
								editSettings.commit();
								break;
							case 1005:
								if (token.compareToIgnoreCase("1005") == 0)
									editSettings.putBoolean("Goods", true);
								else
									editSettings.putBoolean("Goods", false);
								editSettings.commit();
								break;
							case 1004:
								if (token.compareToIgnoreCase("1004") == 0)
									editSettings.putBoolean("Health", true);
								else
									editSettings.putBoolean("Health", false);
								editSettings.commit();
								break;
							case 1003:
								if (token.compareToIgnoreCase("1003") == 0)
									editSettings.putBoolean("Education", true);
								else
									editSettings.putBoolean("Education", false);
								editSettings.commit();
								break;
							case 1002:

								if (token.compareToIgnoreCase("1002") == 0)
									editSettings
											.putBoolean("Real_Estates", true);
								else
									editSettings
											.putBoolean("Real_Estates", false);
								editSettings.commit();

								break;
							case 1001:

								if (token.compareToIgnoreCase("1001") == 0)
									editSettings.putBoolean("Banking", true);
								else
									editSettings.putBoolean("Banking", false);
								editSettings.commit();
								break;
							default:
								break;
							}

						}
					}

				}
			}
			// openSettings saves dndStatus under "DNDNP" again, now without newlines, overwriting
			// the raw copy stored above, and then replaces this screen.
			openSettings();
		}
	}

	/**
	 * Ends any wait by setting responseReceived to 1, saves the current dndStatus as "DNDNP", and
	 * replaces this activity with NPDNDSetttings; it is reached from applyResponse or
	 * statusHandler on the main thread.
	 */
	void openSettings() {
		responseReceived = 1;
		// This local editor shadows the static prefs field and fetches the default preferences
		// again.
		SharedPreferences.Editor prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext()).edit();
		prefs.putString("DNDNP", dndStatus);
		prefs.commit();
		Intent callDNDSetting = new Intent(this, NPDNDSetttings.class);
		startActivity(callDNDSetting);
		finish();
	}

	/**
	 * Starts the SMS path: one text goes to a fixed number, then the same progress dialog, poll
	 * thread and statusHandler as the online path wait for the outcome.
	 */
	public void sendStatusSms(String phoneNumber, String message) {
		
		SmsManager smsManager = SmsManager.getDefault();
		// Cleared before validation so the poll thread started below waits for the reply.
		responseReceived = 0;
		final EditText numberField = (EditText) findViewById(R.id.editMob1);
		String number = numberField.getText().toString();
		// Here only a length under 10 is refused, while the SMS button has already required
		// exactly 10, so from that button this check always passes.
		if (number.length() < 10) {
			Toast.makeText(getBaseContext(),
					"Please Enter Name.", Toast.LENGTH_LONG).show();
			return;
		} 
		else//number rqd
		{
			// The message is the fixed markers with the entered number and the device ID placed
			// between and after them, in that order.
			String msgtext = "$KCNP$" + number;
			msgtext = msgtext + "$NP$";
			msgtext = msgtext
					+ ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
			Intent sentIntent = new Intent(
					"npav.indiaantivirus.activity.status.sent");
			sentIntent.putExtra("number", "5550199999");
			sentIntent.putExtra("status", 0);
			
			Intent deliveredIntent = new Intent(
				"npav.indiaantivirus.activity.status.delivered");
			deliveredIntent.putExtra("number", "5550199999");
			deliveredIntent.putExtra("status", 1);
			
			PendingIntent.getActivity(
					getBaseContext(), 0, sentIntent,
					PendingIntent.FLAG_ONE_SHOT);
			PendingIntent.getActivity(
					getBaseContext(), 0, deliveredIntent,
					PendingIntent.FLAG_ONE_SHOT);
			smsManager.sendTextMessage("5550199999", null, msgtext, null,
					null);
		}
		// The dialog goes into MainActivity.progressDialog so statusHandler and the parsers can
		// dismiss it.
		MainActivity.retryCount = 1;
		MainActivity.progressDialog = ProgressDialog
				.show(NPDNDActivityReg.this,
						"",
						"SMS has been sent for current DND settings.\nPlease wait...",
						true);

		// Same wait loop as performRequest; it only ends once responseReceived becomes nonzero,
		// for example when statusHandler sees MainActivity.retryCount at 0 and calls openSettings.
		pollThread = new Thread(new Runnable() {
			@Override
			public void run() {
				elapsedSeconds = 0;
				while (responseReceived == 0) {
					try {
						Thread.sleep(1000L);
						elapsedSeconds++;
					} catch (InterruptedException e) {

						e.printStackTrace();
						break;
					}
					statusHandler.post(new Runnable() {
						@Override
						public void run() {

							Message msg = new Message();
							String textTochange = "your text";
							msg.obj = textTochange;
							statusHandler.sendMessage(msg);
						}
					});
				}
				if (MainActivity.retryCount == 0) {
					Message msg = new Message();
					String textTochange = "your text";
					msg.obj = textTochange;
					statusHandler.sendMessage(msg);
				}
			}
		});
		pollThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the status wait ends with the screen
		if (pollThread != null) {
			// The interrupt wakes Thread.sleep, whose catch block breaks the loop.
			pollThread.interrupt();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Only a cancelled result is handled, by closing this screen; any other result code leaves
		// it open.
		switch (resultCode) {
		case RESULT_CANCELED:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dndmobile);
		// NPRegWizard is started first, and this screen still finishes its own setup beneath it.
		startActivity(new Intent(this, NPRegWizard.class));
		// Must happen before any reply is parsed, as applyDndStatus and applyResponse write
		// through this static field.
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String savedNumber = "NoName";
		savedNumber = prefs.getString("Mobile", savedNumber);
		mobileField = (EditText) findViewById(R.id.editMob1);
		TelephonyManager tMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device's own line number fills the field first; a saved number can replace it below.
		String myPhoneNumber = tMgr.getLine1Number();
		mobileField.setText(myPhoneNumber);
		// A saved 10-character number skips straight to NPDNDSetttings and finishes; a saved value
		// of another length is only put into the field; "NoName" means nothing was saved.
		if (savedNumber.compareToIgnoreCase("NoName") != 0) {
			if (savedNumber.length() == 10) {
				startActivity(new Intent(this, NPDNDSetttings.class));
				finish();
			} else {
				mobileField.setText(savedNumber);
			}
		}
		SharedPreferences.Editor editSettings;
		editSettings = prefs.edit();
		// Written back even when nothing was stored, so the key then holds "NoName".
		editSettings.putString("Mobile", savedNumber);
		editSettings.commit();
		// Online button: exactly 10 characters are required and the number is saved as "Mobile".
		// With a connection the request runs in DndRequestTask; without one only an alert is
		// shown.
		Button liveDND = (Button) findViewById(R.id.lay_online);
		liveDND.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dndStatus = "";

				final EditText numberField = (EditText) NPDNDActivityReg.this
						.findViewById(R.id.editMob1);
				String mobileNumber = numberField.getText().toString();
				if (mobileNumber.length() != 10) {
					Toast.makeText(
							NPDNDActivityReg.this.getBaseContext(),
							"Please Enter Valid 10 digit Mobile Number.",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					SharedPreferences.Editor editSettings;
					editSettings = prefs.edit();
					editSettings.putString("Mobile", mobileNumber);
					editSettings.commit();
					NetworkChecker checker = new NetworkChecker(getApplicationContext());
					Boolean isOnline = false;
					if (checker.isConnected()) {
						isOnline = true;
					}
					if (isOnline == true) {
						// Reset so a timeout in this request can show its alert.
						dialogShown = 0;
						// Stored in MainActivity.progressDialog because statusHandler and
						// applyResponse dismiss it from there.
						MainActivity.progressDialog = ProgressDialog
								.show(NPDNDActivityReg.this,
										"",
										"Online Request has been sent for your current DND settings.\nPlease wait...",
										true);
						new DndRequestTask().execute();
					} else {
						String networkStatus = "Please check your internet connection and try again."
								+ System.getProperty("line.separator");
						AlertDialog.Builder builder = new AlertDialog.Builder(
								NPDNDActivityReg.this);
						builder.setMessage(networkStatus)
								.setCancelable(false)
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													final DialogInterface dialog,
													final int id) {

											}
										});
						final AlertDialog alert = builder.create();
						alert.show();
						return;
					}
				}
			}
		});
		// SMS button: applies the same 10-character rule, then asks for confirmation before
		// sending.
		final Button smsDND = (Button) findViewById(R.id.lay_sms);
		smsDND.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dndStatus = "";
				final EditText numberField = (EditText) NPDNDActivityReg.this
						.findViewById(R.id.editMob1);
				mobileNumber = numberField.getText().toString();
				if (mobileNumber.length() != 10) {
					Toast.makeText(
							NPDNDActivityReg.this.getBaseContext(),
							"Please Enter Valid 10 digit Mobile Number.",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							NPDNDActivityReg.this);
					// The button labelled "No" is the positive button and does nothing; the one
					// labelled "Yes" is the negative button and is the one that saves the number
					// and sends the SMS.
					builder.setMessage(
							"Do you want to check current DND settings using SMS?")
							.setCancelable(false)
							.setPositiveButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											return;
										}
									})
							.setNegativeButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											SharedPreferences.Editor editSettings;
											editSettings = prefs.edit();
											editSettings.putString("Mobile",
													mobileNumber);
											editSettings.commit();
											// sendStatusSms reads the number again from the field
											// and builds its own message text.
											sendStatusSms("55501234", "ActNow");
										}
									});
					final AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
	}
}
