package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class UpdateClickListener2 extends TileClickListener {
	public UpdateClickListener2(Activity activity) {
		super(activity, UpdateActivity.class);
	}
}
