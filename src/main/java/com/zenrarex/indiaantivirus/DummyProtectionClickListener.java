/*
 * Opens ProtectionActivity by handing it to TileClickListener as this tile's target.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class DummyProtectionClickListener extends TileClickListener {
	public DummyProtectionClickListener(Activity activity) {
		super(activity, ProtectionActivity.class);
	}
}
