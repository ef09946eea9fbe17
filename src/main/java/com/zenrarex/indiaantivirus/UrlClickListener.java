package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the product site in the browser, as MainActivity's url_lay does. */
public class UrlClickListener implements View.OnClickListener {
	Activity activity;

	public UrlClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Uri uri = Uri.parse("http://www.acme-security.example");
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
