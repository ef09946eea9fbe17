/*
 * Tile listener that opens UpdateActivity from the activity it was given.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class TunerUpdateClickListener extends TileClickListener {
	public TunerUpdateClickListener(Activity activity) {
		super(activity, UpdateActivity.class);
	}
}
