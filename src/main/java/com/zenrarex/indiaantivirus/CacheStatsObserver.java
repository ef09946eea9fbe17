package com.zenrarex.indiaantivirus;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

/**
 * Receives the sizes of one app. An app with cache is added to the list; once every package has
 * replied (replyCount reaches packageCount) the dialog goes, or the empty text shows.
 */
public class CacheStatsObserver extends IPackageStatsObserver.Stub {
	KCClearCacheActivity activity;
	ApplicationInfo appInfo;

	public CacheStatsObserver(KCClearCacheActivity activity, ApplicationInfo appInfo) {
		this.activity = activity;
		this.appInfo = appInfo;
	}

	public void onGetStatsCompleted(final PackageStats pStats, final boolean succeeded) {
		// Replies may come on a binder thread; the lists and views belong to the UI thread.
		activity.handler.post(new Runnable() {
			public void run() {
				KCClearCacheActivity.replyCount++;
				if (succeeded && pStats != null && pStats.cacheSize > 0) {
					KCClearCacheActivity.cacheSize = pStats.cacheSize;
					KCClearCacheActivity.totalSize += pStats.cacheSize;
					activity.cachedApps.add(appInfo.packageName);
					activity.cacheSizes.add(pStats.cacheSize);
					activity.adapter.notifyDataSetChanged();
				}
				if (KCClearCacheActivity.replyCount == activity.packageCount) {
					activity.scanning = false;
					// onPause has already dismissed and dropped the dialog when the screen left.
					if (activity.progressDialog == null)
						return;
					if (activity.cachedApps.isEmpty())
						activity.resultsRunnable.run();
					else
						activity.progressDialog.dismiss();
				}
			}
		});
	}
}
