package com.zenrarex.indiaantivirus;

/**
 * Runs on the UI thread after freeStorage has asked the system to trim every cache: the listed
 * apps no longer hold cache, so they leave the list, and refreshRunnable reports them.
 */
public class CacheCleaner implements Runnable {
	KCClearCacheActivity activity;
	public String CleaningPackage = "";

	public CacheCleaner(KCClearCacheActivity activity) {
		this.activity = activity;
	}

	public void run() {
		int cleaned = activity.cachedApps.size();
		CleaningPackage = cleaned == 1
				? KCClearCacheActivity.getAppLabel((String) activity.cachedApps.get(0))
				: cleaned + " applications";
		activity.cachedApps.clear();
		activity.cacheSizes.clear();
		activity.refreshRunnable.run();
	}
}
