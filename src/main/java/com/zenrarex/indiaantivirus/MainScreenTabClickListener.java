package com.zenrarex.indiaantivirus;

import android.view.View;

/**
 * A tab of MainScreenActivity: gives the tab left behind its plain ("sel") look, then shows the
 * chosen tab's panel, which also gives that tab its "sel2" look.
 */
public class MainScreenTabClickListener implements View.OnClickListener {
	MainScreenActivity activity;
	int tab;

	public MainScreenTabClickListener(MainScreenActivity activity, int tab) {
		this.activity = activity;
		this.tab = tab;
	}

	public void onClick(View view) {
		activity.highlightTab(activity.currentTab);
		activity.currentTab = tab;
		activity.showTabContent(tab);
	}
}
