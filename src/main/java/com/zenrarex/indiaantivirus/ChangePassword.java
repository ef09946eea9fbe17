/*
 * Lets the user set a new password by typing it twice, and stores it under "PASSWORD" in the
 * "ANTITHEFT" preferences. Save checks three things in order: both fields are filled, both have at
 * least four characters, and the two are equal. The first failed check shows a toast; the length
 * and mismatch failures also clear both fields.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ChangePassword extends Activity {

	SharedPreferences prefs;
	EditText passwordInput;
	EditText confirmInput;
	Button saveButton;

	String password = "";
	String confirmPassword = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);

		prefs = getSharedPreferences("ANTITHEFT", MODE_PRIVATE);
		passwordInput = (EditText) findViewById(R.id.editPassword);
		confirmInput = (EditText) findViewById(R.id.editConfirm);
		saveButton = (Button) findViewById(R.id.btnSave);

		saveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				password = passwordInput.getText().toString();
				confirmPassword = confirmInput.getText().toString();

				// An empty field only shows a toast; whatever was typed in the other field is
				// kept.
				if (password.compareTo("") != 0 && confirmPassword.compareTo("") != 0) {
					// For example, "123" typed twice fails here even though both match, while
					// "1234" typed twice goes on to the comparison.
					if (password.length() >= 4 && confirmPassword.length() >= 4) {
						if (password.compareTo(confirmPassword) == 0) {
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("PASSWORD", password);
							editor.commit();

							// finish only asks the activity to close, so the toast below still
							// appears.
							ChangePassword.this.finish();
							
							Toast.makeText(ChangePassword.this, "Password changed!.", Toast.LENGTH_SHORT).show();
							ChangePassword.this.finish();
						} else {
							Toast.makeText(ChangePassword.this, "Password mismatch", Toast.LENGTH_SHORT).show();
							passwordInput.setText("");
							confirmInput.setText("");
						}
					} else {
						Toast.makeText(ChangePassword.this, "Minimum password length is 4", Toast.LENGTH_SHORT).show();
						passwordInput.setText("");
						confirmInput.setText("");
					}
				} else {
					Toast.makeText(ChangePassword.this, "Please enter password", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

}
