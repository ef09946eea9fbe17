/*
 * Tile listener that opens UpdateActivity from the activity it was given.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class WebsecUpdateClickListener extends TileClickListener {
	public WebsecUpdateClickListener(Activity activity) {
		super(activity, UpdateActivity.class);
	}
}
