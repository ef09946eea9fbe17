/*
 * Opens UpdateActivity by handing it to TileClickListener as this tile's target.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class DashboardUpdateClickListener extends TileClickListener {
	public DashboardUpdateClickListener(Activity activity) {
		super(activity, UpdateActivity.class);
	}
}
