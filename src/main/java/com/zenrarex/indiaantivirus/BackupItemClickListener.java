/*
 * Toggles the clicked package in KCAppBackupActivity.backupApps and redraws the list so the row's
 * tick follows.
 */
package com.zenrarex.indiaantivirus;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** Ticks or unticks the clicked app for the next backup. */
public class BackupItemClickListener implements AdapterView.OnItemClickListener {
	KCAppBackupActivity activity;

	public BackupItemClickListener(KCAppBackupActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		KCAppBackupActivity.selectedPackage = (String) activity.packages.get(position);
		// remove returns false when the package was not ticked, so it is added instead. A second
		// click removes it again.
		if (!KCAppBackupActivity.backupApps.remove(KCAppBackupActivity.selectedPackage))
			KCAppBackupActivity.backupApps.add(KCAppBackupActivity.selectedPackage);
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}
}
