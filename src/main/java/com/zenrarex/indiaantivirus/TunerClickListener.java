/*
 * Click listener built on MainScreenTabClickListener with its number fixed at 5.
 */
package com.zenrarex.indiaantivirus;

public class TunerClickListener extends MainScreenTabClickListener {
	public TunerClickListener(MainScreenActivity activity) {
		super(activity, 5);
	}
}
