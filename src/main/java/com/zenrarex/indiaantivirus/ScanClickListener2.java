package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class ScanClickListener2 extends TileClickListener {
	public ScanClickListener2(Activity activity) {
		super(activity, ScanActivity.class);
	}
}
