/*
 * Launches the system contact picker as soon as it is created, then turns the picked contact into
 * its first stored phone number and returns it to the caller as the "number" extra before
 * finishing. The reply is RESULT_OK on both the success and the error path, with an empty string
 * when the contact has no number or reading fails.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

public class ActivityContact extends Activity {

	/**
	 * Intent for picking a row from the contacts list; it is started with request code 1.
	 */
	Intent pickIntent;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Case 1 matches the request code used in onCreate; a cancelled pick delivers a null
		// intent, so getData throws and the catch sends back an empty number.
		switch (requestCode) {
		case 1:
			try {

				String number = "";
				Uri result = intent.getData();

				ContentResolver cr = getContentResolver();
				Cursor cursor = managedQuery(result, null, null, null, null);

				if (cursor != null && cursor.moveToFirst()) { // must check the
																// result to
																// prevent
																// exception
					String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
					// HAS_PHONE_NUMBER comes back as text and is parsed, so "0" skips the phone
					// lookup and leaves number empty.
					int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
					if (hasPhoneNumber > 0) { // contacts without a phone number are
									// skipped
						Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
								new String[] { id }, null);
						if (phones != null && phones.moveToFirst()) {
							// Only the first phone row found for the contact id is used; DATA1
							// holds the number for phone data rows.
							number = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DATA1));
							phones.close();
						}
					}
					cursor.close();
				}

				Intent data = new Intent();
				data.putExtra("number", number);

				setResult(RESULT_OK, data);
				finish();
			} catch (Exception e) {

				Intent data = new Intent();
				data.putExtra("number", "");
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pickIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(pickIntent, 1);
	}
}
