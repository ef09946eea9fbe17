/*
 * Backs up every loaded user app by starting a new BackupWorker. Clicks are ignored while a backup
 * runs or before BackupLoadTask fills packages.
 */
package com.zenrarex.indiaantivirus;

import android.view.View;

/** Backs up every listed user app. */
public class BackupAllClickListener implements View.OnClickListener {
	KCAppBackupActivity activity;

	public BackupAllClickListener(KCAppBackupActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (KCAppBackupActivity.busy || activity.packages == null)
			return;
		activity.backupWorker = new BackupWorker(activity, activity.packages);
		activity.backupWorker.execute();
	}
}
