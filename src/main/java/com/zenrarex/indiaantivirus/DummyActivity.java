/*
 * Shows the scan layout and wires six navigation tiles, each to a listener built with this
 * activity, as the dashboard does, but keeps no tile views in fields.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class DummyActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Creating Main View Layout
		setContentView(R.layout.scan);
		// The scan layout must define every tile id used below, or the lookup returns null and the
		// setOnClickListener call throws.
		RelativeLayout button = (RelativeLayout) findViewById(R.id.lay_update);
		button.setOnClickListener(new DummyUpdateClickListener(this));
		
		button = (RelativeLayout) findViewById(R.id.lay_scan);
		button.setOnClickListener(new DummyScanClickListener(this));
		
		button = (RelativeLayout) findViewById(R.id.lay_websec);
		button.setOnClickListener(new DummyWebSecClickListener(this));
		
		button = (RelativeLayout) findViewById(R.id.lay_tuner);
		button.setOnClickListener(new DummyTunerClickListener(this));
		
		button = (RelativeLayout) findViewById(R.id.lay_dashboard);
		button.setOnClickListener(new DummyDashboardClickListener(this));
		
		button = (RelativeLayout) findViewById(R.id.lay_protection);
		button.setOnClickListener(new DummyProtectionClickListener(this));
		
	}

}
