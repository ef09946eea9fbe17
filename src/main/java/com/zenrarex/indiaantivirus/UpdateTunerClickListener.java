/*
 * Tile listener that opens TunerActivity from the activity it was given.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class UpdateTunerClickListener extends TileClickListener {
	public UpdateTunerClickListener(Activity activity) {
		super(activity, TunerActivity.class);
	}
}
