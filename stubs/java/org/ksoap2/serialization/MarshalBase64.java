// A small stand-in for ksoap2 (org.ksoap2, not on Maven Central), holding just what the app calls of it.
package org.ksoap2.serialization;

import android.util.Base64;

/** Once registered, byte[] property values go out as base64 text. */
public class MarshalBase64 {
	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64 = this;
	}

	String writeInstance(Object value) {
		return Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
	}
}
