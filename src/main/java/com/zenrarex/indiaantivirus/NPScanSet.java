/*
 * Preference screen for the scan schedule. It keeps each summary showing the chosen entry and
 * enables the day list only for the weekly type.
 */
package com.zenrarex.indiaantivirus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Scan schedule: scan_type (1000 daily, 2000 weekly), scan_day ("1" Sunday .. "7" Saturday) and
 * scan_time ("HH:mm"), read by NPOnBootReceiver.
 */
public class NPScanSet extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	ListPreference dayPreference, typePreference;
	TimePreference timePreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.npscanset);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		dayPreference = (ListPreference) findPreference("scan_day");
		typePreference = (ListPreference) findPreference("scan_type");
		timePreference = (TimePreference) findPreference("scan_time");

		timePreference.setSummary(TimePreference.toDisplay(prefs.getString("scan_time", "12:00")));
		// Calls the change handler directly with the stored or default values (day "5", type
		// "1000"). This sets the summaries and the day list's enabled state before the listeners
		// are attached.
		onPreferenceChange(dayPreference, prefs.getString("scan_day", "5"));
		onPreferenceChange(typePreference, prefs.getString("scan_type", "1000"));

		typePreference.setOnPreferenceChangeListener(this);
		dayPreference.setOnPreferenceChangeListener(this);
		timePreference.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == timePreference) {
			// Time changes take their summary from NPUpdateSet.defaultTime. Returning true lets
			// the new value be saved.
			timePreference.setSummary(NPUpdateSet.defaultTime);
			return true;
		}
		ListPreference list = (ListPreference) preference;
		// newValue must be one of the list's entry values. For example, "2000" on the type list
		// shows the weekly label and enables the day list.
		list.setSummary(list.getEntries()[list.findIndexOfValue((String) newValue)]);
		if (list == typePreference)
			dayPreference.setEnabled("2000".equals(newValue));
		return true;
	}
}
