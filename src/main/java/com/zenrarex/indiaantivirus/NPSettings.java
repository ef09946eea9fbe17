/*
 * Shows the protection settings screen and mirrors three checkboxes into integer flags in the
 * private "NPSETTINGS" preferences: ShieldFlag, AutoScan and AutoUpdate, each 1 when checked and 0
 * when unchecked. onCreate attaches a click listener to each checkbox and then restores its
 * checked state from the stored flag, treating a missing flag (-1) like 0. Turning on scan or
 * update also seeds a default schedule in the default shared preferences when none has been
 * stored. Leaving by the back key reads the AutoScan and AutoUpdate flags back to enable or
 * disable the NPOnBootReceiver component and set up its alarms before closing.
 */
package com.zenrarex.indiaantivirus;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class NPSettings  extends PreferenceActivity
{
	/**
	 * Assigned both while restoring state in onCreate and inside the click listeners; each always
	 * holds the same preference object found in onCreate.
	 */
	CheckBoxPreference updateBox, shieldBox, scanBox;
	@Override
	public void onBackPressed()
	{
		/*check settings whether scan or update is enabled, so the boot receiver is enabled or disabled*/
		SharedPreferences settings = getSharedPreferences("NPSETTINGS", MODE_PRIVATE);
		// -1 means the flag was never written, which counts as off just like 0.
		int sc_value = settings.getInt("AutoScan", -1);
		int ud_value = settings.getInt("AutoUpdate", -1);
		
		boolean value = sc_value == 1 || ud_value == 1; //Do we need to schedule alarms?
		int state = value ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED; //Yes? Then we want the receiver to be enabled to capture BOOT_COMPLETED action.
		ComponentName receiver = new ComponentName(this, NPOnBootReceiver.class);
		PackageManager pm = getPackageManager();
		
		// DONT_KILL_APP keeps the running process alive while the component state changes; the
		// setting persists, so the receiver stays in the chosen state across restarts until it is
		// changed here again.
		pm.setComponentEnabledSetting(receiver, state, PackageManager.DONT_KILL_APP);

		if(value)
		{
			NPOnBootReceiver.scheduleAlarms(NPSettings.this, getIntent());
		}
		else
		{
			NPOnBootReceiver.scheduleAlarms(NPSettings.this, getIntent());
			NPOnBootReceiver.cancelAlarm(NPSettings.this);
		}
		// finish() closes the screen directly instead of calling super.onBackPressed(); only the
		// back key runs this sync, so leaving the screen another way leaves the receiver and
		// alarms as they were.
		finish();
	}
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{	
		// NPRegWizard is started on every creation, before the preferences load, so it opens on
		// top of this screen.
		startActivity(new Intent(this, NPRegWizard.class));
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.npsettings);
		
		// Read once here only to restore the checkboxes; the listeners write through fresh editors
		// and commit each change immediately.
		SharedPreferences settings = getSharedPreferences("NPSETTINGS", MODE_PRIVATE);
		
		final Preference scan_protection = findPreference("scan_protection");
		scan_protection.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				
			   	shieldBox = (CheckBoxPreference) preference;
			   	
			   	// A CheckBoxPreference toggles itself before its click listener runs, so
			   	// isChecked() already holds the new state that is saved here.
			   	if(shieldBox.isChecked())
			   	{	
			   		SharedPreferences.Editor editor = getSharedPreferences("NPSETTINGS", MODE_PRIVATE).edit();
			    	editor.putInt("ShieldFlag", 1);
			    	editor.commit();
			   	}
			   	else
			   	{
			   		SharedPreferences.Editor editor = getSharedPreferences("NPSETTINGS", MODE_PRIVATE).edit();
			    	editor.putInt("ShieldFlag", 0);
			    	editor.commit();
			    
			   	}
				return true;
			}
			
		});
					
		// Restored after the listener is set: any value other than -1 or 0 checks the box, e.g. a
		// stored 1 checks it while a missing key (-1) leaves it unchecked.
		int value = settings.getInt("ShieldFlag", -1);
		
		if(value != -1 && value != 0)
		{
			shieldBox = (CheckBoxPreference)scan_protection;
			shieldBox.setChecked(true);
		}
		else
		{
			shieldBox = (CheckBoxPreference)scan_protection;
			shieldBox.setChecked(false);
		}

		final Preference perform_scan = findPreference("perform_scan");
		perform_scan.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{			    	
			   	scanBox = (CheckBoxPreference) preference;
			   	
			   	if(scanBox.isChecked())
			   	{	
			    	SharedPreferences.Editor editor = getSharedPreferences("NPSETTINGS", MODE_PRIVATE).edit();
			    	editor.putInt("AutoScan", 1);
			    	editor.commit();
	
				   	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				   	// "5000" is only the fallback for a "scan_type" that has never been stored; a
				   	// stored value that is not a number makes Integer.valueOf throw.
				   	int scanFlag = Integer.valueOf(sp.getString("scan_type", "5000"));
				   	
				   	if(scanFlag == 5000)//Set default schedule at 12:00 if time not set
				   	{
					   	// Writes time, type and day in one commit; any stored type other than
					   	// "5000" skips this block, so a schedule already chosen is kept.
					   	SharedPreferences.Editor e = sp.edit();
					   	e.putString("scan_time", "12:00");
					   	e.putString("scan_type", "1000");
					   	e.putString("scan_day", "5");
					   	e.commit();
				   	}
			   	}
			   	else
			   	{
			   		// Unchecking only clears the flag; the saved schedule stays in the default
			   		// preferences for when the box is checked again.
			   		SharedPreferences.Editor editor = getSharedPreferences("NPSETTINGS", MODE_PRIVATE).edit();
			    	editor.putInt("AutoScan", 0);
			    	editor.commit();	    	    
			   	}
				return true;
			}
			
		});
					
		value = settings.getInt("AutoScan", -1);
		
		if(value != -1 && value != 0)//Not equal to default
		{
			scanBox = (CheckBoxPreference)perform_scan;
			scanBox.setChecked(true);
		}
		else
		{
			scanBox = (CheckBoxPreference)perform_scan;
			scanBox.setChecked(false);
		}
		
		final Preference perform_updates = findPreference("perform_updates");
		perform_updates.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{			    	
			   	updateBox = (CheckBoxPreference) preference;
			   	
			   	if(updateBox.isChecked())
			   	{	
			    	SharedPreferences.Editor editor = getSharedPreferences("NPSETTINGS", MODE_PRIVATE).edit();
			    	editor.putInt("AutoUpdate", 1);
			    	editor.commit();
			    	
				   	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				   	// Same seeding rule as for scans, using the update_* keys and the same
				   	// fallback value.
				   	int updateFlag = Integer.valueOf(sp.getString("update_type", "5000"));
				   	
				   	if(updateFlag == 5000)//Set default schedule at 12:00 if time not set
				   	{
					   	SharedPreferences.Editor e = sp.edit();
					   	e.putString("update_time", "12:00");
					   	e.putString("update_type", "1000");
					   	e.putString("update_day", "5");
					   	e.commit();
				   	}
			   	}
			   	else
			   	{
			   		SharedPreferences.Editor editor = getSharedPreferences("NPSETTINGS", MODE_PRIVATE).edit();
			    	editor.putInt("AutoUpdate", 0);
			    	editor.commit();
			    	
			   	}
				return true;
			}
			
		});
					
		value = settings.getInt("AutoUpdate", -1);
		
		if(value != -1 && value != 0)//Not equal to default
		{
			updateBox = (CheckBoxPreference)perform_updates;
			updateBox.setChecked(true);
		}
		else
		{
			updateBox = (CheckBoxPreference)perform_updates;
			updateBox.setChecked(false);
		}
				
		Preference config_up = findPreference("updates_configure");//Load the screen
		config_up.setOnPreferenceClickListener(new OnPreferenceClickListener() 
		{

			@Override
			public boolean onPreferenceClick(Preference preference) 
			{

				// Opens the update schedule screen; returning true marks the click as handled.
				Intent configIntent = new Intent(NPSettings.this,NPUpdateSet.class);
				startActivity(configIntent);
				return true;

			}
		});
		
		Preference config_sc = findPreference("scan_configure");//Load the screen
		config_sc.setOnPreferenceClickListener(new OnPreferenceClickListener() 
		{

			@Override
			public boolean onPreferenceClick(Preference preference) 
			{
				Intent configIntent = new Intent(NPSettings.this,NPScanSet.class);
				startActivity(configIntent);
				return true;

			}
		});

		
	}		
}
