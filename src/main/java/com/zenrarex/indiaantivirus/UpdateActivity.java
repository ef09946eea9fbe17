/*
 * Shows the update screen from activity_update and attaches an Update-prefixed click listener,
 * constructed with this activity, to each of the six navigation tiles. The layout must be set
 * before the lookups and must contain every id used. Otherwise findViewById returns null and the
 * following setOnClickListener call throws a NullPointerException.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class UpdateActivity extends Activity 
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		
		// The tiles follow the same order as on the other screens: update, scan, websec, tuner,
		// dashboard, protection.
		RelativeLayout lay_update = (RelativeLayout) findViewById(R.id.lay_update);
		lay_update.setOnClickListener(new UpdateUpdateClickListener(this));
		
		RelativeLayout lay_scan = (RelativeLayout) findViewById(R.id.lay_scan );
		lay_scan.setOnClickListener(new UpdateScanClickListener(this));
		
		RelativeLayout lay_websec = (RelativeLayout) findViewById(R.id.lay_websec );
		lay_websec.setOnClickListener(new UpdateWebsecClickListener(this));
		
		RelativeLayout lay_tuner = (RelativeLayout) findViewById(R.id.lay_tuner);
		lay_tuner.setOnClickListener(new UpdateTunerClickListener(this));
		
		RelativeLayout lay_dashboard = (RelativeLayout) findViewById(R.id.lay_dashboard);
		lay_dashboard.setOnClickListener(new UpdateDashboardClickListener(this));
		
		RelativeLayout lay_protection = (RelativeLayout) findViewById(R.id.lay_protection);
		lay_protection.setOnClickListener(new UpdateProtectionClickListener(this));
	}
}
