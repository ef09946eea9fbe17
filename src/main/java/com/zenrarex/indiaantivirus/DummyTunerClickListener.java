/*
 * Hands TunerActivity to TileClickListener as the target this tile opens.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class DummyTunerClickListener extends TileClickListener {
	public DummyTunerClickListener(Activity activity) {
		super(activity, TunerActivity.class);
	}
}
