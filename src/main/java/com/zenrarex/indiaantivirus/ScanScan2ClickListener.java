/*
 * Tile listener that opens NPFastScan from the activity it holds.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class ScanScan2ClickListener extends TileClickListener {
	public ScanScan2ClickListener(Activity activity) {
		super(activity, NPFastScan.class);
	}
}
