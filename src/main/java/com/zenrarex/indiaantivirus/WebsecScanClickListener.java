/*
 * Tile listener that opens ScanActivity from the activity it holds.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class WebsecScanClickListener extends TileClickListener {
	public WebsecScanClickListener(Activity activity) {
		super(activity, ScanActivity.class);
	}
}
