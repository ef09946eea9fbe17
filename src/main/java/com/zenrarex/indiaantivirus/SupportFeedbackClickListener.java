package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens a mail of the user's choice with the subject filled in; the user names the recipient. */
public class SupportFeedbackClickListener implements View.OnClickListener {
	Activity activity;

	public SupportFeedbackClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
		activity.startActivity(Intent.createChooser(intent, "Send feedback"));
	}
}
