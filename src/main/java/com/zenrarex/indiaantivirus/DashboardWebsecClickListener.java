/*
 * Opens WebsecActivity by handing it to TileClickListener as this tile's target.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class DashboardWebsecClickListener extends TileClickListener {
	public DashboardWebsecClickListener(Activity activity) {
		super(activity, WebsecActivity.class);
	}
}
