package com.zenrarex.indiaantivirus;

import android.view.View;
import android.widget.AdapterView;

/** Opens the system details screen of the clicked app, where its cache can be cleared alone. */
public class CacheItemClickListener implements AdapterView.OnItemClickListener {
	KCClearCacheActivity activity;

	public CacheItemClickListener(KCClearCacheActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		KCClearCacheActivity.selectedName = (String) activity.cachedApps.get(position);
		activity.openAppSettings(activity, KCClearCacheActivity.selectedName);
	}
}
