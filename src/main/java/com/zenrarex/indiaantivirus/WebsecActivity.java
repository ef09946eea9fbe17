/*
 * Shows the web security screen from activity_websec and wires its six navigation tiles to
 * Websec-prefixed click listeners, each given this activity. Every findViewById call relies on
 * setContentView having run first. An id absent from the layout returns null and makes the
 * setOnClickListener call that follows throw.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class WebsecActivity extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_websec );
		
		RelativeLayout lay_update = (RelativeLayout) findViewById(R.id.lay_update);
		lay_update.setOnClickListener(new WebsecUpdateClickListener(this));
		
		RelativeLayout lay_scan = (RelativeLayout) findViewById(R.id.lay_scan );
		lay_scan.setOnClickListener(new WebsecScanClickListener(this));
		
		RelativeLayout lay_websec = (RelativeLayout) findViewById(R.id.lay_websec );
		// This tile belongs to the current screen and is handled by WebsecWebsecClickListener.
		lay_websec.setOnClickListener(new WebsecWebsecClickListener(this));
		
		RelativeLayout lay_tuner = (RelativeLayout) findViewById(R.id.lay_tuner);
		lay_tuner.setOnClickListener(new WebsecTunerClickListener(this));
		
		RelativeLayout lay_dashboard = (RelativeLayout) findViewById(R.id.lay_dashboard);
		lay_dashboard.setOnClickListener(new WebsecDashboardClickListener(this));
		
		RelativeLayout lay_protection = (RelativeLayout) findViewById(R.id.lay_protection);
		lay_protection.setOnClickListener(new WebsecProtectionClickListener(this));
	}
}
