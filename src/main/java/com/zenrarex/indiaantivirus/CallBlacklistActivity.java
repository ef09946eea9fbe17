/*
 * Shows the call blacklist kept by ContactsDbHelper as a multiple-choice list, and lets the user
 * add or remove numbers through an options menu. Adding opens a dialog whose number field can be
 * typed into or filled from ActivityContact or CallLogActivity. Both of those reply under
 * PICK_CONTACT_REQUEST with a "number" extra, and onActivityResult copies it into the field. The
 * adapter wraps the items list, so items always matches what is shown, and each add or remove is
 * also applied to the database.
 */
package com.zenrarex.indiaantivirus;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class CallBlacklistActivity extends ListActivity {

	/**
	 * Bound each time the add dialog is built; onActivityResult writes the picked number here so
	 * it appears in the open dialog.
	 */
	EditText numberInput;
	TextView nameView;

	ArrayAdapter<String> blacklistAdapter;
	/**
	 * Backing list of blacklistAdapter; the adapter's add and remove change this list, so
	 * items.get and items.contains see exactly the shown entries.
	 */
	ArrayList<String> items = new ArrayList<String>();
	static final int PICK_CONTACT_REQUEST = 10;

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {

		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			case PICK_CONTACT_REQUEST:

				if (data.hasExtra("number")) {
					final String number = data.getExtras().getString("number");
					numberInput.setText(number);
				}
				break;
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		// Opens the menu as soon as the window is attached, so the add and remove choices appear
		// without a menu key press.
		openOptionsMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_blacklist_number);

		blacklistAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, items);

		ContactsDbHelper db = new ContactsDbHelper(this);
		Log.d("Reading: ", "Reading all contacts..");
		List<Contact> contacts = db.getContacts();

		for (Contact cn : contacts) {
			String number = cn.getPhoneNumber();

			// Writing Contacts to log
			Log.d("Name: ", number);
			blacklistAdapter.add(number);
		}
		blacklistAdapter.notifyDataSetChanged();
		this.setListAdapter(blacklistAdapter);
	}
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(1, 1, 0, "Add Item").setIcon(android.R.drawable.ic_menu_add);
		menu.add(1, 2, 1, "Remove Item").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		menu.add(1, 3, 2, "Cancel").setIcon(android.R.drawable.ic_menu_delete);

		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case 2:
			final ContactsDbHelper db = new ContactsDbHelper(this);

			SparseBooleanArray checkedItems = getListView().getCheckedItemPositions();
			// Walks positions from last to first so removing an entry does not shift entries not
			// yet visited. With positions 0 and 2 checked, 2 is removed first, and items.get(0)
			// still names the right number.
			for (int j = getListView().getCount() - 1; j >= 0; j--)
				if (checkedItems.get(j)) {
					// The number is read from items before the adapter removes it, so the database
					// row and the list entry are the same number.
					db.deleteContact(new Contact(items.get(j)));

					blacklistAdapter.remove(items.get(j));

				}

			blacklistAdapter.notifyDataSetChanged();
			// Clears the checked positions so they do not carry over to the entries that moved
			// into those indexes.
			getListView().clearChoices();
			break;

		case 1:

			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.custdlg);
			dialog.setTitle("Add to Call Blacklist");
			dialog.setCancelable(true);

			nameView = (TextView) dialog.findViewById(R.id.TextView01);
			numberInput = (EditText) dialog.findViewById(R.id.editText1);

			Button phonebookButton = (Button) dialog.findViewById(R.id.buttonPhonebook);
			phonebookButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent contactintent = new Intent(CallBlacklistActivity.this, ActivityContact.class);
					contactintent.putExtra("some_key", "test");
					contactintent.putExtra("some_other_key", "test1");

					// Both helper activities reply under the same request code and with the same
					// "number" extra, so one case in onActivityResult serves both.
					startActivityForResult(contactintent, PICK_CONTACT_REQUEST);

				}
			});

			Button callLogButton = (Button) dialog.findViewById(R.id.buttonCallLog);
			callLogButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent contactintent = new Intent(CallBlacklistActivity.this, CallLogActivity.class);
					contactintent.putExtra("some_key", "test");
					contactintent.putExtra("some_other_key", "test1");

					startActivityForResult(contactintent, PICK_CONTACT_REQUEST);

				}
			});

			Button okSubmit = (Button) dialog.findViewById(R.id.buttonAdd);

			okSubmit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Toast toast = Toast.makeText(CallBlacklistActivity.this
							.getBaseContext(), "phoneAdd", Toast.LENGTH_SHORT);
					toast.show();

					String blackNum = numberInput.getText().toString();

					// Pressing add with an empty field just closes the dialog and stores nothing.
					if (blackNum.compareTo("") == 0) {
						dialog.cancel();
					} else {
						// The duplicate test uses the raw text, before trimming and dash removal;
						// on a duplicate the field is cleared and the dialog stays open.
						if (items.contains(blackNum)) {

							numberInput.setText("");
							toast = Toast.makeText(CallBlacklistActivity.this
									.getBaseContext(), "Duplicate entry",
									Toast.LENGTH_SHORT);
							toast.show();

						} else {
							String phoneNo = blackNum.trim();
							if (phoneNo.compareTo("") != 0) {

								// At least four characters must remain once dashes are dropped,
								// e.g. "12-3" becomes "123" (length 3) and is rejected, while
								// "12-34" is stored as "1234".
								if (phoneNo.replaceAll("-", "").length() > 3) {

									phoneNo = phoneNo.replaceAll("-", "");
									blacklistAdapter.add(phoneNo);
									blacklistAdapter.notifyDataSetChanged();

									Log.d("Inserting: ", phoneNo);
									new ContactsDbHelper(CallBlacklistActivity.this).insertContact(new Contact(phoneNo));
								} else {
									toast = Toast.makeText(
											CallBlacklistActivity.this.getBaseContext(),
											"Invalid item : Length is too short",
											Toast.LENGTH_SHORT);
									toast.show();
								}
							}
							// The dialog closes after any non-duplicate attempt, whether the
							// number was stored, blank after trimming, or too short.
							dialog.cancel();
						}
					}
				}
			});
			dialog.show();
			break;
		}

		return (true);
	}

}
