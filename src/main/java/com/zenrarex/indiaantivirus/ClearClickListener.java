package com.zenrarex.indiaantivirus;

import android.app.ProgressDialog;
import android.view.View;

/** Frees every app's cache, then lets the cleaner empty the list. */
public class ClearClickListener implements View.OnClickListener {
	KCClearCacheActivity activity;

	public ClearClickListener(KCClearCacheActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.progressDialog = ProgressDialog.show(activity, null, "Cleaning cache...", true);
		activity.freeStorage();
		// freeStorage creates the cleaner on first use; it runs once the dialog is on screen.
		activity.handler.post(activity.cacheTask);
	}
}
