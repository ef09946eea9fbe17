/*
 * Opens ScanActivity by handing it to TileClickListener as this tile's target.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class DashboardScanClickListener extends TileClickListener {
	public DashboardScanClickListener(Activity activity) {
		super(activity, ScanActivity.class);
	}
}
