/*
 * Tile listener that opens ProtectionActivity from whichever activity it is given.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class ProtectionProtectionClickListener extends TileClickListener {
	public ProtectionProtectionClickListener(Activity activity) {
		super(activity, ProtectionActivity.class);
	}
}
