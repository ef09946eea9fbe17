/*
 * Shows a loading dialog as soon as the activity is created and waits on a worker thread, polling
 * every 100 ms, until MainActivity.retryCount equals 2. It then dismisses the dialog, resets the
 * counter to 0 and finishes the activity on the UI thread through the Handler.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

public class smsprogbar extends Activity {
	/**
	 * Created along with the activity on the main thread, so runnables posted to it run there.
	 */
	private final Handler handler = new Handler();

	private boolean done = false;

	public void waitForMainActivity() {
		final ProgressDialog dialog = ProgressDialog.show(this, "",
				"Loading. Please wait...", true);

		// Wait on a worker thread until MainActivity signals completion, then close on the UI thread.
		try {

			new Thread() {
				@Override
				public void run() {
					doNothing();
							// Waits for the count to equal exactly 2; a value that skips past 2
							// keeps the loop polling.
							while (MainActivity.retryCount != 2) {
								SystemClock.sleep(100);
							}
					handler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							// Resetting to 0 lets a later wait start from a fresh count.
							MainActivity.retryCount = 0;
							finish();
						}
					});
				}

				public void doNothing() {
				}
			}.start();
		} catch (Exception e) {
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smsprogbar);

		waitForMainActivity();
	}

}
