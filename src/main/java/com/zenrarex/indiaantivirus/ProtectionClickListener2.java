package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class ProtectionClickListener2 extends TileClickListener {
	public ProtectionClickListener2(Activity activity) {
		super(activity, ProtectionActivity.class);
	}
}
