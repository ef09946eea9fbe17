/*
 * Adapter that binds a list of package names to kc_app_row rows. It takes the icon, label, size
 * and backup state from KCAppBackupActivity's static helpers.
 */
package com.zenrarex.indiaantivirus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/** Rows of KCAppBackupActivity: icon, label, APK size, whether a backup exists, and the tick. */
public class BackupAppAdapter extends BaseAdapter {
	Context context;
	List packages;

	public BackupAppAdapter(Context context, List packages) {
		this.context = context;
		this.packages = packages;
	}

	public int getCount() {
		return packages.size();
	}

	public Object getItem(int position) {
		return packages.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is given, so every field below must be set on each
		// call.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.kc_app_row, parent, false);
		// Items are package-name strings. The text "  Backed up" is appended when isBackedUp
		// reports a copy. The tick mirrors membership in the static backupApps collection that
		// BackupItemClickListener toggles.
		String packageName = (String) packages.get(position);
		((ImageView) convertView.findViewById(R.id.appIcon)).setImageDrawable(KCAppBackupActivity.getAppIcon(packageName));
		((TextView) convertView.findViewById(R.id.appLabel)).setText(KCAppBackupActivity.getAppLabel(packageName));
		((TextView) convertView.findViewById(R.id.appInfo)).setText(KCAppBackupActivity.getAppSize(packageName)
				+ (KCAppBackupActivity.isBackedUp(packageName) ? "  Backed up" : ""));
		((CheckBox) convertView.findViewById(R.id.appCheck)).setChecked(KCAppBackupActivity.backupApps.contains(packageName));
		return convertView;
	}
}
