/*
 * Tile listener that opens ScanActivity from the activity it holds.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class UpdateScanClickListener extends TileClickListener {
	public UpdateScanClickListener(Activity activity) {
		super(activity, ScanActivity.class);
	}
}
