/*
 * Shows the automatic-update schedule as a preference screen with three settings: how often, which
 * weekday and what time. It keeps each setting's summary text in step with its stored value.
 * onCreate reads the stored values from the default shared preferences and turns them into
 * readable summaries. Only then does it register this activity as the change listener for all
 * three preferences. onPreferenceChange then refreshes the summaries as new values are picked, and
 * keeps the weekday choice enabled only while weekly mode is chosen.
 */
package com.zenrarex.indiaantivirus;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class NPUpdateSet extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	
	ListPreference dayPreference;
	/**
	 * Public and static, so it can be reached outside this activity; it is reassigned on every
	 * onCreate.
	 */
	public static TimePreference timePreference;
	ListPreference typePreference;
	/**
	 * Text that onPreferenceChange shows as the time summary after a time change, instead of the
	 * new value itself.
	 */
	public static String defaultTime="12:00 PM";
	android.content.SharedPreferences prefs;
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		MainActivity.scanCount=2;
		super.onCreate(savedInstanceState);
		
		context=getApplicationContext();
		addPreferencesFromResource(R.layout.npupdateset);
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		
		
		prefs=android.preference.PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		dayPreference = (ListPreference) preferenceScreen
				.findPreference("update_day");
		
		timePreference=(TimePreference) preferenceScreen
				.findPreference("update_time");
		
		typePreference=(ListPreference) preferenceScreen
				.findPreference("update_type");
		
		// The time is stored as 24-hour "H:mm" text and split on the colon below; "12:00" is used
		// when nothing is stored.
		String time=prefs.getString("update_time","12:00");
		
		String[] timeParts = time.split("[:]");
       
		int hours=0,minite = 0;
        try{
            hours = Integer.parseInt(timeParts[0]);
            minite = Integer.parseInt(timeParts[1]);
        }
        catch(NumberFormatException nfe){
        	// If the minutes are not a number they become 0. If the hours fail first, hours also
        	// stays 0, so the summary reads 12:00 AM.
        	minite=0;
        }
        String timeOfDay;
        int hour;
        
        // Converts to a 12-hour summary with zero-padded minutes: 0:30 gives 12:30 AM, 12:05 gives
        // 12:05 PM, 21:30 gives 09:30 PM, 22:30 gives 10:30 PM, 9:07 gives 09:07 AM and 11:45
        // gives 11:45 AM.
        if(hours == 0) {

       	 hour=12;
       	 timeOfDay="AM";
       	 if(minite<10){
       		time =hour + ":" + "0" + minite + " " + timeOfDay;
       	 }
       	 else{
          time =hour + ":" + minite + " " + timeOfDay;
       	 }

      } else if(hours == 12){

       	 hour= 12;
      	 timeOfDay="PM";
      	 if(minite<10){
      		time =hour + ":" + "0" + minite + " " + timeOfDay;
      	 }
      	 else{
      		time =hour + ":" + minite + " " + timeOfDay;
      	 }
      }
      
      else if(hours > 12){

    	 if((hours-12)<10){
    		 hour=hours - 12;
    		 timeOfDay="PM";
    		 if(minite<10){
    		 time ="0" + hour + ":" + "0" + minite + " " + timeOfDay;
    		 }
    		 else{
    			 time ="0" + hour + ":" + minite + " " + timeOfDay;
    		 }
    	 }
    	 else {

	    	 hour = hours - 12;
	    	 timeOfDay="PM";
	    	 if(minite<10){
		     time =hour + ":" + "0" + minite + " " + timeOfDay;
	    	 }
	    	 else{
	    		time =hour + ":" + minite + " " + timeOfDay;
	    	 }
    	 }
     
         
     } else {
        	 
    	if(hours<10){
        	timeOfDay = "AM";
        	hour = hours;
        	if(minite<10){
        	time="0" + hour + ":"+ "0" + minite + " "+timeOfDay;
        	}
        	else{
        		time="0" + hour + ":"+ minite + " "+timeOfDay;
        	}

    	}else {
    			
    		timeOfDay = "AM";
	    	hour = hours;
	    	if(minite<10){
	    	time=hour + ":"+ "0" + minite + " "+timeOfDay;}
	    	else
	    	{
	    		time=hour + ":"+ minite + " "+timeOfDay;
	    	}
    	}
    }

      

		timePreference.setSummary(time);
		
		
		// The weekday is stored as a number from 1 (Sunday) to 7 (Saturday); any other number
		// leaves the summary untouched.
		String value=prefs.getString("update_day", "Thursday");	
		switch (Integer.valueOf(value)) {
			case 1:
				dayPreference.setSummary("Sunday");
				break;
			case 2:
				dayPreference.setSummary("Monday");
				break;
			case 3:
				dayPreference.setSummary("Tuesday");
				break;
			case 4:
				dayPreference.setSummary("Wednesday");
				break;
			case 5:
				dayPreference.setSummary("Thursday");
				break;
			case 6:
				dayPreference.setSummary("Friday");
				break;
			case 7:
				dayPreference.setSummary("Saturday");
				break;
		}

		
		
		 // Type code 1000 means daily, where the weekday does not apply and is greyed out; 2000
		 // means weekly and enables it.
		 value=prefs.getString("update_type", "1000");
		switch (Integer.valueOf(value)) {
			case 1000:
				 typePreference.setSummary("Daily");
				dayPreference.setEnabled(false);
				break;
			case 2000:
				typePreference.setSummary("Weekly");
				dayPreference.setEnabled(true);
				break;
			
		}
		
		
		// Set up a listener whenever a key changes
		typePreference.setOnPreferenceChangeListener(this);
		dayPreference.setOnPreferenceChangeListener(this);
		timePreference.setOnPreferenceChangeListener(this);
		
		
		
		
		
	}

	
	/**
	 * Returning true lets the preference store the new value; false is returned only for a
	 * preference other than the three handled here, which rejects the change.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		// Here we handle additional summary handling
		int updateType=0;
		boolean returnValue = true;
		if (preference == dayPreference) {
			
			String value=(String) newValue;
			// newValue arrives as the chosen entry's value string, using the same 1 to 7 codes
			// read in onCreate.
			switch (Integer.valueOf(value)) {
			case 1:
				dayPreference.setSummary("Sunday");
				
				break;
			case 2:
				dayPreference.setSummary("Monday");
				
				break;
			case 3:
				dayPreference.setSummary("Tuesday");
				
				break;
			case 4:
				dayPreference.setSummary("Wednesday");
				
				break;
			case 5:
				dayPreference.setSummary("Thursday");
				
				break;
			case 6:
				dayPreference.setSummary("Friday");
				
				break;
			case 7:
				dayPreference.setSummary("Saturday");
				
				break;
			}
			
			
			
		} else if (preference == typePreference) {
			
			String value=(String) newValue;
			updateType=Integer.valueOf(value);
			// Only 2000 (weekly) enables the weekday choice; every other code, including 1000,
			// disables it.
			switch (updateType) {
				case 2000:
					dayPreference.setEnabled(true);
					break;
				
				default:
					dayPreference.setEnabled(false);
					break;
			}
			
			switch (updateType) {
			case 1000:
				typePreference.setSummary("Daily");
				
				break;
			case 2000:
				typePreference.setSummary("Weekly");
				
				break;
			}

		} else if (preference == timePreference) {
			
			// The summary comes from defaultTime, not from newValue.
			timePreference.setSummary(defaultTime);
			
		} else {
			// nothing else to do here
			returnValue = false;
		}
				
		
		
		
		return returnValue;
	}	
}
