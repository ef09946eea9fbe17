/*
 * Opens DashboardActivity by handing it to TileClickListener as this tile's target.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class DummyDashboardClickListener extends TileClickListener {
	public DummyDashboardClickListener(Activity activity) {
		super(activity, DashboardActivity.class);
	}
}
