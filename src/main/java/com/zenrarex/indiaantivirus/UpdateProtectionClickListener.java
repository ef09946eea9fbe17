/*
 * Tile listener that opens ProtectionActivity from the activity it was given.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class UpdateProtectionClickListener extends TileClickListener {
	public UpdateProtectionClickListener(Activity activity) {
		super(activity, ProtectionActivity.class);
	}
}
