/*
 * Shows a preference screen of four choices; each click sets the static NPDNDSetttings.dndMode to
 * a number from 1 to 4 and opens the next screen: NPDNDSetttings for the first three,
 * NPDNDActivityReg for the status view.
 */
package com.zenrarex.indiaantivirus;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class NPDNDPreference extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// NPRegWizard is launched first, and dndMode is reset to 0 each time this screen is
		// created, before the preferences are loaded.
		startActivity(new Intent(this,NPRegWizard.class));
		NPDNDSetttings.dndMode = 0;
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.npdndmain);
		// findPreference returns null for a missing key, so each key looked up here must exist in
		// the npdndmain resource.
		Preference pref = findPreference("pref_blockall");
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
        {
			@Override
			public boolean onPreferenceClick(Preference preference) 
            {
				NPDNDSetttings.dndMode = 1;
				Intent settings = new Intent(NPDNDPreference.this,NPDNDSetttings.class);
                NPDNDPreference.this.startActivity(settings);
       	    	// Returning true marks the click as handled.
       	    	return true;
            }
    	});
		pref = findPreference("pref_allowall");
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
        {
			@Override
			public boolean onPreferenceClick(Preference preference) 
            {
				NPDNDSetttings.dndMode = 2;
				Intent settings = new Intent(NPDNDPreference.this,NPDNDSetttings.class);
                NPDNDPreference.this.startActivity(settings);
       	    	return true;
           }
    	});
		pref = findPreference("pref_allowpartial");
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
		{
			@Override
			public boolean onPreferenceClick(Preference preference) 
            {
				NPDNDSetttings.dndMode = 3;
				Intent settings = new Intent(NPDNDPreference.this,NPDNDSetttings.class);
                NPDNDPreference.this.startActivity(settings);
       	    	return true;
           }
    	});
		pref = findPreference("pref_viewstatus");
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
        {
			@Override
			public boolean onPreferenceClick(Preference preference) 
            {
				// Mode 4 goes to NPDNDActivityReg, which itself moves on to NPDNDSetttings when a
				// 10-character number is already saved.
				NPDNDSetttings.dndMode = 4;
				Intent settings = new Intent(NPDNDPreference.this,NPDNDActivityReg.class);
                NPDNDPreference.this.startActivity(settings);
       	    	return true;
           }
    	});
	}	
}
