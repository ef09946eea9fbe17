/*
 * SMS settings screen: it launches NPRegWizard each time it is created, then shows a checkbox
 * whose state is stored as the int SMSFlag (1 on, 0 off) in the private "SMSCALLPREF" preferences.
 * It also has links to the SMS blacklist and SMS history screens.
 */
package com.zenrarex.indiaantivirus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class SmsCallPreference extends PreferenceActivity {
	CheckBoxPreference smsCheckBox; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Started before the screen is built, so NPRegWizard opens on top of this screen on every
		// creation.
		this.startActivity(new Intent(SmsCallPreference.this, NPRegWizard.class));
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.smscallpreference);
		
		//what to do when the sms checkbox preference is clicked 
		findPreference("Checkboxsms").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference)
		{
			 //check box
			smsCheckBox =(CheckBoxPreference)preference; 
			
			// The box has already toggled when this runs, so the flag written is its new state.
			if(smsCheckBox.isChecked())
			{
	    		SharedPreferences settings = getSharedPreferences("SMSCALLPREF", MODE_PRIVATE);
	    		SharedPreferences.Editor editor = settings.edit();
	    		editor.putInt("SMSFlag",1);
	    		editor.commit();
			}
			else
			{
	    		SharedPreferences settings = getSharedPreferences("SMSCALLPREF", MODE_PRIVATE);
	    		SharedPreferences.Editor editor = settings.edit();
	    		editor.putInt("SMSFlag",0);
	    		editor.commit();
			}
			return true; 
		}
		}); 
		
		
	    SharedPreferences settings=getSharedPreferences("SMSCALLPREF", MODE_PRIVATE);
	    // -1 means the flag was never written and is treated like 0, so the box starts unchecked
	    // until the user first ticks it.
	    int smsFlag = settings.getInt("SMSFlag",-1);		
	    if(smsFlag == -1 || smsFlag == 0)
	    {
	    	//show checkbox off
	    	 smsCheckBox =(CheckBoxPreference)findPreference("Checkboxsms");
	    	 smsCheckBox.setChecked(false);	
	    }
	    else
	    {
	    	 smsCheckBox =(CheckBoxPreference)findPreference("Checkboxsms");
	    	 smsCheckBox.setChecked(true);
	    }
		
		
		
		// Both links only start their target screen and report the click as handled.
		findPreference("pref_sms_blacklist").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference)
			{
				Intent intent = new Intent(SmsCallPreference.this,SmsBlacklistActivity.class);
				startActivity(intent);
				return true; 
			}
			}); 
		
			findPreference("pref_sms_history").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference)
				{
					Intent intent = new Intent(SmsCallPreference.this,SMSHistory.class);
					startActivity(intent);
					return true; 
				}
				}); 
	}
}
