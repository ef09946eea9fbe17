package com.zenrarex.indiaantivirus;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.List;

/** Lists the user apps off the UI thread and binds them to the backup list. */
public class BackupLoadTask extends AsyncTask<Void, Void, List> {
	KCAppBackupActivity activity;

	public BackupLoadTask(KCAppBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.loadingDialog = ProgressDialog.show(activity, null, activity.getString(R.string.list_loads), true);
	}

	@Override
	protected List doInBackground(Void... params) {
		return activity.listUserApps();
	}

	@Override
	protected void onPostExecute(List result) {
		activity.packages = result;
		KCAppBackupActivity.appListView.setAdapter(new BackupAppAdapter(activity, result));
		// onPause has already dismissed and dropped the dialog when the screen left.
		if (activity.loadingDialog != null)
			activity.loadingDialog.dismiss();
	}
}
