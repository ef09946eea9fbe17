/*
 * Each click finishes the activity it holds, closing that screen.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.view.View;

public class SupportCloseClickListener implements View.OnClickListener {
	Activity activity;

	public SupportCloseClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.finish();
	}
}
