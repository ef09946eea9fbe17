/*
 * Click listener built on MainScreenTabClickListener with its number fixed at 2.
 */
package com.zenrarex.indiaantivirus;

public class ScanClickListener extends MainScreenTabClickListener {
	public ScanClickListener(MainScreenActivity activity) {
		super(activity, 2);
	}
}
