package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class DashboardClickListener2 extends TileClickListener {
	public DashboardClickListener2(Activity activity) {
		super(activity, DashboardActivity.class);
	}
}
