/*
 * Each click starts NPSettings with an explicit intent from the activity passed to the
 * constructor, keeping no other state.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class SettingsClickListener implements View.OnClickListener {
	Activity activity;

	public SettingsClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.startActivity(new Intent(activity, NPSettings.class));
	}
}
