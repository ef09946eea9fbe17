package com.zenrarex.indiaantivirus;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.List;

/** Finds the risky packages off the UI thread and lists them with their permission labels. */
public class AppScanTask extends AsyncTask<Void, Void, List> {
	KCPrivacyControlActivity activity;

	public AppScanTask(KCPrivacyControlActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.list_loads), true);
	}

	@Override
	protected List doInBackground(Void... params) {
		return activity.findRiskyPackages();
	}

	@Override
	protected void onPostExecute(List result) {
		activity.packageList = result;
		activity.listView.setAdapter(new PrivacyAppAdapter(activity, result));
		// onDestroy has already dismissed and dropped the dialog when the screen is gone.
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
	}
}
