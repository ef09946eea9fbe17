/*
 * Tile listener that opens WebsecActivity from the activity it was given.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class TunerWebsecClickListener extends TileClickListener {
	public TunerWebsecClickListener(Activity activity) {
		super(activity, WebsecActivity.class);
	}
}
