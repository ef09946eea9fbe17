/*
 * Tile listener that opens ProtectionActivity from the activity it was given.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class TunerProtectionClickListener extends TileClickListener {
	public TunerProtectionClickListener(Activity activity) {
		super(activity, ProtectionActivity.class);
	}
}
