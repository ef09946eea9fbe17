/*
 * Tile listener that opens ScanActivity from the activity it holds.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class TunerScanClickListener extends TileClickListener {
	public TunerScanClickListener(Activity activity) {
		super(activity, ScanActivity.class);
	}
}
