/*
 * Shows the protection screen and binds each of its six navigation tiles to its own click
 * listener. Each tile is a RelativeLayout from activity_protection, and each listener is built
 * with this activity. setContentView must run before the lookups, since findViewById searches the
 * inflated layout. Any id missing from that layout returns null, and the matching
 * setOnClickListener call then throws.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class ProtectionActivity extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protection);
		
		// Every navigation screen here repeats these six ids, with listener classes named after
		// the screen and then the tile.
		RelativeLayout lay_update = (RelativeLayout) findViewById(R.id.lay_update);
		lay_update.setOnClickListener(new ProtectionUpdateClickListener(this));
		
		RelativeLayout lay_scan = (RelativeLayout) findViewById(R.id.lay_scan );
		lay_scan.setOnClickListener(new ProtectionScanClickListener(this));
		
		RelativeLayout lay_websec = (RelativeLayout) findViewById(R.id.lay_websec );
		lay_websec.setOnClickListener(new ProtectionWebsecClickListener(this));
		
		RelativeLayout lay_tuner = (RelativeLayout) findViewById(R.id.lay_tuner);
		lay_tuner.setOnClickListener(new ProtectionTunerClickListener(this));
		
		RelativeLayout lay_dashboard = (RelativeLayout) findViewById(R.id.lay_dashboard);
		lay_dashboard.setOnClickListener(new ProtectionDashboardClickListener(this));
		
		RelativeLayout lay_protection = (RelativeLayout) findViewById(R.id.lay_protection);
		lay_protection.setOnClickListener(new ProtectionProtectionClickListener(this));
		
	}
}
