/*
 * Shows the tuner screen from activity_tuner and gives each of its six navigation tiles a
 * Tuner-prefixed click listener holding this activity. What a tap does is decided inside those
 * listeners. Lookups follow setContentView because findViewById only searches the inflated layout,
 * and a missing id would make the following setOnClickListener call fail.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class TunerActivity extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuner);
		
		RelativeLayout lay_update = (RelativeLayout) findViewById(R.id.lay_update);
		lay_update.setOnClickListener(new TunerUpdateClickListener(this));
		
		RelativeLayout lay_scan = (RelativeLayout) findViewById(R.id.lay_scan );
		lay_scan.setOnClickListener(new TunerScanClickListener(this));
		
		RelativeLayout lay_websec = (RelativeLayout) findViewById(R.id.lay_websec );
		lay_websec.setOnClickListener(new TunerWebsecClickListener(this));
		
		RelativeLayout lay_tuner = (RelativeLayout) findViewById(R.id.lay_tuner);
		// The tile for the current screen still gets its own listener, like every other tile.
		lay_tuner.setOnClickListener(new TunerTunerClickListener(this));
		
		RelativeLayout lay_dashboard = (RelativeLayout) findViewById(R.id.lay_dashboard);
		lay_dashboard.setOnClickListener(new TunerDashboardClickListener(this));
		
		RelativeLayout lay_protection = (RelativeLayout) findViewById(R.id.lay_protection);
		lay_protection.setOnClickListener(new TunerProtectionClickListener(this));
	}
}
