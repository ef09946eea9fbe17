/*
 * Shows the scan screen with the same six navigation tiles as the other screens. Each tile, a
 * RelativeLayout from activity_scan, is bound to a Scan-prefixed listener that receives this
 * activity. A seventh tile, lay_scan2, gets its own listener. Each lookup needs setContentView to
 * have run first, because an id absent from the layout yields null and a NullPointerException.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class ScanActivity extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan );
		
		RelativeLayout lay_update = (RelativeLayout) findViewById(R.id.lay_update);
		lay_update.setOnClickListener(new ScanUpdateClickListener(this));
		
		RelativeLayout lay_scan = (RelativeLayout) findViewById(R.id.lay_scan );
		lay_scan.setOnClickListener(new ScanScanClickListener(this));
		
		RelativeLayout lay_websec = (RelativeLayout) findViewById(R.id.lay_websec );
		lay_websec.setOnClickListener(new ScanWebsecClickListener(this));
		
		RelativeLayout lay_tuner = (RelativeLayout) findViewById(R.id.lay_tuner);
		lay_tuner.setOnClickListener(new ScanTunerClickListener(this));
		
		RelativeLayout lay_dashboard = (RelativeLayout) findViewById(R.id.lay_dashboard);
		lay_dashboard.setOnClickListener(new ScanDashboardClickListener(this));
		
		RelativeLayout lay_protection = (RelativeLayout) findViewById(R.id.lay_protection);
		lay_protection.setOnClickListener(new ScanProtectionClickListener(this));
		
		// No other screen here binds lay_scan2.
		RelativeLayout lay_scan2 = (RelativeLayout) findViewById(R.id.lay_scan2);
		lay_scan2.setOnClickListener(new ScanScan2ClickListener(this));
	}
}
