package com.zenrarex.indiaantivirus;

import android.content.Intent;
import android.view.View;

/**
 * One of the four panel buttons of MainScreenActivity. Its screen depends on the current tab, as
 * showTabContent labels the button; a tab where the button is hidden or names no screen gives null.
 */
public abstract class MainScreenPanelClickListener implements View.OnClickListener {
	MainScreenActivity activity;

	public MainScreenPanelClickListener(MainScreenActivity activity) {
		this.activity = activity;
	}

	abstract Class<?> target(int tab);

	public void onClick(View view) {
		Class<?> target = target(activity.currentTab);
		if (target != null)
			activity.startActivity(new Intent(activity, target));
	}
}
