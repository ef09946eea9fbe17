/*
 * Each click asks the KCClearCacheActivity it holds to run loadApps again; the listener keeps no
 * other state.
 */
package com.zenrarex.indiaantivirus;

import android.view.View;

/** Measures every app's cache again. */
public class RefreshClickListener implements View.OnClickListener {
	KCClearCacheActivity activity;

	public RefreshClickListener(KCClearCacheActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.loadApps();
	}
}
