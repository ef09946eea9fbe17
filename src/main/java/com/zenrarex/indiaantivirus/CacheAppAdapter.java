/*
 * Adapter for the cache list. apps and sizes are parallel lists with matching indexes, and each
 * row shows the icon, label and formatted cache size.
 */
package com.zenrarex.indiaantivirus;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/** Rows of KCClearCacheActivity: apps (package names) and their cache sizes (bytes), side by side. */
public class CacheAppAdapter extends BaseAdapter {
	Context context;
	List apps;
	List sizes;

	public CacheAppAdapter(Context context, List apps, List sizes) {
		this.context = context;
		this.apps = apps;
		this.sizes = sizes;
	}

	public int getCount() {
		// The count comes from apps, so sizes must be kept the same length; CacheStatsObserver
		// adds to both together.
		return apps.size();
	}

	public Object getItem(int position) {
		return apps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.kc_app_row, parent, false);
		// Sizes are Long byte counts that formatFileSize turns into readable units. The shared
		// kc_app_row checkbox is hidden because rows here are opened, not ticked.
		String packageName = (String) apps.get(position);
		((ImageView) convertView.findViewById(R.id.appIcon)).setImageDrawable(KCClearCacheActivity.getAppIcon(packageName));
		((TextView) convertView.findViewById(R.id.appLabel)).setText(KCClearCacheActivity.getAppLabel(packageName));
		((TextView) convertView.findViewById(R.id.appInfo)).setText("Cache: " + Formatter.formatFileSize(context, (Long) sizes.get(position)));
		((CheckBox) convertView.findViewById(R.id.appCheck)).setVisibility(View.GONE);
		return convertView;
	}
}
