/*
 * Tile listener that opens WebsecActivity from the activity it holds.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class ScanWebsecClickListener extends TileClickListener {
	public ScanWebsecClickListener(Activity activity) {
		super(activity, WebsecActivity.class);
	}
}
