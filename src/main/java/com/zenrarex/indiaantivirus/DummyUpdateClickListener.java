/*
 * Opens UpdateActivity by handing it to TileClickListener as this tile's target.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class DummyUpdateClickListener extends TileClickListener {
	public DummyUpdateClickListener(Activity activity) {
		super(activity, UpdateActivity.class);
	}
}
