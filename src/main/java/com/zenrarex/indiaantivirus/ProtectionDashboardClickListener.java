/*
 * Tile listener that opens DashboardActivity from the activity it was given.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class ProtectionDashboardClickListener extends TileClickListener {
	public ProtectionDashboardClickListener(Activity activity) {
		super(activity, DashboardActivity.class);
	}
}
