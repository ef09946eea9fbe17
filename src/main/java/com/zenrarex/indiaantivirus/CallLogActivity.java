/*
 * Lists the device call log newest first and returns the tapped entry's number to the caller as
 * the "number" extra, with an empty "name", then finishes. CallBlacklistActivity starts it to fill
 * the add dialog. Rows are ItemData objects shown through ContactListAdapter, with the call time
 * held in the package-name field.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CallLogActivity extends Activity {

	private ArrayList<ItemData> loadCallLog() {
		ArrayList<ItemData> items = new ArrayList<ItemData>();

		String[] projection = new String[] { CallLog.Calls.NUMBER,
				CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME };

		// Sorted oldest first and then read from the last row backwards, so the list ends up
		// newest first.
		Cursor c = getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null,
				null, CallLog.Calls.DATE + " ASC");

		try {
			boolean reading = true;
			// The ItemData made before the loop serves the first row, and each later row gets a
			// new one, so every list entry is a separate object.
			int first = 0;
			ItemData itemData = new ItemData();
			if (c.moveToLast()) {
				int nameColumn = c.getColumnIndex(CallLog.Calls.CACHED_NAME);
				int numberColumn = c.getColumnIndex(CallLog.Calls.NUMBER);
				int dateColumn = c.getColumnIndex(CallLog.Calls.DATE);

				System.out.println("Reading Call Details: ");

				while (reading) {
					String name = c.getString(nameColumn);

					String number = c.getString(numberColumn);

					long date = c.getLong(dateColumn);
					if(first == 0) {
						first = 1;
					}
					else {
						itemData = new ItemData();
					}
					itemData.setName(name);
					itemData.setPath(number);
					// Call time as two-digit day, month and year with 24-hour time, stored in the
					// package-name field for display.
					itemData.setPackageName(new SimpleDateFormat("dd-MM-yy HH:mm").format(new Date(date)));
					items.add(itemData);
					
					// moveToPrevious returns false once the first row has been read, which ends
					// the loop.
					reading = c.moveToPrevious();
				}
			}
		} finally {
			// Closing in finally releases the cursor even when reading a row throws.
			c.close();
		}

		return items;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callog);
		final ArrayList<ItemData> itemDataList = loadCallLog();
		final ListView listView = (ListView) findViewById(R.id.ListView01);
		listView.setAdapter(new ContactListAdapter(this, itemDataList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				ItemData currentRowValue = (ItemData) listView.getItemAtPosition(position);
				
				Intent data = new Intent(); 
				data.putExtra("name", "");
				data.putExtra("number", currentRowValue.getPath());  
				
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
