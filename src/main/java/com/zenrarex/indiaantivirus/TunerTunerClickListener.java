/*
 * Tile listener that opens TunerActivity from the activity it holds.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class TunerTunerClickListener extends TileClickListener {
	public TunerTunerClickListener(Activity activity) {
		super(activity, TunerActivity.class);
	}
}
