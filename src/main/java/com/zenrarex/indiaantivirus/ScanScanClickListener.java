/*
 * Tile listener that opens ScanActivity from the activity it holds.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class ScanScanClickListener extends TileClickListener {
	public ScanScanClickListener(Activity activity) {
		super(activity, ScanActivity.class);
	}
}
