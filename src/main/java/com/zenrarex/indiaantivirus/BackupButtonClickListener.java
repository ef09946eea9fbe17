package com.zenrarex.indiaantivirus;

import android.view.View;

/** Backs up the ticked apps, or every listed app while Select All is ticked. */
public class BackupButtonClickListener implements View.OnClickListener {
	KCAppBackupActivity activity;

	public BackupButtonClickListener(KCAppBackupActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (KCAppBackupActivity.busy || activity.packages == null)
			return;
		activity.backupWorker = new BackupWorker(activity,
				KCAppBackupActivity.selectAllCheckBox.isChecked() ? activity.packages : KCAppBackupActivity.backupApps);
		activity.backupWorker.execute();
	}
}
