/*
 * Shows the support screen and hands its feedback and close buttons to their own listeners, each
 * built with this activity. Both lookups follow setContentView, without which findViewById finds
 * nothing.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class Support extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.support);
		Button closeButton = (Button)findViewById(R.id.btnSupClose);
		
		Button feedbackButton = (Button)findViewById(R.id.btnFeedback);
		feedbackButton.setOnClickListener(new SupportFeedbackClickListener(this));
		
		closeButton.setOnClickListener(new SupportCloseClickListener(this));
	}
}
