/*
 * Activity that keeps a contacts backup account and moves the phone's contacts to and from a
 * remote service. On start it reads the stored account from the "ACCOUNT" preferences and shows
 * either a sign-up form or backup and restore buttons; each action, once confirmed in a dialog,
 * runs a ContactBackupTask with a mode string. Upload writes the vCards to a .vcf file, zips it,
 * passes the zip through the native Encrypt into a .bin file and sends that; restore fetches the
 * .bin, reverses those steps and opens the .vcf in a viewer. The background task changes the
 * screen through Handlers built on the UI thread, and the shared fields userName, password,
 * contactCount and resultCode carry state between the task and the activity.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ICmain extends Activity {

	/**
	 * Static account credentials, filled from preferences or from the sign-up form and passed to
	 * every UpdateClient call; an empty userName means no account is stored.
	 */
	public static String userName = "";
	public static String password = "";

	/**
	 * Service endpoints and method names, exposed as public statics.
	 */
	public static String getPasswordUrl = "http://www.service.example/UnlockCodeMobileService/GetPassword";
	public static String isUserExistsUrl = "http://www.service.example/UnlockCodeMobileService/IsUserExists";
	public static String uploadContactsUrl = "http://www.service.example/UnlockCodeMobileService/UploadContactsFileStrToDB";
	public static String uploadContactsReplaceUrl = "http://www.service.example/UnlockCodeMobileService/UploadContactsFileStrToDB_withReplace";
	public static String downloadContactsUrl = "http://www.service.example/UnlockCodeMobileService/DownloadContactFileStrFromDB";

	public static String serviceBaseUrl = "http://www.service.example/UnlockCodeMobileService";
	public static String serviceAsmxUrl = "http://203.0.113.10/UnlockCodeMobileService/UnlockCodeMobileService.asmx";
	
	public static String getPasswordMethod = "GetPassword";
	public static String isUserExistsMethod = "IsUserExists";
	public static String uploadContactsMethod = "UploadContactsFileStrToDB";
	public static String downloadContactsMethod = "DownloadContactFileStrFromDB";
	public static String uploadContactsReplaceMethod = "UploadContactsFileStrToDB_withReplace";
	


	/**
	 * Preference keys used are USERNAME, PASSWORD, BACKUPDATE and BACKUPCOUNT; the editor is
	 * committed from the background task.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	TextView backupStatus;
	EditText emailInput;
	EditText passwordInput;
	EditText confirmInput;
	Button backupButton;
	Button restoreButton;
	TextView forgotPasswordLink;

	Cursor contactsCursor;
	ArrayList<String> vcards;

	/**
	 * resultCode holds the last export or upload status: 0 success, 2 for no phone rows or an
	 * existing server backup, -1 while an upload is pending.
	 */
	public int resultCode = -1;
	/**
	 * Starts as the phone row count and ends as the number of distinct vCards written, which is
	 * what gets stored as BACKUPCOUNT.
	 */
	public int contactCount = 0;
	public String pendingText = "";
	public String pendingStatus = "";
	public String backupDate = "";
	public String vcfPath = "";
	public String zipPath = "";
	public String binPath = "";
	public String pendingDetail = "";
	public String dialogMessage = "";
	/**
	 * True while no username is stored; it routes upload to the sign-up branch and makes restore
	 * skip decoding.
	 */
	Boolean isNewAccount = false;
	Boolean isConnected = false;
	
	UpdateClient serverClient;
	NetworkChecker connectivity;
	ContactBackupTask backupTask;


	/**
	 * Native routine from the scanwrap library that reads inputfile and writes outputfile using
	 * key; the code calls it with key "0" both to encode before upload and to decode after
	 * download, and ignores its return value.
	 */
	public static native String Encrypt(String inputfile, String outputfile,
			String key);

	static {
		// Loaded once with the class, so Encrypt is linked before any task can call it.
		System.loadLibrary("scanwrap");
	}

	/**
	 * Counts a read-only card as present; isSdCardWritable below accepts only a read-write mount,
	 * and both buttons need both checks to pass.
	 */
	public static boolean isSdCardMounted() {
		String SDState = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(SDState)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(SDState);
	}

	public static boolean isSdCardWritable() {
		String SDState = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(SDState);
	}

	/**
	 * All three working files sit at fixed names in the external storage root: the plain vCard
	 * export, its zip, and the encoded file that is uploaded or downloaded.
	 */
	public void initPaths(Context ctx) {

		vcfPath = Environment.getExternalStorageDirectory().toString()
				+ "/NpContact.vcf";
		zipPath = Environment.getExternalStorageDirectory().toString()
				+ "/NpContact.Zip";
		binPath = Environment.getExternalStorageDirectory().toString()
				+ "/NpContact.bin";

	}

	/**
	 * Cancelling the running task makes the export loop and the pre-upload check see isCancelled
	 * and stop.
	 */
	@Override
	public void onBackPressed() {
		if (backupTask != null)
			backupTask.cancel(true);
		finish();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The registration wizard is launched before this activity builds its own layout, so this
		// screen is already set up underneath when the user comes back.
		startActivity(new Intent(ICmain.this, NPRegWizard.class));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icmain);
		
		initPaths(this);

		backupStatus = (TextView) findViewById(R.id.textViewBackup);
		emailInput = (EditText) findViewById(R.id.editEmail);
		passwordInput = (EditText) findViewById(R.id.editPassword);
		confirmInput = (EditText) findViewById(R.id.editConfirm);
		backupButton = (Button) findViewById(R.id.btnBackup);
		restoreButton = (Button) findViewById(R.id.btnRestore);
		forgotPasswordLink = (TextView) findViewById(R.id.forgetPass);
		connectivity = new NetworkChecker(getApplicationContext());
		serverClient = new UpdateClient(getApplicationContext());

		// Same account setup as accountHandler; the handler message posted below repeats it and
		// also fills in the status text.
		prefs = getSharedPreferences("ACCOUNT", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		userName = prefs.getString("USERNAME", "");
		
		if (userName.compareTo("") == 0) {
			restoreButton.setVisibility(View.GONE);
			backupButton.setText("Create new account / Login existing");
			isNewAccount = true;
		} else {
			password = prefs.getString("PASSWORD", "");
			emailInput.setVisibility(View.GONE);
			passwordInput.setVisibility(View.GONE);
			confirmInput.setVisibility(View.GONE);
			forgotPasswordLink.setVisibility(View.GONE);
			// Phone.CONTENT_URI returns one row per phone number, so this count can be higher than
			// the number of contacts actually exported.
			contactsCursor = getContentResolver().query(
					Phone.CONTENT_URI, null, null, null, null);
			backupButton.setText("Backup Contacts ( "
					+ contactsCursor.getCount() + " )");
		}

		// The "showcontrol" entry is not read by the handler; the message only triggers a refresh
		// of the form and backup status.
		Message msgShow = new Message();
		Bundle dataShow = new Bundle();
		dataShow.putString("showcontrol", "true");
		msgShow.setData(dataShow);
		accountHandler.sendMessage(msgShow);

		backupButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(ICmain.this);
				builder.setTitle("Backup contacts");

				if (isNewAccount) {
					dialogMessage = "Create new account on server\nThis might take some minutes.\ncontinue...";
				} else {
					dialogMessage = "Take backup on server.\nThis might take some minutes.\ncontinue...";
				}

				// A missing card stops the backup at once, and a read-only card also stops it
				// because the export has to write files.
				if (!isSdCardMounted()) {
					Toast.makeText(ICmain.this,
							"Unable to take backup.\nSDCard is missing",
							Toast.LENGTH_LONG).show();

				} else {
					Boolean writeErrors = false;
					if (!isSdCardWritable()) {
						Toast.makeText(
								ICmain.this,
								"Unable to take backup.\nSDCard is read only",
								Toast.LENGTH_LONG).show();
						writeErrors = true;
					}

					if (!writeErrors) {
						builder.setMessage(dialogMessage)
								.setCancelable(false)
								.setPositiveButton(
										"Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													@SuppressWarnings("unused") 
													final DialogInterface dialog,
													@SuppressWarnings("unused") 
													final int id) {

												// Both buttons stay disabled until onTaskFinished
												// enables them again, so a second task cannot start
												// on top of this one.
												backupButton.setEnabled(false);
												restoreButton.setEnabled(false);
												backupTask = (ContactBackupTask) new ContactBackupTask()
														.execute("upload");
											}
										})
								.setNegativeButton(
										"No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													final DialogInterface dialog,
													@SuppressWarnings("unused") 
													final int id) {
												dialog.cancel();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}
		});

		restoreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(ICmain.this);
				builder.setTitle("Restore contacts");

				// Restore writes the zip and the unzipped .vcf, so it needs a card that is mounted
				// and writable.
				Boolean writeErrors = false;
				if (!isSdCardMounted()) {
					Toast.makeText(ICmain.this,
							"Unable to restore backup.\nSDCard is missing",
							Toast.LENGTH_LONG).show();
					writeErrors = true;
				} else if (!isSdCardWritable()) {
					Toast.makeText(ICmain.this,
							"Unable to restore backup.\nSDCard is read only",
							Toast.LENGTH_LONG).show();
					writeErrors = true;
				}

				if (!writeErrors) {
					builder.setMessage(
							"Restore contacts from server.\nThis might take some minutes.\ncontinue...")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												@SuppressWarnings("unused") 
												final DialogInterface dialog,
												@SuppressWarnings("unused") 
												final int id) {

											backupButton.setEnabled(false);
											restoreButton.setEnabled(false);

											backupTask = (ContactBackupTask) new ContactBackupTask()
													.execute("restore");
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												@SuppressWarnings("unused") 
												final int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});

		forgotPasswordLink.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only checks that the field is not empty; the task reads the field again on its
				// background thread.
				String email = emailInput.getText().toString().trim();
				if (email.compareTo("") == 0) {
					Toast.makeText(ICmain.this,
							"Please enter your valid email id.",
							Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(ICmain.this);
					builder.setTitle("Secret code recovery");
					 
						builder.setMessage(
								"Secret code will send to your valid email id.\ncontinue...")
								.setCancelable(false)
								.setPositiveButton(
										"Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													@SuppressWarnings("unused") 
													final DialogInterface dialog,
													@SuppressWarnings("unused") 
													final int id) {
					// This task is not kept in backupTask, so pressing back does not cancel it.
					new ContactBackupTask()
							.execute("sendpassword");
				}})
				.setNegativeButton(
						"No",
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog,
									@SuppressWarnings("unused") 
									final int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
		}
			}
		});
	}

	/**
	 * Switches to the logged-in layout after a successful sign-up: it hides the form, shows the
	 * phone row count and shows the restore button.
	 */
	final Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			forgotPasswordLink.setVisibility(View.GONE);
			emailInput.setVisibility(View.GONE);
			passwordInput.setVisibility(View.GONE);
			confirmInput.setVisibility(View.GONE);
			contactsCursor = getContentResolver().query(
					Phone.CONTENT_URI, null, null, null, null);
			backupButton.setText("Backup Contacts ( "
					+ contactsCursor.getCount() + " )");
			restoreButton.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Lets the background "replace" task disable the buttons, since that task starts from the
	 * replace dialog rather than from the buttons.
	 */
	final Handler disableButtonsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			restoreButton.setEnabled(false);
			backupButton.setEnabled(false);
			}
	};
	
	
	/**
	 * Re-reads the stored account, rebuilds the form, and writes a status line: a sign-up prompt
	 * if there is no user, "No contacts currently backed up" if there is no BACKUPDATE, and
	 * otherwise the date and count of the last backup.
	 */
	final Handler accountHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
																				
				prefs = getSharedPreferences("ACCOUNT", MODE_PRIVATE);
				prefsEditor = prefs.edit();
				
				userName = prefs.getString("USERNAME", "");
				
				if (userName.compareTo("") == 0) {
					restoreButton.setVisibility(View.GONE);
					backupButton.setText("Create new account / Login existing");
					isNewAccount = true;
				} else {
					password = prefs.getString("PASSWORD", "");
					emailInput.setVisibility(View.GONE);
					forgotPasswordLink.setVisibility(View.GONE);
					passwordInput.setVisibility(View.GONE);
					confirmInput.setVisibility(View.GONE);
					contactsCursor = getContentResolver().query(
							Phone.CONTENT_URI, null, null, null, null);
					backupButton.setText("Backup Contacts ( "
							+ contactsCursor.getCount() + " )");
				}
				
				backupDate = prefs.getString("BACKUPDATE", "");
				if (backupDate.compareTo("") == 0) {
					if (userName.compareTo("") == 0)
						backupStatus.setText("Enter valid email id and Secret code to create account");
					else
						backupStatus.setText("Account name:" + userName + "\n\nNo contacts currently backed up");
				} else
				 {
					String backCount = prefs.getString("BACKUPCOUNT", "");
					backupStatus.setText("Account name:" + userName + "\n\nLast backup date on server :\n"
					+ backupDate + "\nBackup count : " + backCount);
				}
				
		}
	};

	/**
	 * Runs one action per execute, chosen by params[0]: "sendpassword", "replace", "restore" or
	 * "upload". onPreExecute shows a progress dialog, doInBackground hands off to runAction,
	 * strings passed to publishProgress reach showMessages on the UI thread, and onPostExecute
	 * calls onTaskFinished.
	 */
	class ContactBackupTask extends AsyncTask<String, String, String> {
		private ProgressDialog progressDialog;
		/**
		 * Number of distinct vCards appended so far; the progress runnable shows it.
		 */
		int exportedCount = 0;

		/**
		 * Opens the vCard for the cursor's current row by its LOOKUP_KEY and adds its text to
		 * vcards. On any exception it adds "" instead, so vcards.get(i) still lines up with loop
		 * index i in exportContacts.
		 */
		private void readVcard(Cursor contactsCursor) {
			String lookupKey = contactsCursor
					.getString(contactsCursor
							.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
			Uri uri = Uri.withAppendedPath(
					ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);

			AssetFileDescriptor fd;
			try {
				fd = getContentResolver().openAssetFileDescriptor(uri, "r");
				FileInputStream fis = fd.createInputStream();
				byte[] buf = new byte[(int) fd.getDeclaredLength()];
				@SuppressWarnings("unused")
				int bytes_read = fis.read(buf);
				String vcardstring = new String(buf);

				vcards.add(vcardstring);

			} catch (Exception e) {
				e.printStackTrace();
				vcards.add("");
			}
		}

		/**
		 * Returns 0 once the .vcf is written, 1 if there are no phone rows or the file write
		 * fails, and -1 if the task was cancelled.
		 */
		public int exportContacts() {
			int error = 0;
			File vcfFile = new File(vcfPath);
			// Removes any earlier export so the new file starts empty.
			vcfFile.delete();

			vcards = new ArrayList<String>();
			contactsCursor = getContentResolver().query(
					Phone.CONTENT_URI, null, null, null, null);
			contactCount = contactsCursor.getCount();
			// With zero rows resultCode becomes 2, and the mapping at the end turns that into 1.
			if (contactsCursor != null && contactsCursor.getCount() > 0) {
				StringBuilder vcardString = new StringBuilder();

				this.exportedCount = 0;

				contactsCursor.moveToFirst();

				for (int i = 0; i < contactsCursor.getCount() && !isCancelled(); ++i) {

					// Posted to the UI thread because the dialog cannot be touched from here; it
					// shows the count from before this row.
					runOnUiThread(updateProgressRunnable);

					readVcard(contactsCursor);

					contactsCursor.moveToNext();

					// A substring test against all text appended so far. For example, a contact
					// with two numbers gives two rows with the same lookup key and identical text,
					// so the second is skipped and exportedCount rises by 1. An empty string from
					// a failed read is always found, so failed reads are never counted.
					Boolean vcfExists = vcardString.toString().contains(
							vcards.get(i).toString());

					// identical vCards (one row per phone number) are written only once
					if (!vcfExists) {
						this.exportedCount = this.exportedCount + 1;
						contactCount = this.exportedCount;
						vcardString.append(vcards.get(i).toString());
					}
				}

				contactsCursor.close();

				try {

					// Written with the platform default charset in one pass; the .vcf is then
					// compressed by the upload branch.
					File contactFile = new File(vcfPath);
					contactFile.createNewFile();
					FileOutputStream fOut = new FileOutputStream(contactFile);
					OutputStreamWriter myOutWriter = new OutputStreamWriter(
							fOut);
					myOutWriter.append(vcardString.toString());
					myOutWriter.close();
					fOut.close();

				} catch (Exception e) {
					// The exception message is shown as a toast and the caller gets 1, so no
					// compression or upload follows.
					this.publishProgress(String.valueOf(e.getMessage()));
					return 1;
				}

				// Checked after the file is written, so a cancel during the loop still leaves a
				// partial .vcf on the card.
				if (isCancelled()) {
					return -1;
				} else
					resultCode = 0;

			} else {
				resultCode = 2;
			}

			if (resultCode == 0) {
				error = 0;
			} else if (resultCode == 2)
				error = 1;
			else
				error = 1;

			return error;
		}

		private Runnable updateProgressRunnable = new Runnable() {

			@Override
			public void run() {
				progressDialog
						.setMessage("This might take some minutes.\nExporting ( "
								+ exportedCount + " ) " + "contacts"
								+ "\nPlease wait...");
			}
		};

		/**
		 * Returns "" on early exits and null otherwise; onTaskFinished does not look at the
		 * result, and all user feedback goes through publishProgress.
		 */
		protected String runAction(String... params) {

			String mode = params[0];
			if (mode.compareTo("sendpassword") == 0) {

				// Checks the account with a fixed code; a result of 1, which the sign-up branch
				// reports as a wrong secret code, is taken here to mean the email exists, and only
				// then is a reset requested.
				String
						varEmail = emailInput.getText().toString().trim();
						String varPassword = "dgd_dummy_pass_21022013";
				int err = serverClient.verifyCredentials(varEmail, varPassword);
				if (err == 1) {
					String retValue = serverClient.requestPasswordReset(varEmail);
					// An empty reply produces no message; any reply other than "ok" in any letter
					// case counts as a failure.
					if (retValue.compareTo("") != 0) {
						if (retValue.toLowerCase().compareTo("ok") == 0) 
							this.publishProgress("Your Secret code is send to your valid email id");
						else
							this.publishProgress("Unable to send Secret code.");
					}
				} else {
					this.publishProgress("Invalid e-mail id.\nThis email-id is not valid on server");
				}
			} else if (mode.compareTo("replace") == 0) {
				// Runs on the background thread, so the buttons are disabled through the handler.
				Message msgShow = new Message();
				Bundle dataShow = new Bundle();
				dataShow.putString("showcontrol", "true");
				msgShow.setData(dataShow);
				disableButtonsHandler.sendMessage(msgShow);
				
				resultCode = -1;
			

				// Sends the .bin left by the earlier upload run, which returned 2 before the file
				// was removed, and uses the call that overwrites the server copy.
				resultCode = serverClient.uploadFile(userName, password, binPath);

				File vcfFile = new File(vcfPath);
				vcfFile.delete();

				if (resultCode != 0)
					return "";

				// Stamps the backup as day/month/year hours:minutes; contactCount still holds the
				// distinct count from the export that produced this .bin.
				SimpleDateFormat formattedDate = new SimpleDateFormat(
						"dd/MM/yyyy HH:mm");
				backupDate = formattedDate.format(new Date(System
						.currentTimeMillis()));
				prefsEditor.putString("BACKUPDATE", backupDate);
				prefsEditor.putString("BACKUPCOUNT", contactCount + "");
				prefsEditor.commit();
				
				// Refreshes the status text with the new date and count.
				Message msgShow1 = new Message();
				Bundle dataShow1 = new Bundle();
				dataShow1.putString("showcontrol", "true");
				msgShow1.setData(dataShow1);
				accountHandler.sendMessage(msgShow1);

				this.publishProgress("Backup taken");
			} else
			if (mode.compareTo("restore") == 0) {
				// Restore needs a connection even when a local .bin already exists.
				isConnected = connectivity.isNetworkAvailable();
				
				if (!isConnected) {
					this.publishProgress("Unable to restore contact.\nNo Internet Connection");
					return "";

				}
				
				// An existing .bin is reused without downloading again; otherwise the server copy
				// is saved under that name, and any non-zero result ends the task silently.
				File file = new File(binPath);

				if (!file.exists()) {
					int result = serverClient.downloadFile(userName, password, "NpContact.bin");

					if (result != 0)
						return "";

				}

				if (!isNewAccount) {
					this.publishProgress("Decoding contacts...");
					// Decodes .bin to .zip with the same key used for encoding, then unpacks into
					// the storage root, which gives back NpContact.vcf.
					Encrypt(binPath, zipPath, "0");

					File compressedFile = new File(zipPath);
					String destinationFolder = ((Environment
							.getExternalStorageDirectory()) + "/");
					this.publishProgress("Unzipping contacts...");
					FileDecompressor decompressor = new FileDecompressor(
							zipPath, destinationFolder);
					decompressor.extract();

					compressedFile.delete();

					// Hands the vCard file to whatever app handles text/x-vcard so it can be
					// imported; this happens before the code checks that the file exists.
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);

					File file2 = new File(destinationFolder + "/NpContact.vcf");
					intent.setDataAndType(Uri.fromFile(file2), "text/x-vcard");
					startActivity(intent);

					if (file2.exists())
						this.publishProgress("Restoring contacts from server...");
					else {
						this.publishProgress("Error in downloading file from server.\n"
								+ "Please try again after some time");
					}
				}

			} else if (mode.compareTo("upload") == 0) {
				// Upload for a logged-in user runs export, then compress, then encode, then send;
				// a new account instead goes to the sign-up branch below.
				isConnected = connectivity.isNetworkAvailable();
				
				if (!isConnected) {
					this.publishProgress("Unable to take backup.\nNo Internet Connection");
					return "";

				}
				
				if (!isNewAccount) {
					try {
						// A result of 1 gives no message of its own beyond any toast from
						// exportContacts.
						int result = exportContacts();
						if (result == -1) {
							this.publishProgress("Canceled");
						} else if (result == 0) {

							// The zip holds only the .vcf; after encoding, the .vcf and .zip are
							// deleted but the .bin is kept for a possible replace.
							this.publishProgress("Compressing contacts...");
							String[] filePaths = new String[1];
							filePaths[0] = vcfPath;
							FileCompressor compressor = new FileCompressor(
									filePaths, zipPath);
							compressor.compress();

							this.publishProgress("Encoding contacts...");
							Encrypt(zipPath, binPath, "0");

							File vcfFile = new File(vcfPath);
							vcfFile.delete();

							File zipFile = new File(zipPath);
							zipFile.delete();

							this.publishProgress("Uploading contacts...");

							resultCode = -1;

							if (!isCancelled()) {
								// 0 means stored, and 2 means the server already has a backup;
								// "alert" is sent so showMessages can open the replace dialog.
								resultCode = serverClient.uploadFileIfNew(userName, password, binPath);
								if (resultCode == 0) {
									Log.d("ICmain", "Success2");
									new File(vcfPath).delete();
									SimpleDateFormat formattedDate = new SimpleDateFormat(
											"dd/MM/yyyy HH:mm");
									backupDate = formattedDate
											.format(new Date(System
													.currentTimeMillis()));
									prefsEditor.putString("BACKUPDATE",
											backupDate);
									prefsEditor.putString("BACKUPCOUNT",
											contactCount + "");
									prefsEditor.commit();

									Message msgShow = new Message();
									Bundle dataShow = new Bundle();
									dataShow.putString("showcontrol", "true");
									msgShow.setData(dataShow);
									accountHandler.sendMessage(msgShow);

									this.publishProgress("Backup taken");
								} else if (resultCode == 2) {

									this.publishProgress("alert");
								}
							}

						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					// Sign-up or login path: validates the form, then checks the credentials
					// against the server.
					isConnected = connectivity.isNetworkAvailable();
					
					if (!isConnected) {
						this.publishProgress("No Internet Connection");
						return "";
					}
					
					String varEmail = emailInput.getText().toString()
							.trim();
					String varPassword = passwordInput.getText()
							.toString();
					String varConfirm = confirmInput.getText().toString();

					// The first failing check decides the message: for example "a@b" with code
					// "123" passes the email checks and stops at the 4-digit length check.
					if (varEmail.compareTo("") == 0) {
						this.publishProgress("Please enter valid email id to create account");
						return "";
					} else if (!varEmail.contains("@")) {
						this.publishProgress("Please enter valid email id");
						return "";
					} else if (varPassword.length() != 4) {
						this.publishProgress("Please enter 4 digit Secret code");
						return "";
					} else if (varPassword.compareTo("") == 0) {
						this.publishProgress("Please enter Secret code");
						return "";
					} else if (varConfirm.length() != 4) {
						this.publishProgress("Please enter 4 digit Secret code");
						return "";
					} else if (varConfirm.compareTo("") == 0) {
						this.publishProgress("Please enter confirm Secret code");
						return "";
					} else if (varPassword.compareTo(varConfirm) != 0) {
						this.publishProgress("Secret code Missmatch");
						return "";
					}

					userName = varEmail;
					password = varPassword;

					// 0 or 2 is accepted, the credentials are saved and isNewAccount is cleared so
					// the next Backup press uploads; 1 clears userName and suggests the
					// forgot-code link.
					int result = serverClient.verifyCredentials(userName, password);

					if (result == 0 || result == 2) {

						prefsEditor.putString("USERNAME", userName);
						prefsEditor.putString("PASSWORD", password);
						prefsEditor.commit();
						Message msgShow = new Message();
						Bundle dataShow = new Bundle();
						dataShow.putString("showcontrol", "true");
						msgShow.setData(dataShow);
						// The refresh goes through a handler because this runs on the background
						// thread.
						refreshHandler.sendMessage(msgShow);
						isNewAccount = false;

					} else if (result == 1) {
						userName = "";
						this.publishProgress("Invalid Secret code.\nPlease click on Forgot Secret code.");
					}

				}
			}

			return null;
		}

		/**
		 * Runs on the UI thread even after early returns, so the buttons always come back; the
		 * accountHandler refresh then re-applies the layout from the stored username.
		 */
		protected void onTaskFinished(String result) {
			// close the progress dialog
			progressDialog.dismiss();
			backupButton.setEnabled(true);
			restoreButton.setEnabled(true);
			
			Message msgShow1 = new Message();
			Bundle dataShow1 = new Bundle();
			dataShow1.putString("showcontrol", "true");
			msgShow1.setData(dataShow1);
			accountHandler.sendMessage(msgShow1);
		}

		/**
		 * Each published string becomes a short toast, except the "alert" marker, which opens the
		 * replace confirmation, and empty strings, which show nothing.
		 */
		protected void showMessages(String... values) {
			if (values != null) {
				for (String value : values) {
					if (value.compareTo("alert") == 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(ICmain.this);
						builder.setTitle("Relpace contact backup");

						builder.setMessage(
								"You already have backup on server.\nReplace old contacts?.")
								.setCancelable(false)
								.setPositiveButton(
										"Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													@SuppressWarnings("unused") 
													final DialogInterface dialog,
													@SuppressWarnings("unused") 
													final int id) {
												// Starts a new task in "replace" mode, which uploads
												// the kept .bin with the call that overwrites the
												// server backup.
												new ContactBackupTask()
														.execute("replace");
											}
										})
								.setNegativeButton(
										"No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													final DialogInterface dialog,
													@SuppressWarnings("unused") 
													final int id) {
												// Declining only deletes the .vcf path and closes
												// the dialog; the .bin stays on the card.
												File vcfFile = new File(vcfPath);
												vcfFile.delete();
												dialog.cancel();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					} else if (value.compareTo("") != 0)
						Toast.makeText(ICmain.this, value, Toast.LENGTH_SHORT)
								.show();
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return runAction(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onTaskFinished(result);
		}

		/**
		 * The dialog can be dismissed with back, but that does not cancel the task; only
		 * onBackPressed does that.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// create a progress dialog
			progressDialog = new ProgressDialog(ICmain.this);
			progressDialog.setCancelable(true);
			progressDialog.setMessage("This might take some minutes\nPlease wait...");
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			showMessages(values);
		}
	}
}
