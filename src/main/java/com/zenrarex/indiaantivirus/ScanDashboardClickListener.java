/*
 * Tile listener that opens DashboardActivity from the activity it was given.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class ScanDashboardClickListener extends TileClickListener {
	public ScanDashboardClickListener(Activity activity) {
		super(activity, DashboardActivity.class);
	}
}
