package com.zenrarex.indiaantivirus;

import android.content.Context;

/**
 * Answers from NPRegWizard's own activation check: licensed only once that check has accepted the
 * activation (activationDone is 1), never while activation is refused.
 */
public class LicenseChecker {
	Context context;

	public LicenseChecker(Context context) {
		this.context = context;
	}

	public boolean isLicensed() {
		return NPRegWizard.activationDone == 1;
	}
}
