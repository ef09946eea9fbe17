/*
 * Each click starts the Support screen from the activity it holds, using an explicit intent.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class SupportClickListener implements View.OnClickListener {
	Activity activity;

	public SupportClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.startActivity(new Intent(activity, Support.class));
	}
}
