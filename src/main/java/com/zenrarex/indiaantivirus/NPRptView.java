package com.zenrarex.indiaantivirus;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the findings of the last scan. NPFastScan leaves them in MainActivity.buffer as
 * "label$path$result_NPAV_" repeated; each one becomes a row of label, path and detection.
 */
public class NPRptView extends ListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Scan Report");
		List<String> rows = new ArrayList<String>();
		for (String entry : MainActivity.buffer.split("_NPAV_")) {
			if (entry.length() == 0) continue;
			rows.add(entry.replace("$", "\n"));
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
