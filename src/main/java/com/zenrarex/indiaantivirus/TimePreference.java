/*
 * A dialog preference with a TimePicker that keeps its value as a 24-hour "HH:mm" string. Static
 * helpers split that string and turn it into 12-hour text. Opening the dialog loads the stored
 * time, or 12:00 if none is stored. Pressing Set copies the display form into
 * NPUpdateSet.defaultTime and stores the new time only if the change listener accepts it.
 */
package com.zenrarex.indiaantivirus;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * Picks a time of day and stores it as "HH:mm" under its key (update_time, scan_time).
 */
public class TimePreference extends DialogPreference {
	private TimePicker picker;

	public TimePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPositiveButtonText("Set");
		setNegativeButtonText("Cancel");
	}

	public static int getHour(String time) {
		return Integer.parseInt(time.split(":")[0]);
	}

	public static int getMinute(String time) {
		return Integer.parseInt(time.split(":")[1]);
	}

	/** "HH:mm" as the schedule screens show it, e.g. "01:30 PM". */
	public static String toDisplay(String time) {
		int hour = getHour(time);
		// For "13:30", hour 13 % 12 gives 1, so the result is "01:30 PM". For "00:05", 0 % 12 is 0
		// and becomes 12, giving "12:05 AM". Locale.US keeps the digits ASCII.
		return String.format(Locale.US, "%02d:%02d %s", hour % 12 == 0 ? 12 : hour % 12, getMinute(time), hour < 12 ? "AM" : "PM");
	}

	@Override
	protected View onCreateDialogView() {
		picker = new TimePicker(getContext());
		return picker;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		String time = getPersistedString("12:00");
		picker.setCurrentHour(getHour(time));
		picker.setCurrentMinute(getMinute(time));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (!positiveResult)
			return;
		String time = String.format(Locale.US, "%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
		NPUpdateSet.defaultTime = toDisplay(time);
		if (callChangeListener(time))
			persistString(time);
	}
}
