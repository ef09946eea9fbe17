package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class Support extends Activity 
{
	@Override
	public void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		setContentView(R.layout.support);
		// The close button is looked up first but wired last. The order has no effect.
		Button localButton1 = (Button)findViewById(R.id.btnSupClose);
		
		Button localButton2 = (Button)findViewById(R.id.btnFeedback);
		localButton2.setOnClickListener(new SupportFeedbackClickListener(this));
		
		localButton1.setOnClickListener(new SupportCloseClickListener(this));
	}
}
