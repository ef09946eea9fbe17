/*
 * Tests the scan engine as started three ways: the Scan tile on MainActivity, the package install
 * receiver, and the NPOnChkDatabase receiver behind the scheduled scan. Fake APKs are zips holding
 * test signatures, registered with the shadow package manager; SD card files go in a fresh folder
 * under /mnt/sdcard. AsyncTasks run inline, so a scan ends within the click that starts it and
 * finishedReport reads the result dialog. Checks cover the virus count, RptScan.dat lines,
 * MainActivity.buffer and scanRequest, Scan_Time preferences and the NPRptView list.
 */
package com.zenrarex.indiaantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Scans through NPFastScan as the home screen's Scan tile, the install receiver and the scan alarm start it. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	/**
	 * The app's private files folder, where the Scan tile extracts the signature sets.
	 */
	static final File FILES = new File("/data/data/com.zenrarex.indiaantivirus/files");
	static final File SDCARD = new File("/mnt/sdcard"); // the folder NPFastScan walks as the SD card
	/**
	 * setUp deletes these, so startScanFromHome proves the tile extracts all nine.
	 */
	static final String[] SIG_SETS = {"npsigbgx", "n0", "n4", "n8", "nc", "s0", "s4", "s8", "sc"};
	// Test signature shipped in res/raw/n0 as Test.Dex.Sample.
	static final byte[] DEX_SIG = "SCANWRAP-TEST-DEX-SIGNATURE".getBytes(StandardCharsets.US_ASCII);
	// Test signature shipped in res/raw/s0 as Test.So.Sample.
	static final byte[] SO_SIG = "SCANWRAP-TEST-SO-SIGNATURE".getBytes(StandardCharsets.US_ASCII);
	/**
	 * Bytes that hold no signature.
	 */
	static final byte[] CLEAN = "clean".getBytes(StandardCharsets.US_ASCII);

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * True only if this test created /mnt/sdcard, so tearDown removes only what it made.
	 */
	boolean madeSdcard;
	File sdFolder;

	@Before
	public void setUp() {
		FILES.mkdirs();
		for (String set : SIG_SETS) new File(FILES, set + ".dat").delete(); // extracted afresh by the Scan tile
		madeSdcard = SDCARD.mkdirs();
		// A name unique to each run keeps tests apart on the shared folder.
		sdFolder = new File(SDCARD, "scantest-" + System.nanoTime());
		sdFolder.mkdirs();
		// Static state that the install scan leaves at "#" and the scheduled scan sets to "".
		MainActivity.scanRequest = "#";
		// Running tasks inline makes execute synchronous.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // scans run when started
	}

	@After
	public void tearDown() {
		for (File f : sdFolder.listFiles()) f.delete();
		sdFolder.delete();
		if (madeSdcard) SDCARD.delete();
	}

	@Test
	public void memoryScanFindsTheSignaturesInsideAnInstalledApp() throws Exception {
		String apk = installApp("com.example.infected", DEX_SIG, SO_SIG);
		installApp("com.example.clean", CLEAN, CLEAN);

		NPFastScan scan = startScanFromHome();
		scan.findViewById(R.id.startprogress).performClick(); // no choice made: memory scan
		Dialog report = finishedReport();

		// Two hits in one app count as 2.
		assertEquals("Virus Found   : 2", text(report, R.id.TxtVirusFound));
		String rpt = new String(Files.readAllBytes(scan.getFileStreamPath("RptScan.dat").toPath()));
		String nl = System.lineSeparator();
		// Each report line is package#APK path/entry#signature name, and the file ends with
		// "Scanning Finished.".
		assertTrue(rpt, rpt.endsWith(nl + "com.example.infected#" + apk + "/classes.dex#Test.Dex.Sample" + nl
				+ "com.example.infected#" + apk + "/lib/x86/libnative.so#Test.So.Sample" + nl + "Scanning Finished." + nl));
		report.findViewById(R.id.BtnClose).performClick();
		// The same hits are joined with $ inside each and end with _NPAV_ each.
		assertEquals("com.example.infected$" + apk + "/classes.dex$Test.Dex.Sample_NPAV_"
				+ "com.example.infected$" + apk + "/lib/x86/libnative.so$Test.So.Sample_NPAV_", MainActivity.buffer);
		started(scan, NPRptView.class);
	}

	@Test
	public void installBroadcastScansTheNewPackage() throws Exception {
		installApp("com.example.infected", DEX_SIG, CLEAN);
		installed("com.example.infected");

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// An install scan posts the receiver's notification and launches NPFastScan.
		assertTrue(shadowOf(nm).getNotification(NPOnAccessReceiver.notificationId) != null);
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(NPFastScan.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(NPFastScan.class, launch).setup();
		assertEquals("Virus Found   : 1", text(finishedReport(), R.id.TxtVirusFound));
		assertEquals("#", MainActivity.scanRequest);
	}

	@Test
	public void installBroadcastWithShieldOffStartsNoScan() throws Exception {
		// The first run of MainActivity turns Shield on, and clicking scan_protection turns it
		// off, stored as ShieldFlag 0.
		Robolectric.buildActivity(MainActivity.class).setup(); // the first run switches Shield on
		BlockTest.clickPref(Robolectric.buildActivity(NPSettings.class).setup().get(), "scan_protection");
		assertEquals(0, app.getSharedPreferences("NPSETTINGS", 0).getInt("ShieldFlag", -1));
		// Earlier launches are cleared, so the null check below sees only what the install does.
		shadowOf(app).clearNextStartedActivities();

		installApp("com.example.infected", DEX_SIG, CLEAN);
		installed("com.example.infected");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(NPOnAccessReceiver.notificationId));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Robolectric's sendBroadcast does not match the manifest filter's data scheme, so the system's delivery is
	 * done here: to each receiver the manifest declares for the action. */
	private void installed(String pkg) {
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
		List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(added);
		// Exactly one receiver is expected to be declared for this action.
		assertEquals(1, receivers.size());
		receivers.get(0).onReceive(app, added);
	}

	/** The SD card is scanned in the full scan that the alarm starts: the options dialog shows only after activation. */
	@Test
	public void scheduledFullScanReportsTheInfectedAppAndSdCardFileOnly() throws Exception {
		installApp("com.example.infected", DEX_SIG, CLEAN);
		File bad = new File(sdFolder, "bad.dex");
		// 65530 zero bytes, then the 27-byte signature at bytes 65530 to 65556, so it spans the
		// 65536 mark: 6 bytes before it, 21 after.
		byte[] body = new byte[65530 + DEX_SIG.length]; // signature across the engine's 64 KB read boundary
		System.arraycopy(DEX_SIG, 0, body, 65530, DEX_SIG.length);
		Files.write(bad.toPath(), body);
		// Only a prefix of the DEX signature, which must not count as a hit.
		Files.write(new File(sdFolder, "clean.so").toPath(), "SCANWRAP-TEST-DEX".getBytes());
		// A dangling link, which must be passed over without a report line.
		Files.createSymbolicLink(new File(sdFolder, "gone.dex").toPath(), new File(sdFolder, "missing").toPath());
		// An explicit intent, delivered straight to NPOnChkDatabase.
		app.sendBroadcast(new Intent(app, NPOnChkDatabase.class));
		shadowOf(Looper.getMainLooper()).idle();

		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(NPFastScan.class.getName(), launch.getComponent().getClassName());
		NPFastScan scan = Robolectric.buildActivity(NPFastScan.class, launch).setup().get();
		Dialog report = finishedReport();
		assertEquals("Virus Found   : 2", text(report, R.id.TxtVirusFound));
		assertEquals("", MainActivity.scanRequest);
		String rpt = new String(Files.readAllBytes(scan.getFileStreamPath("RptScan.dat").toPath()));
		assertTrue(rpt, rpt.contains("Virus_On_Memory_Card#" + bad.getPath() + "#Test.Dex.Sample"));
		assertFalse(rpt, rpt.contains("clean.so") || rpt.contains("gone.dex"));
		// The count is saved as two digits.
		assertEquals("02", scan.getSharedPreferences("Scan_Time", 0).getString("VirCnt", null));

		report.findViewById(R.id.BtnClose).performClick();
		NPRptView view = Robolectric.buildActivity(NPRptView.class, started(scan, NPRptView.class)).setup().get();
		assertEquals(2, view.getListAdapter().getCount());
		// Item 1 is the SD card hit, its three fields split by newlines.
		assertEquals("Virus_On_Memory_Card\n" + bad.getPath() + "\nTest.Dex.Sample", view.getListAdapter().getItem(1));
	}

	@Test
	public void abortStopsTheScan() throws Exception {
		installApp("com.example.infected", DEX_SIG, CLEAN);
		List<Runnable> pending = new ArrayList<>();
		NPFastScan scan = startScanFromHome();
		// Switched after the tile's extraction, so only the scan's own tasks are held back.
		ShadowPausedAsyncTask.overrideExecutor(pending::add);
		scan.findViewById(R.id.startprogress).performClick();
		scan.findViewById(R.id.abortprogress).performClick();
		// The negative button is "Yes" on the abort dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Yes"
		shadowOf(Looper.getMainLooper()).idle();
		// The held tasks run only after the abort, and scan nothing.
		pending.forEach(Runnable::run);
		Dialog report = finishedReport();

		assertEquals("Files Scanned : 0", text(report, R.id.TxtFilesScanned));
		assertEquals("Virus Found   : 0", text(report, R.id.TxtVirusFound));
	}

	/** The home screen's Scan tile extracts the signature sets and starts NPFastScan. */
	private NPFastScan startScanFromHome() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.lay_scan).performClick();
		// Each extracted set must be non-empty.
		for (String set : SIG_SETS) assertTrue(set, new File(FILES, set + ".dat").length() > 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(NPFastScan.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(NPFastScan.class, intent).setup().get();
	}

	/** An APK-shaped zip holding a classes.dex and a native library, registered as installed. */
	private String installApp(String pkg, byte[] dex, byte[] so) throws Exception {
		File apk = tmp.newFile(pkg + ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			// A filler manifest entry of 16 zero bytes, so the zip has an APK's layout.
			zip.write(new byte[16]);
			zip.putNextEntry(new ZipEntry("classes.dex"));
			zip.write(dex);
			// Both entry paths appear in the report lines the tests expect.
			zip.putNextEntry(new ZipEntry("lib/x86/libnative.so"));
			zip.write(so);
		}
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// Both source paths point at the zip, so either one reaches it.
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
		return apk.getPath();
	}

	private Dialog finishedReport() {
		// Idling lets the scan's posted result show its dialog, which must be on screen.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog report = ShadowDialog.getLatestDialog();
		assertTrue(report.isShowing());
		return report;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static Intent started(NPFastScan scan, Class<?> screen) {
		// Drains started activities until one of the wanted class; any others are dropped.
		for (Intent i; (i = shadowOf(scan).getNextStartedActivity()) != null; ) {
			if (i.getComponent().getClassName().equals(screen.getName())) return i;
		}
		throw new AssertionError(screen.getName() + " not started");
	}
}
