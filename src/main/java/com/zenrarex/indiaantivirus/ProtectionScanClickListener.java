/*
 * Tile listener that opens ScanActivity from the activity it was given.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class ProtectionScanClickListener extends TileClickListener {
	public ProtectionScanClickListener(Activity activity) {
		super(activity, ScanActivity.class);
	}
}
