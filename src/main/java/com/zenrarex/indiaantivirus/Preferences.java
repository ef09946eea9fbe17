/*
 * Anti-theft settings screen: it builds its list from a layout resource and copies each checkbox
 * click into the private "ANTITHEFT" shared preferences, under one key per box. The password entry
 * does not store anything; it opens ChangePassword instead. The GPS checkbox also checks whether
 * the GPS provider is on, and when it is off it offers a dialog that leads to the system location
 * settings. Pressing back finishes the screen with a cancelled result.
 */
package com.zenrarex.indiaantivirus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.KeyEvent;

public class Preferences extends PreferenceActivity {
	/**
	 * Shared by the three checkbox listeners; each click reassigns it to the preference that was
	 * clicked, so it holds whichever box was clicked last.
	 */
	CheckBoxPreference checkBoxPreference;
	/**
	 * Opened in onCreate before any listener can fire, and every checkbox listener writes through
	 * it.
	 */
	SharedPreferences settings;
	LocationManager locationManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.npantitheft);
		// Keep the stored keys spelled exactly as written, or values
		// already saved under the old spelling are no longer found.
		settings = getSharedPreferences("ANTITHEFT", MODE_PRIVATE);
		// open the change password screen when the password preference is clicked
		findPreference("customPrefPasword").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						Intent intent = new Intent(Preferences.this,ChangePassword.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						return true;
					}
				});
		findPreference("checkboxPrefEnalbeAntitherft")
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{
					public boolean onPreferenceClick(Preference preference) {
						checkBoxPreference = (CheckBoxPreference)preference;
						// The framework toggles the box before calling this listener, so isChecked
						// already gives the new state and the stored value matches what the screen
						// shows.
						Boolean atEnable = checkBoxPreference.isChecked();
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("AT_ENALBE", atEnable);
						// commit writes synchronously on the UI thread, so the value is on disk
						// before the click finishes.
						editor.commit();
						// Returning false lets the framework go on with its default click handling
						// for this preference.
						return false;
					}
				});
		findPreference("checkboxPrefGetLocation")
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{
					// The dialog cannot be dismissed by tapping outside it, so the user must
					// choose: Yes opens the system location source settings and No only closes the
					// dialog.
					private void showGpsDialog()
					{
						  final AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
						  builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
						         .setCancelable(false)
						         .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						             public void onClick(final DialogInterface dialog, final int id) {
						            	 startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						             }
						         })
						         .setNegativeButton("No", new DialogInterface.OnClickListener() {
						             public void onClick(final DialogInterface dialog, final int id) {
						                  dialog.cancel();
						             }
						         });
						  final AlertDialog alert = builder.create();
						  alert.show();
					}
					public boolean onPreferenceClick(Preference preference) {
						locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
						 // When GPS is off, the dialog offers to turn it on; the box's new state is
						 // stored either way, as the screen shows it.
						 if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ))
						 {
							 showGpsDialog();
						 }
						 checkBoxPreference = (CheckBoxPreference)preference;
						 Boolean atEnable = checkBoxPreference.isChecked();
						 SharedPreferences.Editor editor = settings.edit();
						 // The location box has its own key, separate from the enable flag, so
						 // each box's state is kept on its own.
						 editor.putBoolean("AT_GETLOCATIONSMS", atEnable);
						 editor.commit();
						return false;
					}
				});
		findPreference("checkboxPrefDeleteData")
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{
					public boolean onPreferenceClick(Preference preference) {
						checkBoxPreference = (CheckBoxPreference)preference;
						Boolean atEnable = checkBoxPreference.isChecked();
						SharedPreferences.Editor editor = settings.edit();
						// Like the other boxes, this stores the box's state after the click under
						// its own key.
						editor.putBoolean("AT_DELETEDATASMS", atEnable);
						editor.commit();
						return false;
					}
				});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED with an empty intent so a caller waiting in onActivityResult
		// sees a cancel; the key is still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			  setResult(RESULT_CANCELED, new Intent());
			  finish();
		  }
		return super.onKeyDown(keyCode, event);
	}
}
