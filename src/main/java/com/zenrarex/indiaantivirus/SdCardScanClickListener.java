/*
 * Panel listener whose target method maps the numbers 2, 4 and 5 to three screen classes and
 * returns null for every other number.
 */
package com.zenrarex.indiaantivirus;

/** Scan SD Card / SMS Block / Clear Cache. */
public class SdCardScanClickListener extends MainScreenPanelClickListener {
	public SdCardScanClickListener(MainScreenActivity activity) {
		super(activity);
	}

	Class<?> target(int tab) {
		switch (tab) {
		case 2: return NPFastScan.class;
		case 4: return SmsCallPreference.class;
		case 5: return KCClearCacheActivity.class;
		}
		return null;
	}
}
