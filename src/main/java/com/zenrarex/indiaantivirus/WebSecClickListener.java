package com.zenrarex.indiaantivirus;

import android.app.Activity;

public class WebSecClickListener extends TileClickListener {
	public WebSecClickListener(Activity activity) {
		super(activity, WebsecActivity.class);
	}
}
