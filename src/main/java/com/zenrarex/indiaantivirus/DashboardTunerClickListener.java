/*
 * Opens TunerActivity by handing it to TileClickListener as this tile's target.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class DashboardTunerClickListener extends TileClickListener {
	public DashboardTunerClickListener(Activity activity) {
		super(activity, TunerActivity.class);
	}
}
