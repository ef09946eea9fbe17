/*
 * Opens DashboardActivity by handing it to TileClickListener as this tile's target.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class DashboardDashboardClickListener extends TileClickListener {
	public DashboardDashboardClickListener(Activity activity) {
		super(activity, DashboardActivity.class);
	}
}
