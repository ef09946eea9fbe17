/*
 * Lists the records of the private file HistorySMS.dat and opens SmsContent for a tapped row,
 * passing the row's position. loadHistory is the one place that parses the file; it rebuilds the
 * list and adapter each time it is called. The options menu offers to clear the history. After the
 * user confirms, the file is opened in private mode and closed at once, which empties it, and the
 * list is then reloaded.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class SMSHistory extends Activity
{
	/**
	 * Replaced by a new list on every loadHistory call; each row map holds the keys that the
	 * adapter binds to the listbox views.
	 */
	private ArrayList<HashMap<String,Object>> historyItems;
	ListView historyList;
	
	private void showConfirmDialog(String title, String message) 
	{
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				switch (which) 
				{
					case DialogInterface.BUTTON_POSITIVE:
						// Yes button clicked: truncate the history file
						try
						{
							// Opening in MODE_PRIVATE without append replaces the file's contents,
							// so closing it straight away leaves it empty.
							BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
									SMSHistory.this.openFileOutput("HistorySMS.dat", Context.MODE_PRIVATE)));
							out.close();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						// Reloading here, after the file has been emptied, makes the list show the
						// cleared history.
						loadHistory();
						break;
		
					case DialogInterface.BUTTON_NEGATIVE:
						// No button clicked
						break;
				}
			}
		};
	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setPositiveButton("Yes", dialogClickListener)
		.setNegativeButton("No", dialogClickListener).setTitle(title).show();
	}
	
	void loadHistory()
	{
		ListView list_items;
		list_items = (ListView) findViewById(R.id.list);
		
		historyItems = new ArrayList<HashMap<String, Object>>();
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(
					openFileInput("HistorySMS.dat")));
			String str;
			// Each line is one record with fields separated by '#'. StringTokenizer never returns
			// empty tokens, so i counts only non-empty fields: "a#b#c#d" gives i 0 to 3, and
			// "a##b#c" gives a, b, c at i 0, 1, 2.
			while ((str = in.readLine()) != null)
			{
				StringTokenizer tokens = new StringTokenizer(str, "#");
				HashMap<String, Object> history_data = new HashMap<String, Object>();
				int i = 0;
				while(tokens.hasMoreTokens())
				{
					String token = tokens.nextToken();
					if(token.compareTo("") == 0)
					{
						i++;
						continue;
					}
					switch(i)
					{
						case 0:
						{
							// Field 0 sets the second icon; both branches store the same system
							// chat drawable.
							if(token.compareTo("INCOMMING") == 0)
							history_data.put("iconfromraw2", android.R.drawable.sym_action_chat);
							else
								history_data.put("iconfromraw2", android.R.drawable.sym_action_chat);
						}
						break;
						case 2:
						{
							history_data.put("iconfromraw", R.drawable.ic_menu_block);
							// The map goes into the list before its text is filled in; the list
							// holds that same map object, so the puts that follow still reach the
							// row.
							historyItems.add(history_data);
							history_data.put("bookname", token);
						}
						break;
						case 3:
						{
							// Field 3 becomes the second text line. A line with only three fields
							// gets a row without it, and a line with fewer than three fields gets
							// no row at all.
							history_data.put("bookprice", token);
						}
						break;
						default:
							break;
					}
					i++;
				}
			}
			in.close();
		
			// Keys and view ids are paired by position: bookname goes to text1, bookprice to
			// text2, iconfromraw to img and iconfromraw2 to img2.
			SimpleAdapter notes = new SimpleAdapter(this,
					historyItems, R.layout.listbox,new String[] { "bookname",
					"bookprice", "iconfromraw", "iconfromraw2" }, new int[] {
					R.id.text1, R.id.text2, R.id.img, R.id.img2 });
			list_items.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			list_items.setAdapter(notes);
		}
		catch(Exception e)
		{
			// If the file does not exist yet, openFileInput throws here and the list keeps
			// whatever adapter it had before.
			e.printStackTrace();
		}
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callhistory);
		
		// Must come after setContentView, because loadHistory looks up R.id.list in that layout.
		loadHistory();
		
		historyList = (ListView) findViewById(R.id.list);
        historyList.setTextFilterEnabled(true);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				Intent intent = new Intent(SMSHistory.this, SmsContent.class);
				// SmsContent uses this position as a line index into the same file.
				intent.putExtra("POSITION", position);
				startActivity(intent);
			}
        });
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Item id 1 is the case handled in onOptionsItemSelected.
		menu.add(1, 1, Menu.NONE, "Clear History")
		.setIcon(android.R.drawable.ic_menu_delete);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean ret = true;
		
		switch (item.getItemId()) 
		{
			case 1:
			{
				// show returns without waiting for an answer, so the next reload runs before the
				// user chooses; the Yes handler reloads again after emptying the file.
				showConfirmDialog("Message", "Clear all History.\nAre you sure?.");
				loadHistory();
			}
			break;
		
			default:
				ret = super.onOptionsItemSelected(item);
			break;
		}
		
		return ret;
	}
}
