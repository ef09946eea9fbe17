package com.zenrarex.indiaantivirus;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device administrator of the anti-theft screen (NPRLPreferencesActivityActivity asks for it by
 * ComponentName); its policies are in res/xml/device_admin.xml.
 */
public class NPRLDemoDeviceAdminReceiver extends DeviceAdminReceiver {
}
