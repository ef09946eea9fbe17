/*
 * Tile listener that opens TunerActivity from the activity it was given.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class WebsecTunerClickListener extends TileClickListener {
	public WebsecTunerClickListener(Activity activity) {
		super(activity, TunerActivity.class);
	}
}
