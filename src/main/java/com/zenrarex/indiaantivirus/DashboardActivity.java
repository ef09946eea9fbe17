/*
 * Builds the dashboard screen. It inflates the dashboard layout, keeps its six tile views in
 * fields, and gives each tile its own click listener built with this activity. Nothing else
 * happens here, and taps are handled only through those listeners.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class DashboardActivity extends Activity {
	/**
	 * Tile views, which stay null until onCreate fills them after setContentView.
	 */
	RelativeLayout dashboardLayout, scanLayout, updateLayout, tunerLayout, protectionLayout, websecLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		dashboardLayout = (RelativeLayout) findViewById(R.id.lay_dashboard);
		scanLayout = (RelativeLayout) findViewById(R.id.lay_scan);
		updateLayout = (RelativeLayout) findViewById(R.id.lay_update);
		tunerLayout = (RelativeLayout) findViewById(R.id.lay_tuner);
		protectionLayout = (RelativeLayout) findViewById(R.id.lay_protection);
		websecLayout = (RelativeLayout) findViewById(R.id.lay_websec);
		// The tiles are looked up again through one reused local. The layout must hold all six
		// ids, or a lookup returns null and setOnClickListener throws.
		RelativeLayout button = (RelativeLayout) findViewById(R.id.lay_update);
		button.setOnClickListener(new DashboardUpdateClickListener(this));
		
		button = (RelativeLayout) findViewById(R.id.lay_scan);
		button.setOnClickListener(new DashboardScanClickListener(this));
		
		button = (RelativeLayout) findViewById(R.id.lay_websec);
		button.setOnClickListener(new DashboardWebsecClickListener(this));
		
		button = (RelativeLayout) findViewById(R.id.lay_tuner);
		button.setOnClickListener(new DashboardTunerClickListener(this));
		
		button = (RelativeLayout) findViewById(R.id.lay_dashboard);
		button.setOnClickListener(new DashboardDashboardClickListener(this));
		
		button = (RelativeLayout) findViewById(R.id.lay_protection);
		button.setOnClickListener(new DashboardProtectionClickListener(this));
		
	}
}
