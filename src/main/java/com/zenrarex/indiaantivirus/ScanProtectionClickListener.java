/*
 * Tile listener that opens ProtectionActivity from the activity it was given.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class ScanProtectionClickListener extends TileClickListener {
	public ScanProtectionClickListener(Activity activity) {
		super(activity, ProtectionActivity.class);
	}
}
