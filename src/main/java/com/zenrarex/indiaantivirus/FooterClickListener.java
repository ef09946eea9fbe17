package com.zenrarex.indiaantivirus;

import android.app.Activity;

/** The footer around the links opens the site too, like MainActivity's url_lay. */
public class FooterClickListener extends UrlClickListener {
	public FooterClickListener(Activity activity) {
		super(activity);
	}
}
