package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class TunerClickListener2 extends TileClickListener {
	public TunerClickListener2(Activity activity) {
		super(activity, TunerActivity.class);
	}
}
