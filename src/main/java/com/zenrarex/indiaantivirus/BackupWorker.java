/*
 * AsyncTask that backs up a snapshot of packages one by one on a background thread and shows each
 * label in a progress dialog. While it runs, the static busy flag makes the backup buttons ignore
 * clicks.
 */
package com.zenrarex.indiaantivirus;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/** Copies the APK of each given package with backupApp, behind a progress dialog. */
public class BackupWorker extends AsyncTask<Void, String, Integer> {
	KCAppBackupActivity activity;
	List apps;

	public BackupWorker(KCAppBackupActivity activity, List apps) {
		this.activity = activity;
		// The list is copied so that ticking rows during the run cannot change what is backed up.
		this.apps = new ArrayList(apps);
	}

	@Override
	protected void onPreExecute() {
		KCAppBackupActivity.busy = true;
		activity.progressDialog = ProgressDialog.show(activity, null, "Backing up applications...", true);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		for (int i = 0; i < apps.size(); i++) {
			KCAppBackupActivity.selectedPackage = (String) apps.get(i);
			publishProgress(KCAppBackupActivity.getAppLabel(KCAppBackupActivity.selectedPackage));
			activity.backupApp(KCAppBackupActivity.selectedPackage);
		}
		// The count is every package processed, and the final toast reports that number.
		return apps.size();
	}

	@Override
	protected void onProgressUpdate(String... label) {
		activity.progressDialog.setMessage("Backing up " + label[0]);
	}

	@Override
	protected void onPostExecute(Integer count) {
		KCAppBackupActivity.busy = false;
		activity.progressDialog.dismiss();
		((BaseAdapter) KCAppBackupActivity.appListView.getAdapter()).notifyDataSetChanged();
		Toast.makeText(activity, count + " application(s) backed up to NPAVBackup", Toast.LENGTH_LONG).show();
	}
}
