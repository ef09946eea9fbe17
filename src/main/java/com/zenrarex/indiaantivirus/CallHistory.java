/*
 * Shows the blocked-call records in History.dat as a list, one row per line, and offers a menu
 * action that empties the file after a yes/no prompt. loadHistory splits each line on '#' and maps
 * field 0 to a direction icon, field 2 to the number and field 3 to the time. It then binds a new
 * SimpleAdapter over the parsed rows. The file is written by CallBroadcastReceiver.saveHistory, so
 * the field order here must match the record built there.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class CallHistory extends Activity {

	ListView historyList;
	/**
	 * Replaced by a new list on every loadHistory call, so rows from an earlier load never remain.
	 */
	private ArrayList<HashMap<String, Object>> historyItems;
	private void confirmClear(String title, String message) {

		/**
		 * Listeners for Buttons
		 */
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Yes button clicked
					try {
						// Opening without MODE_APPEND truncates the file; closing the writer with
						// nothing written leaves it empty.
						FileOutputStream fos = openFileOutput("History.dat", Context.MODE_PRIVATE);
						BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
						writer.close();

					} catch (Exception e) {
						e.printStackTrace();

					}
					// Reloads inside the Yes handler because the dialog does not block; only here
					// is the file known to be empty.
					loadHistory();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					// No button clicked
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).setTitle(title).show();
	}
	void loadHistory() {

		String temp = "";

		ListView list = (ListView) findViewById(R.id.list);
		StringTokenizer tokenizer = null;
		String data = null;
		HashMap<String, Object> item = null;
		int i = 0;

		historyItems = new ArrayList<HashMap<String, Object>>();

		try {

			BufferedReader in = new BufferedReader(new InputStreamReader(openFileInput("History.dat")));
			while ((data = in.readLine()) != null) {
				tokenizer = new StringTokenizer(data, "#");
				item = new HashMap<String, Object>();
				i = 0;

				while (tokenizer.hasMoreTokens()) {

					temp = tokenizer.nextToken();
					if (temp.compareTo("") == 0) {
						i++;
						continue;
					}
					// Field index: 0 direction, 1 action (not shown), 2 number, 3 time. For
					// example, a line starting "INCOMMING#BLOCK#12345#" gives the incoming icon,
					// the block icon and the text "12345".
					switch (i) {
					case 0:
						if (temp.compareTo("INCOMMING") == 0) {
							item.put("iconfromraw2", android.R.drawable.sym_call_incoming);
						} else {
							item.put("iconfromraw2", android.R.drawable.sym_call_outgoing);
						}
						break;
					case 2:
						item.put("iconfromraw", R.drawable.ic_menu_block);
						// The row joins the list only when field 2 is reached, so a line with
						// fewer than three fields shows nothing; adding the map before filling it
						// works because the list holds the same object.
						historyItems.add(item);
						item.put("bookname", temp);
						break;
					case 3:
						item.put("bookprice", temp);
						break;
					}
					i++;
				}
			}
			in.close();
			// Keys and view ids pair by position: number to text1, time to text2, block icon to
			// img, direction icon to img2.
			SimpleAdapter notes = new SimpleAdapter(this, historyItems, R.layout.listbox, new String[] { "bookname", "bookprice", "iconfromraw", "iconfromraw2" }, new int[] {
					R.id.text1, R.id.text2, R.id.img, R.id.img2 });
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			list.setAdapter(notes);

		} catch (Exception e) {
			// When History.dat does not exist yet, openFileInput throws and ends up here, and the
			// list keeps whatever adapter it had.
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.callhistory);
		loadHistory();
		historyList = (ListView) findViewById(R.id.list);
		historyList.setTextFilterEnabled(true);

		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

	}

	/**
	 * Menu Option for History
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(1, 1, 0, "Clear History").setIcon(android.R.drawable.ic_menu_delete);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case 1:
			confirmClear("Message", "Clear all History.\nAre you sure?.");
			// This reload runs as soon as the dialog is shown, before the user answers, so it
			// shows the unchanged history; the Yes handler reloads again after clearing.
			loadHistory();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return (true);
	}

}
