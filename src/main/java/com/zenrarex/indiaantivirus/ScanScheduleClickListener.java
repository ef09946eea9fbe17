/*
 * Panel listener whose target method maps the numbers 2, 4 and 5 to screen classes and returns
 * null for any other number.
 */
package com.zenrarex.indiaantivirus;

/** Scan Schedule / Call Block / Task Manager. */
public class ScanScheduleClickListener extends MainScreenPanelClickListener {
	public ScanScheduleClickListener(MainScreenActivity activity) {
		super(activity);
	}

	Class<?> target(int tab) {
		switch (tab) {
		case 2: return NPScanSet.class;
		case 4: return CallPreference.class;
		case 5: return TKMain.class;
		}
		return null;
	}
}
