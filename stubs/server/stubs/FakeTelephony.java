// Stand-in for the phone's telephony service behind CallBroadcastReceiver.endCall: its reflection asks the
// TelephonyManager for the hidden getITelephony() and calls endCall() on what that gives (on SDK 35 the
// platform's getITelephony() gives null). A test installs it as the TELEPHONY_SERVICE; ended tells whether
// the ringing call was ended.
package stubs;

import android.content.Context;
import android.telephony.TelephonyManager;

public class FakeTelephony extends TelephonyManager {
	public boolean ended;

	public FakeTelephony(Context context) {
		super(context);
	}

	Object getITelephony() {
		return this;
	}

	public boolean endCall() {
		ended = true;
		return true;
	}
}
