/*
 * Tile listener that opens DashboardActivity from the activity it was given.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class WebsecDashboardClickListener extends TileClickListener {
	public WebsecDashboardClickListener(Activity activity) {
		super(activity, DashboardActivity.class);
	}
}
