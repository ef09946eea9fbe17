/*
 * Shows the anti-theft login screen. onCreate first starts NPRegWizard, then builds its own layout
 * and reads the PASSWORD entry from the private ANTITHEFT preferences. When that entry is
 * non-empty, it hides the confirm row and marks the password as set. Login clicks go to
 * AntitheftLoginClickListener, which receives this activity and can reach its package-visible
 * fields.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class NpAntitheftActivity extends Activity 
{
	EditText passwordField, confirmField;
	Button loginButton;
	SharedPreferences prefs;
	String password = "";
	TextView confirmText;
	
	/**
	 * Stays false when no password is stored, and then both entry fields remain visible.
	 */
	Boolean passwordSet = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Close when the started activity was cancelled
		if(resultCode==RESULT_CANCELED) 
		{
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Intent i = new Intent(NpAntitheftActivity.this, NPRegWizard.class);
		startActivity(i);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.antitheft_main);
		
		confirmText = (TextView) findViewById(R.id.textConfirm);
		passwordField = (EditText) findViewById(R.id.editPassword);
		confirmField = (EditText) findViewById(R.id.editConfirm);
		loginButton = (Button) findViewById(R.id.btnLogin);
		
		prefs = getSharedPreferences("ANTITHEFT", Context.MODE_PRIVATE);
		if(prefs!=null)
		{
			// getString returns the empty-string default when the key is absent, so password is
			// not null after this.
			password = prefs.getString("PASSWORD", "");
			// A stored password means no confirmation is needed
			if(password.compareTo("")!=0)
			{
				confirmText.setVisibility(View.GONE);
				confirmField.setVisibility(View.GONE);
				
				passwordSet = true;
			}
		}
		
		// The listener is built with this activity as its only argument.
		loginButton.setOnClickListener(new AntitheftLoginClickListener(this));
	}
}
