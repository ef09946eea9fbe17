/*
 * Shows the settings screen loaded from the preference XML resource, warns when the GPS provider
 * is off, and attaches click handlers to four preferences. The anti-theft checkbox asks the system
 * to grant device-admin rights to NPRLDemoDeviceAdminReceiver or revokes them, and
 * onActivityResult unticks it again when a request is cancelled. The password preference sets the
 * static pendingRequest flag to 1 before opening NPRLRemoteLockingActivity, which reads that flag
 * to choose its layout and resets it afterwards.
 */
package com.zenrarex.indiaantivirus;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.provider.Settings;

public class NPRLPreferencesActivityActivity extends PreferenceActivity {
   
	DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    /**
     * Assigned from the clicked preference inside the anti-theft listener, so it stays null until
     * that preference has been clicked once.
     */
    public static CheckBoxPreference antiTheftCheckBox;
    /**
     * Shared with NPRLRemoteLockingActivity: 1 means the secret-code screen was opened from the
     * password preference to set or change the code; that activity sets it back to 0 after a save
     * or on back.
     */
    static int pendingRequest = 0;
    static LocationManager locationManager;

    /**
     * Alert with a single Ok button that opens the system location-source settings in a new task
     * so the user can turn GPS on; there is no cancel button.
     */
    void showMessage(String message)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(NPRLPreferencesActivityActivity.this);
         builder.setTitle("Safekeep Tracker");
         builder.setIcon(R.drawable.unsuccess);
         builder.setMessage(""+ message);
         builder.setPositiveButton("Ok" ,
       		  new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			        	   Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			        	   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        	   getBaseContext().startActivity(intent);
			       }
       		  });
         builder.show();
    }

    /**
     * Runs for every request code, including 47 from the device-admin request; a cancelled result
     * removes the admin component and unticks the checkbox so the preference matches the real
     * admin state.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED){
        	devicePolicyManager.removeActiveAdmin(adminComponent);
        	((CheckBoxPreference) findPreference("checkboxPrefEnalbeAntitherft")).setChecked(false);
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
   	   finish();
   }
	
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);
        
       
        locationManager = (LocationManager)getBaseContext().getSystemService(Context.LOCATION_SERVICE );
        // Only the GPS provider is tested, so having network location on does not suppress the
        // dialog; the check repeats on every onCreate.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
        	 showMessage("Your GPS is OFF\nClick OK To Activate GPS");
        }
        

        //----- AntiTheft -----
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The same component is used in the add-admin intent and in both removeActiveAdmin calls,
        // so grant and revoke always refer to one receiver.
        adminComponent = new ComponentName(this, NPRLDemoDeviceAdminReceiver.class);    
        findPreference("checkboxPrefEnalbeAntitherft").setOnPreferenceClickListener(new OnPreferenceClickListener() {
        	
			@Override
			public boolean onPreferenceClick(Preference preference) {

				antiTheftCheckBox = (CheckBoxPreference)preference;
				
	        	// The checkbox toggles before this listener runs, so isChecked() gives the new
	        	// state: ticked starts the system admin prompt (answer returns to onActivityResult
	        	// with code 47), unticked revokes admin rights at once.
	        	if(antiTheftCheckBox.isChecked()){
					Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
     	            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
     	            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,"Safekeep Phone Guard ");
     	            startActivityForResult(intent, 47);

	        	}else{
     		       devicePolicyManager.removeActiveAdmin(adminComponent);
     		       antiTheftCheckBox.setChecked(false);
     			}
				// Returning false lets the click continue to the preference's default handling,
				// unlike the other three listeners, which return true.
				return false;
			}
		});
        Preference custPrefSound = findPreference("custPrefSound");
         custPrefSound.setOnPreferenceClickListener(new OnPreferenceClickListener() {			
			@Override
			public boolean onPreferenceClick(Preference preference) {
			 Intent intent = new Intent(getApplicationContext(), NPRLScreamActivity.class);
		     startActivity(intent);
		      
				return true;
			}
		});  
         
         Preference customPrefPasword = findPreference("customPrefPasword");
         customPrefPasword.setOnPreferenceClickListener(new OnPreferenceClickListener() {			
 			@Override
 			public boolean onPreferenceClick(Preference preference) {
 				// Must be set before NPRLRemoteLockingActivity starts, because its onCreate reads
 				// the flag to show the set-or-change layout with confirm and email fields.
 				pendingRequest = 1;
 				// finish() only takes effect after this handler returns, so the startActivity
 				// below still runs and the new screen replaces this one.
 				finish();
					
 				Intent intent = new Intent(getApplicationContext(), NPRLRemoteLockingActivity.class);
 		        startActivity(intent);
 		      
 				return true;
 			}
         });
         
         Preference customPrefNumberOne = findPreference("customPrefNumberOne");
         customPrefNumberOne.setOnPreferenceClickListener(new OnPreferenceClickListener() {			
 			@Override
 			public boolean onPreferenceClick(Preference preference) {
                 // Same close-then-open pattern as the password preference, but pendingRequest is
                 // left unchanged.
                 finish();
 				Intent intent = new Intent(getApplicationContext(), NPRLAlternateContact.class);
 				startActivity(intent);
 		      
 				return true;
 			}
        });
    }

}
