/*
 * Tile listener that opens DashboardActivity from the activity it was given.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class TunerDashboardClickListener extends TileClickListener {
	public TunerDashboardClickListener(Activity activity) {
		super(activity, DashboardActivity.class);
	}
}
