/*
 * Tile listener that opens TunerActivity from the activity it holds.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class ScanTunerClickListener extends TileClickListener {
	public ScanTunerClickListener(Activity activity) {
		super(activity, TunerActivity.class);
	}
}
