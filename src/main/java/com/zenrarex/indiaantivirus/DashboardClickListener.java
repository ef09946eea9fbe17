/*
 * Tab listener that switches MainScreenActivity to tab index 1 when clicked.
 */
package com.zenrarex.indiaantivirus;

public class DashboardClickListener extends MainScreenTabClickListener {
	public DashboardClickListener(MainScreenActivity activity) {
		super(activity, 1);
	}
}
