package com.zenrarex.indiaantivirus;

/** Scan Tablet / Update Now / Online Protection / Privacy Control / Contact Backup. */
public class ScanTabClickListener extends MainScreenPanelClickListener {
	public ScanTabClickListener(MainScreenActivity activity) {
		super(activity);
	}

	Class<?> target(int tab) {
		switch (tab) {
		case 2: return NPFastScan.class;
		case 3: return NpUpdateActivity.class;
		case 4: return NPSettings.class;
		case 5: return KCPrivacyControlActivity.class;
		case 6: return ICmain.class;
		}
		return null;
	}
}
