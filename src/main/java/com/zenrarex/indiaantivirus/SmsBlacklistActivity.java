/*
 * Keeps listItems, the adapter's backing list, in step with the ContactsDbHelper2 store. onCreate
 * fills the list from loadContacts, and both adding and removing change the list and the store
 * together. A number picked in another screen comes back through onActivityResult with request
 * code 10 and is placed in the dialog's input field, so the user still has to press Add. The
 * options menu opens as soon as the window is attached.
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

/**
 * Shows the numbers stored in ContactsDbHelper2. The menu adds a number (typed, or picked through
 * ActivityContact or CallLogActivity) or removes the checked rows.
 */
public class SmsBlacklistActivity extends ListActivity 
{
	/**
	 * The ArrayAdapter uses this list as its backing store, so adapter.add and adapter.remove
	 * change it; that is why the duplicate check and the removal loop index into it directly.
	 */
	ArrayList<String> listItems = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	TextView infoText;
	/**
	 * Assigned only when the add dialog is built, so onActivityResult relies on that dialog having
	 * been opened first.
	 */
	EditText numberInput;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK) 
		{
			if(requestCode == 10)
			{
				// Results without a "number" extra are ignored.
				if(data.hasExtra("number"))
				{
					Bundle bundle = data.getExtras();
					String result = bundle.getString("number");
					numberInput.setText(result);
				}
			}
		}
	}
	
	public void onAttachedToWindow()
	{
		this.openOptionsMenu();
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_blacklist_number);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, listItems);
		
		ContactsDbHelper2 db = new ContactsDbHelper2(this);
		
		// reading all blacklisted numbers
		Log.d("Reading: ", "Reading all contacts..");
		// Each stored Contact adds its phone number as one row, in the order loadContacts returns
		// them.
		List<Contact> contacts = db.loadContacts();

		for (Contact cn : contacts) {
			String number = cn.getPhoneNumber();
			// Writing Contacts to log
			Log.d("Name: ", number);
			adapter.add(number);
		}
		
		adapter.notifyDataSetChanged();

		setListAdapter(adapter);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 and 2 are handled in onOptionsItemSelected; id 3 falls to the default case, which
        // does nothing.
        menu.add(1, 1, Menu.NONE, "Add Item")
        	.setIcon(android.R.drawable.ic_menu_add);
        menu.add(1, 2, Menu.NONE+1, "Remove Item")
    		.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        menu.add(1, 3, Menu.NONE+2, "Cancel")
    		.setIcon(android.R.drawable.ic_menu_delete);
        return true;
    }
    
   
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// A fresh dialog is built on every Add, and infoText and numberInput are rebound to
			// its views.
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.custdlg);
			dialog.setTitle("Add to Call Blacklist");
			dialog.setCancelable(true);
			infoText = (TextView) dialog.findViewById(R.id.TextView01);
			numberInput = (EditText) dialog.findViewById(R.id.editText1);

			Button buttonbook = (Button) dialog
					.findViewById(R.id.buttonPhonebook);
			buttonbook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SmsBlacklistActivity.this,ActivityContact.class);
					intent.putExtra("some_key", "test");
					intent.putExtra("some_other_key", "test1");
					// Both pickers use request code 10, so onActivityResult treats their results
					// the same way.
					startActivityForResult(intent, 10);
				}
			});
			
			Button buttonlog = (Button) dialog
			.findViewById(R.id.buttonCallLog);
			buttonlog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SmsBlacklistActivity.this,CallLogActivity.class);
					intent.putExtra("some_key", "test");
					intent.putExtra("some_other_key", "test1");
					startActivityForResult(intent, 10);
				}
			});
			
			Button addButton = (Button) dialog.findViewById(R.id.buttonAdd);
			addButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String sItem = numberInput.getText().toString();
						if (sItem.compareTo("") == 0) 
						{
							dialog.cancel();
						} else 
						{
							// The duplicate check compares the text as typed, before trimming and
							// before dashes are removed.
							if(!listItems.contains(sItem))
							{
								sItem = sItem.trim();
								if (sItem.compareTo("") == 0) 
								{
	
								} else 
								{
									// A number is kept only if more than three characters remain
									// after dashes are removed: "12-34" becomes "1234" and is
									// saved, while "1-23" becomes "123" and is rejected.
									if (sItem.replaceAll("-","").length() > 3) 
									{
										sItem = sItem.replaceAll("-","");
										// Added to both the list and ContactsDbHelper2, so the row
										// is still there the next time the screen is created.
										adapter.add(sItem);
										adapter.notifyDataSetChanged();
										// Inserting Contacts
										Log.d("Inserting: ", sItem);
										ContactsDbHelper2 db = new ContactsDbHelper2(SmsBlacklistActivity.this);
										db.saveContact(new Contact(sItem));
									} else 
									{
										Toast.makeText(getBaseContext(),"Invalid item : Length is too short",Toast.LENGTH_SHORT).show();
									}
								}
								// The dialog closes after a save, a rejection or input that was
								// only whitespace; only a duplicate keeps it open, with the field
								// cleared.
								dialog.cancel();
							}
							else
							{
								numberInput.setText("");
			        			Toast.makeText(getBaseContext(),"Duplicate entry",Toast.LENGTH_SHORT).show();
							}
						}
					}
			});
			dialog.show();
			break;

		case 2:
			ContactsDbHelper2 db = new ContactsDbHelper2(this);
			SparseBooleanArray checked = getListView().getCheckedItemPositions();
			// Walks from the last position to the first because adapter.remove shifts later items
			// down. With rows 0 and 1 checked, removing 1 first leaves row 0 where the check says
			// it is, while going forward would skip an item after each removal.
			for (int i = getListView().getCount() - 1; i >= 0; --i) 
			{
				if (checked.get(i)) 
				{
					// The database row and the list entry are removed together, so the two stay in
					// step.
					db.deleteContact(new Contact(listItems.get(i)));
					adapter.remove(listItems.get(i));
					
				}
			}
			adapter.notifyDataSetChanged();
			// Clears the checked positions, which would otherwise point at the rows that moved
			// into the freed slots.
			getListView().clearChoices();
			break;
			
		default:
			break;
		}

		return true;
	}
}
