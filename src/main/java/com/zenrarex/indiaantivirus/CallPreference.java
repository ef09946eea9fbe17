/*
 * Settings screen for call blocking. A checkbox mirrors the "CALLFlag" int in "SMSCALLPREF", 1 for
 * on and 0 for off, which CallBroadcastReceiver checks before blocking. Two entries open
 * CallBlacklistActivity and CallHistory. Creating the screen also starts NPRegWizard on top of it.
 */
package com.zenrarex.indiaantivirus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class CallPreference extends PreferenceActivity {

	CheckBoxPreference callCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Intent intent = new Intent(CallPreference.this, NPRegWizard.class);
		// Started before super.onCreate, on every creation of this screen, so the wizard appears
		// above these settings.
		startActivity(intent);

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.callpreference);

		SharedPreferences sharedPref = getSharedPreferences("SMSCALLPREF", MODE_PRIVATE);

		findPreference("checkboxcall").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {

				// The checkbox has already toggled when this listener runs, so isChecked is the
				// new state and is stored as 1 or 0.
				callCheckBox = (CheckBoxPreference) preference;

				if (callCheckBox.isChecked()) {

					SharedPreferences sharedPref = getSharedPreferences("SMSCALLPREF", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putInt("CALLFlag", 1);
					// commit writes at once, so the receiver reads the new value on the next
					// ringing call.
					editor.commit();

				} else {
					SharedPreferences sharedPref = getSharedPreferences("SMSCALLPREF", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putInt("CALLFlag", 0);
					editor.commit();
				}
				return true;
			}
		});

		int callValue = sharedPref.getInt("CALLFlag", -1);

		// A missing value (-1) shows as unchecked, which matches the receiver, since it blocks
		// only on 1.
		if (callValue == -1 || callValue == 0) {
			callCheckBox = (CheckBoxPreference) findPreference("checkboxcall");
			callCheckBox.setChecked(false);
		} else {
			callCheckBox = (CheckBoxPreference) findPreference("checkboxcall");
			callCheckBox.setChecked(true);
		}

		findPreference("pref_call_blacklist").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {

				Intent intent = new Intent(CallPreference.this, CallBlacklistActivity.class);

				startActivity(intent);

				return true;
			}
		});

		findPreference("pref_call_history").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {

				Intent intent = new Intent(CallPreference.this, CallHistory.class);

				startActivity(intent);

				return true;
			}
		});

	}

}
