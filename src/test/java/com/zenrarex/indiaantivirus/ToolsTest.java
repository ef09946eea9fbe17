/*
 * Tests four tool screens against packages installed in Robolectric's package manager: privacy
 * control, the installed-app adapter, APK backup and cache clearing. setUp makes AsyncTask work
 * run at once on the calling thread, so after setup and one looper idle a screen's list is filled;
 * for the cache screen, the test joins the activity's own background thread. app() gives each fake
 * package a real temporary APK file whose bytes the backup test compares. rows() reads one text
 * view from every adapter row.
 */
package com.zenrarex.indiaantivirus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	PackageManager pm;

	@Before
	public void setUp() {
		pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Runnable::run as the executor runs each background task synchronously, so these tests
		// need no polling.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	PackageInfo app(String name, int flags, String... permissions) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.requestedPermissions = permissions;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
		// The label is the last dot-separated part of the package name: "com.example.texter" is
		// listed as "texter".
		info.applicationInfo.nonLocalizedLabel = name.substring(name.lastIndexOf('.') + 1);
		File apk = File.createTempFile(name, ".apk");
		Files.write(apk.toPath(), ("APK of " + name).getBytes());
		// Both source paths point at the temp file, so a copy of it holds "APK of " followed by
		// the package name.
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
		return info;
	}

	static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
		return texts;
	}

	@Test
	public void privacyControlListsUserAppsAskingForRiskyPermissions() throws Exception {
		shadowOf(pm).installPackage(app("com.example.texter", 0, "android.permission.SEND_SMS"));
		shadowOf(pm).installPackage(app("com.example.reader", 0, "android.permission.READ_CONTACTS"));
		shadowOf(pm).installPackage(app("com.example.browser", 0, "android.permission.INTERNET"));
		shadowOf(pm).installPackage(app("com.example.system", ApplicationInfo.FLAG_SYSTEM, "android.permission.SEND_SMS"));
		PackageInfo styled = app("com.example.styled", 0, "android.permission.SEND_SMS");
		// A styled label checks that a CharSequence which is not a String still lands in the list
		// as "styled".
		styled.applicationInfo.nonLocalizedLabel = new SpannableString("styled");
		shadowOf(pm).installPackage(styled);

		KCPrivacyControlActivity privacy = Robolectric.buildActivity(KCPrivacyControlActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = privacy.findViewById(R.id.listView1);
		List<String> labels = rows(list, R.id.appLabel);
		List<String> permissions = rows(list, R.id.appInfo);
		// Each permission name is followed by ", ", so one risky permission leaves a trailing
		// separator. Browser asks only for INTERNET and is left out, and the system app is left
		// out despite asking for SEND_SMS.
		assertEquals("Send SMS, ", permissions.get(labels.indexOf("texter")));
		assertEquals("Read/Write Contacts, ", permissions.get(labels.indexOf("reader")));
		assertTrue(labels.contains("styled"));
		assertFalse(labels.contains("browser"));
		assertFalse(labels.contains("system"));
		assertFalse(privacy.progressDialog.isShowing());
	}

	@Test
	public void installedAppGridShowsTheRowsOwnAppInAReusedRowView() throws Exception {
		shadowOf(pm).installPackage(app("com.example.notes", 0));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<byte[]> icons = new ArrayList<>(List.of(new byte[0], new byte[0]));
		InstalledAppAdapter adapter = new InstalledAppAdapter(activity, icons, new ArrayList<>(List.of("notes.apk", "other.apk")), 0, true);
		ListView parent = new ListView(activity);
		// The row made for position 0 is passed back as the convert view for position 1, so the
		// reused view must show position 1's file name without ".apk", and "Not Install " since no
		// package by that name is installed.
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		assertEquals("other", ((TextView) row.findViewById(R.id.appName)).getText().toString());
		assertEquals("Not Install ", ((TextView) row.findViewById(R.id.appInstall)).getText().toString());
	}

	@Test
	public void backupCopiesTheApkOfTheSelectedAppOnly() throws Exception {
		shadowOf(pm).installPackage(app("com.example.notes", 0));
		shadowOf(pm).installPackage(app("com.example.other", 0));

		KCAppBackupActivity backup = Robolectric.buildActivity(KCAppBackupActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = backup.findViewById(R.id.listView1);
		int position = backup.packages.indexOf("com.example.notes");
		// A null view is enough to select by position, taken from the activity's packages list so
		// it matches the list order.
		list.performItemClick(null, position, position);
		backup.findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The copy goes to NPAVBackup under external storage, named after the package with ".apk"
		// added.
		File dir = new File(Environment.getExternalStorageDirectory(), "NPAVBackup");
		assertArrayEquals("APK of com.example.notes".getBytes(), Files.readAllBytes(new File(dir, "com.example.notes.apk").toPath()));
		assertFalse(new File(dir, "com.example.other.apk").exists());
		assertTrue(rows(list, R.id.appInfo).get(position).endsWith("Backed up"));
		// busy is static, so it is checked to be reset once the copy has finished.
		assertFalse(KCAppBackupActivity.busy);
	}

	@Test
	public void clearCacheListsAppsWithCacheClearingEmptiesTheListAndRefreshMeasuresAgain() throws Exception {
		PackageStats stats = new PackageStats("com.example.cached");
		stats.cacheSize = 4096;
		// addPackage with PackageStats gives the app a 4096-byte cache for the screen to measure.
		shadowOf(pm).addPackage(app("com.example.cached", 0), stats);

		KCClearCacheActivity cache = Robolectric.buildActivity(KCClearCacheActivity.class).setup().get();
		// Joining the measuring thread and then idling the looper lets the results it posted reach
		// the list.
		cache.backgroundThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = cache.findViewById(R.id.listView1);
		assertEquals(List.of("cached"), rows(list, R.id.appLabel));
		assertFalse(cache.progressDialog.isShowing());

		cache.findViewById(R.id.btnClear).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		// Clearing empties the list, and the toast names the cleaned app by its label.
		assertEquals("Cache Cleaned for cached", ShadowToast.getTextOfLatestToast());

		// A second measuring round must finish too, not wait for replies counted in the first.
		cache.findViewById(R.id.btnRefresh).performClick();
		cache.backgroundThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("cached"), rows(list, R.id.appLabel));
		assertFalse(cache.progressDialog.isShowing());
		// textView1 stays hidden after a refresh that finds an app again.
		assertEquals(View.GONE, cache.findViewById(R.id.textView1).getVisibility());
	}
}
