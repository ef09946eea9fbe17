/*
 * Wraps UiUtils.isNetworkAvailable for a stored context. isConnected and isAvailable are aliases
 * that give the same answer.
 */
package com.zenrarex.indiaantivirus;

import android.content.Context;

public class NetworkChecker {
	private Context context;

	public NetworkChecker(Context context) {
		this.context = context;
	}

	public boolean isNetworkAvailable() {
		return UiUtils.isNetworkAvailable(context);
	}

	public boolean isConnected() {
		return isNetworkAvailable();
	}

	public boolean isAvailable() {
		return isNetworkAvailable();
	}
}
