/*
 * Downloads the first line of a text file at the given URL and parses it and the installed
 * versionName as dd.MM.yyyy dates. When the remote date is strictly later, it shows a toast and a
 * notification that opens a download link. Whenever both dates parse, it also resets the Version
 * preferences and stores a next-check date eight days ahead.
 */
package com.zenrarex.indiaantivirus;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Tablet version check, as MainActivity's VersionCheckTask: reads the dd.MM.yyyy date of
 * tabletversion.ini, notifies when it is not older than the installed versionName, and moves the
 * next check ("Version" YPDate) 8 days ahead.
 */
public class IniUpdateTask extends AsyncTask<String, Integer, String> {
	private Context context;
	private MainScreenActivity activity;

	public IniUpdateTask(Context context, MainScreenActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... sUrl) {
		HttpURLConnection connection = null;
		try {
			// sUrl[0] is the only URL used. Any failure, including a non-200 reply or an I/O
			// error, returns null, and the task then does nothing further.
			connection = (HttpURLConnection) new URL(sUrl[0]).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line = reader.readLine();
			reader.close();
			return line;
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String remoteVersion) {
		// versionName must be present and contain a dot, because it is parsed as a date in the
		// same dd.MM.yyyy pattern as the remote line.
		if (remoteVersion == null || activity.versionName == null || !activity.versionName.contains("."))
			return;
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		Date sdate, cdate;
		try {
			cdate = sdf.parse(remoteVersion.trim());
			sdate = sdf.parse(activity.versionName);
		} catch (ParseException e) {
			return;
		}

		SharedPreferences.Editor spEditor = context.getSharedPreferences("Version", Context.MODE_PRIVATE).edit();
		// clear removes every key in the Version file before YPDate is written, so YPDate is the
		// only entry left.
		spEditor.clear();
		Calendar now = Calendar.getInstance();
		now.add(Calendar.DATE, 8);
		spEditor.putString("YPDate", sdf.format(new Date(now.getTimeInMillis())));
		spEditor.commit();

		// Equal dates do not notify; only a remote date after the installed one does.
		if (cdate.compareTo(sdate) > 0) {
			Toast.makeText(context, "New Version is Avaliable", Toast.LENGTH_LONG).show();
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.notfy)
					.setContentTitle("Acme Phone Guard")
					.setContentText("       New Version Available.");
			Intent resultIntent = new Intent(Intent.ACTION_VIEW);
			resultIntent.setData(Uri.parse("https://downloads.acme-security.example/android/mobilesec.apk"));
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(MainScreenActivity.class);
			stackBuilder.addNextIntent(resultIntent);
			mBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
			NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// A fixed notification id means a later notice replaces this one rather than stacking.
			mNotifyMgr.notify(200099, mBuilder.build());
		}
	}
}
