package com.zenrarex.indiaantivirus;

/** Scan Memory / Update Schedule / AntiTheft / App Backup; Network Monitor names no screen. */
public class ScanMemoryClickListener extends MainScreenPanelClickListener {
	public ScanMemoryClickListener(MainScreenActivity activity) {
		super(activity);
	}

	Class<?> target(int tab) {
		switch (tab) {
		case 2: return NPFastScan.class;
		case 3: return NPUpdateSet.class;
		case 4: return NpAntitheftActivity.class;
		case 5: return KCAppBackupActivity.class;
		}
		return null;
	}
}
