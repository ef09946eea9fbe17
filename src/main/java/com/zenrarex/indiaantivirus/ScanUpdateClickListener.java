/*
 * Tile listener that opens UpdateActivity from the activity it holds.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class ScanUpdateClickListener extends TileClickListener {
	public ScanUpdateClickListener(Activity activity) {
		super(activity, UpdateActivity.class);
	}
}
