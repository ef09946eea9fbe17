/*
 * Finds installed apps that request permissions from a fixed list of sensitive ones, and turns
 * those permissions into short readable labels. onCreate opens the NPRegWizard screen, assigns the
 * static PackageManager and the static dangerous-permission list, and then starts an AppScanTask.
 * The static helpers for label, icon and permission summary read those two static fields, so they
 * work only after onCreate has run. Permissions are compared by their short name after the last
 * dot, both when counting risky apps and when building a summary.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KCPrivacyControlActivity extends Activity {

	ListView listView = null;
	/**
	 * Static so the static helpers can reach it; it stays null until onCreate assigns it, and any
	 * helper called before then throws NullPointerException.
	 */
	private static PackageManager packageManager = null;
	List packageList = null;
	ProgressDialog progressDialog = null;
	/**
	 * Holds short permission names such as "SEND_SMS". The lookup is case-sensitive, so only names
	 * whose case matches exactly are counted.
	 */
	public static List dangerousPermissions = null;

	/**
	 * Returns "" when the package is not installed or requests no permissions, so callers can't
	 * tell those two cases apart.
	 */
	public static String getPackagePermissionSummary(String packageName) {
		String permissionSummary = "";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_PERMISSIONS);
			String[] requestedPermissions = packageInfo.requestedPermissions;
			if (requestedPermissions != null) {
				permissionSummary = buildPermissionSummary(requestedPermissions);
			}
		} catch (NameNotFoundException e) {

			e.printStackTrace();
		}

		return permissionSummary;
	}

	/**
	 * Each listed permission maps to exactly one branch below, so permitem is always set before it
	 * is used. The result keeps a trailing ", ", and it is "" when no permission matches. For
	 * example, SEND_SMS, RECEIVE_SMS and READ_SMS give "Send SMS, Read SMS, ", because RECEIVE_SMS
	 * and READ_SMS share one label.
	 */
	public static String buildPermissionSummary(String[] requestedPermissions) {
		int count = requestedPermissions.length;
		StringBuilder permsb = new StringBuilder();
		String permitem = "";
		String permission = null;
		for (int i = 0; i < count; i++) {
			permission = getPermissionName(requestedPermissions[i]);
			// The lookup uses the short name only, so a permission from any namespace that ends in
			// a listed name also counts.
			if (dangerousPermissions.contains(permission)) {
				if (permission.equalsIgnoreCase("GET_ACCOUNTS")) {
					permitem = "Get Accounts";
				} else if (permission.equalsIgnoreCase("INSTALL_PACKAGES")) {
					permitem = "Auto Install App";
				} else if (permission.equalsIgnoreCase("KILL_BACKGROUND_PROCESSES")) {
					permitem = "Kill Process";
				} else if (permission.equalsIgnoreCase("CALL_PHONE") || permission.equalsIgnoreCase("CALL_PRIVILEGED")) {
					permitem = " Call Phone";
				} else if (permission.equalsIgnoreCase("SEND_SMS")) {
					permitem = "Send SMS";
				} else if (permission.equalsIgnoreCase("READ_SMS") || permission.equalsIgnoreCase("RECEIVE_SMS")) {
					permitem = "Read SMS";
				} else if (permission.equalsIgnoreCase("RECEIVE_MMS")) {
					permitem = "Read MMS";
				} else if (permission.equalsIgnoreCase("READ_CONTACTS")) {
					permitem = "Read/Write Contacts";
				} else if (permission.equalsIgnoreCase("READ_PROFILE") || permission.equalsIgnoreCase("READ_PHONE_STATE")) {
					permitem = "Get Phone State";
				} else if (permission.equalsIgnoreCase("WRITE_CONTACTS")) {
					permitem = "Write Contacts";
				} else if (permission.equalsIgnoreCase("WRITE_PROFILE")) {
					permitem = "Change Phone State";
				} else if (permission.equalsIgnoreCase("PROCESS_OUTGOING_CALLS")) {
					permitem = "Watch Calls";
				} else if (permission.equalsIgnoreCase("WRITE_SECURE_SETTINGS") || permission.equalsIgnoreCase("WRITE_SETTINGS")) {
					permitem = "Get Settings";
				} else if (permission.equalsIgnoreCase("READ_HISTORY_BOOKMARKS")) {
					permitem = "Read Browser History";
				} else if (permission.equalsIgnoreCase("ACCESS_COARSE_LOCATION") || permission.equalsIgnoreCase("ACCESS_FINE_LOCATION")) {
					permitem = "Get Location";
				} else if (permission.equalsIgnoreCase("ACCESS_LOCATION_EXTRA_COMMANDS")) {
					permitem = "Get Location Info";
				}

				// Labels already in the summary are skipped, so permissions that share a label are
				// listed once. Matching is by whole entry, so a label inside a longer one still counts.
				if (!(", " + permsb).contains(", " + permitem + ", ")) {
					permsb.append(permitem);
					permsb.append(", ");
				}
			}
		}
		return permsb.toString();
	}

	/**
	 * Returns null if the package is not found.
	 */
	public static Drawable getAppIcon(String packageName) {
		Drawable appIcon = null;
		try {
			appIcon = packageManager.getApplicationIcon(packageName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appIcon;
	}

	/**
	 * Each entry must match the suffix that getPermissionName produces and have a label branch in
	 * buildPermissionSummary. Otherwise it counts as risky but gets no label of its own.
	 */
	private List getDangerousPermissionList() {
		List<String> redpermissionsList = new ArrayList();
		redpermissionsList.add("GET_ACCOUNTS");
		redpermissionsList.add("INSTALL_PACKAGES");
		redpermissionsList.add("KILL_BACKGROUND_PROCESSES");
		redpermissionsList.add("CALL_PHONE");
		redpermissionsList.add("CALL_PRIVILEGED");
		redpermissionsList.add("SEND_SMS");
		redpermissionsList.add("READ_SMS");
		redpermissionsList.add("RECEIVE_MMS");
		redpermissionsList.add("RECEIVE_SMS");
		redpermissionsList.add("READ_CONTACTS");
		redpermissionsList.add("READ_PROFILE");
		redpermissionsList.add("WRITE_CONTACTS");
		redpermissionsList.add("WRITE_PROFILE");
		redpermissionsList.add("PROCESS_OUTGOING_CALLS");
		redpermissionsList.add("WRITE_SETTINGS");
		redpermissionsList.add("WRITE_SECURE_SETTINGS");
		redpermissionsList.add("READ_HISTORY_BOOKMARKS");
		redpermissionsList.add("READ_PHONE_STATE");
		redpermissionsList.add("ACCESS_COARSE_LOCATION");
		redpermissionsList.add("ACCESS_FINE_LOCATION");
		redpermissionsList.add("ACCESS_LOCATION_EXTRA_COMMANDS");
		return redpermissionsList;
	}

	/**
	 * Returns null when the package is not found, so callers must check the result before using
	 * it.
	 */
	public static String getAppLabel(String packageName) {
		ApplicationInfo applicationInfo;
		String appName = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(packageName, 0);
			appName = packageManager.getApplicationLabel(applicationInfo).toString();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}

	// Strips the package prefix, e.g. "android.permission.SEND_SMS" -> "SEND_SMS"
	private static String getPermissionName(String permission) {
		// A name with no dot gives lastIndexOf -1, so the start is 0 and the whole string is
		// returned.
		return permission.substring(permission.lastIndexOf(".") + 1, permission.length());
	}

	public List findRiskyPackages() {
		List<String> riskpackages = new ArrayList<String>();
		// This local manager comes from the activity and shadows the static field, so this method
		// does not depend on the static field being set.
		PackageManager packageManager = getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> appList = packageManager.queryIntentActivities(intent, 0);

		Collections.sort(appList, new ResolveInfo.DisplayNameComparator(packageManager));

		List<PackageInfo> packages = packageManager.getInstalledPackages(0);

		for (PackageInfo packageInfo : packages) {
			{

				// Only non-system apps are checked
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
					try {
						// The package is fetched again with GET_PERMISSIONS because the list above
						// was requested with flags 0, which leaves requestedPermissions unfilled.
						PackageInfo packageInfoPermissions = packageManager.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
						String[] requestedPermissions = packageInfoPermissions.requestedPermissions;
						int count = 0;
						if (requestedPermissions != null) {
							int length = requestedPermissions.length;
							for (int i = 0; i < length; i++) {
								String permission = getPermissionName(requestedPermissions[i]);
								if (dangerousPermissions.contains(permission)) {
									count++;
								}
							}
							// One matching permission is enough to flag a package. Packages that
							// request nothing are never added.
							if (count != 0) {
								riskpackages.add(packageInfo.packageName);
							}
						}
					} catch (Exception ex) {
					}
				}
			}
		}
		return riskpackages;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The wizard is started before this screen's own setup, and the setup below continues in
		// this activity regardless.
		startActivity(new Intent(this, NPRegWizard.class));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kcactivity_main_privacy);
		listView = (ListView) findViewById(R.id.listView1);
		// Both static fields are assigned here, before the scan task starts.
		packageManager = getApplicationContext().getPackageManager();
		dangerousPermissions = new ArrayList(getDangerousPermissionList());
		new AppScanTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still showing when the activity is destroyed. Clearing the field
		// afterwards drops the reference to it.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
