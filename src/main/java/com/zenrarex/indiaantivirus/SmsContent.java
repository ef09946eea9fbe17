/*
 * Shows the text of one logged SMS. It reads HistorySMS.dat line by line up to the POSITION passed
 * by SMSHistory, splits that line on '#' and puts its fifth non-empty field into a read-only white
 * text view. With no extras the view stays empty.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class SmsContent extends Activity
{
	int position = -1;
	TextView contentView;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smscontent);
		
		contentView = (TextView)findViewById(R.id.textSMS);
		contentView.setTextColor(Color.rgb(255, 255, 255));
		contentView.setEnabled(false);
		
		Bundle extras = getIntent().getExtras(); 
		if(extras != null)
		{
			position = extras.getInt("POSITION");
		}
		try
		{
			if(position != -1)
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(
							openFileInput("HistorySMS.dat")));
				String str;
				int i = 0;
				boolean done = false;
				while ((str = in.readLine()) != null)
				{
					if(i == this.position)
					{
						StringTokenizer tokens = new StringTokenizer(str, "#");
						int j = 0;
						while(tokens.hasMoreTokens())
						{
							String token= tokens.nextToken();
							if(token.compareTo("") == 0)
							{
								j++;
								continue;
							}
							
							switch(j)
							{
								// j counts only non-empty fields because StringTokenizer skips
								// empty ones: for "a#b#c#d#text", j reaches 4 on "text".
								case 4:
								contentView.setText(token);
								done = true;
								break;
								
								default:
									break;
							}
							if(done == true)
								break;
							
							j++;
						}
						// the selected line has been handled, stop reading
						done = true;
					}
					if(done == true)
						break;
					i++;
				}
				in.close();
			}		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
}
