/*
 * Click listener built on MainScreenTabClickListener with its number fixed at 4.
 */
package com.zenrarex.indiaantivirus;

public class ProtectionClickListener extends MainScreenTabClickListener {
	public ProtectionClickListener(MainScreenActivity activity) {
		super(activity, 4);
	}
}
