/*
 * Click listener built on MainScreenTabClickListener with its number fixed at 3.
 */
package com.zenrarex.indiaantivirus;

public class UpdateClickListener extends MainScreenTabClickListener {
	public UpdateClickListener(MainScreenActivity activity) {
		super(activity, 3);
	}
}
