/*
 * Handles the anti-theft login button. On first use it checks a new password and saves it. After
 * that it compares the entry with the stored password. On success it opens Preferences.
 */
package com.zenrarex.indiaantivirus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

/**
 * Login button of NpAntitheftActivity: the first time it stores the password once it is confirmed,
 * later it checks it; then it opens the anti-theft Preferences.
 */
public class AntitheftLoginClickListener implements View.OnClickListener {

	NpAntitheftActivity activity;

	public AntitheftLoginClickListener(NpAntitheftActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String entered = activity.passwordField.getText().toString();

		// passwordSet false means no password is stored yet, so the confirm field must also be
		// filled and must match. Both fields are cleared after a failed length or match check.
		if (!activity.passwordSet) {
			String confirm = activity.confirmField.getText().toString();
			if (entered.compareTo("") == 0 || confirm.compareTo("") == 0) {
				Toast.makeText(activity, "Please enter password", Toast.LENGTH_SHORT).show();
				return;
			}
			if (entered.length() < 4) {
				Toast.makeText(activity, "Minimum password length is 4", Toast.LENGTH_SHORT).show();
				activity.passwordField.setText("");
				activity.confirmField.setText("");
				return;
			}
			if (entered.compareTo(confirm) != 0) {
				Toast.makeText(activity, "Password mismatch", Toast.LENGTH_SHORT).show();
				activity.passwordField.setText("");
				activity.confirmField.setText("");
				return;
			}
			SharedPreferences.Editor editor = activity.prefs.edit();
			// The password is stored under PASSWORD. commit writes synchronously, so the value is
			// saved before Preferences opens.
			editor.putString("PASSWORD", entered);
			editor.commit();
		} else if (entered.compareTo(activity.password) != 0) {
			// Only the password field is cleared here, since the confirm field plays no part once
			// a password exists.
			Toast.makeText(activity, "Invalid password", Toast.LENGTH_SHORT).show();
			activity.passwordField.setText("");
			return;
		}
		activity.startActivityForResult(new Intent(activity, Preferences.class), 1);
	}
}
