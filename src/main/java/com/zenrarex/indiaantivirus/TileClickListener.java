package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** A tile of the tab-bar screens: opens the screen it stands for. */
public class TileClickListener implements View.OnClickListener {
	Activity activity;
	Class<?> target;

	public TileClickListener(Activity activity, Class<?> target) {
		this.activity = activity;
		this.target = target;
	}

	public void onClick(View view) {
		activity.startActivity(new Intent(activity, target));
	}
}
