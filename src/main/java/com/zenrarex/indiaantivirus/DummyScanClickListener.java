/*
 * Hands ScanActivity to TileClickListener as the target this tile opens.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class DummyScanClickListener extends TileClickListener {
	public DummyScanClickListener(Activity activity) {
		super(activity, ScanActivity.class);
	}
}
