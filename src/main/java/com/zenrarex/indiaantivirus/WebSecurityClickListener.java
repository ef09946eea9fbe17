/*
 * Click listener built on MainScreenTabClickListener with its number fixed at 6.
 */
package com.zenrarex.indiaantivirus;

public class WebSecurityClickListener extends MainScreenTabClickListener {
	public WebSecurityClickListener(MainScreenActivity activity) {
		super(activity, 6);
	}
}
