/*
 * Adapter that binds package-name strings to kc_app_row rows, filling the icon, label and
 * permission summary from KCPrivacyControlActivity's static helpers.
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

/** Rows of KCPrivacyControlActivity: icon, label and the risky permissions of each package. */
public class PrivacyAppAdapter extends BaseAdapter {
	Context context;
	List packages;

	public PrivacyAppAdapter(Context context, List packages) {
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
		// A recycled row is reused when one is given, so each field is reset on every call to
		// avoid showing another package's data.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.kc_app_row, parent, false);
		// The summary text comes from getPackagePermissionSummary. The row's checkbox is hidden
		// because this list has nothing to tick, unlike the backup list that shares the layout.
		String packageName = (String) packages.get(position);
		((ImageView) convertView.findViewById(R.id.appIcon)).setImageDrawable(KCPrivacyControlActivity.getAppIcon(packageName));
		((TextView) convertView.findViewById(R.id.appLabel)).setText(KCPrivacyControlActivity.getAppLabel(packageName));
		((TextView) convertView.findViewById(R.id.appInfo)).setText(KCPrivacyControlActivity.getPackagePermissionSummary(packageName));
		((CheckBox) convertView.findViewById(R.id.appCheck)).setVisibility(View.GONE);
		return convertView;
	}
}
