/*
 * Drives the app's signature update, version checks and schedule settings under Robolectric,
 * against a local UpdateServer that each test fills with files and dates before it starts an
 * activity or sends a broadcast. setUp points NpUpdateActivity.basePath at that server and creates
 * the app's files folder, so tests can seed signature files before the update runs. Static URL
 * fields on MainActivity and MainScreenActivity are also set before the activity is built, so
 * their requests reach the same server. Downloads finish off the main thread, so tests wait with
 * await, which keeps idling the main looper until results posted back to it arrive. Alarm
 * assertions go through alarms(), which sorts the scheduled alarms by receiver name so the checks
 * don't depend on the order they were set in.
 */
package com.zenrarex.indiaantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import stubs.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Robolectric's application for the current test, used for preferences, system services and
	 * the data folder.
	 */
	private Application app;
	/**
	 * Started fresh in setUp and stopped in tearDown; its url() is the base every download and
	 * version request uses.
	 */
	private UpdateServer server;
	/**
	 * The app's private files folder: tests seed .dat files here, and the update writes into it.
	 */
	private File files;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new UpdateServer();
		// basePath is static, so it has to be reset before each test's NpUpdateActivity is
		// created, or downloads would go to an earlier server.
		NpUpdateActivity.basePath = server.url();
		// Created up front because write() seeds files before any activity has run.
		files = new File(app.getApplicationInfo().dataDir, "files");
		files.mkdirs();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void updateDownloadsOnlyChangedFilesAndStoresTheDate() throws Exception {
		// n0.dat is published with the same content the device already holds, and s0.dat with new
		// content, so only s0.dat should be fetched.
		server.putFile("n0.dat", bytes("kept signatures"), "05.01.2026");
		server.putFile("s0.dat", bytes("new signatures"), "05.01.2026");
		File kept = write("n0.dat", "kept signatures");
		// A fixed timestamp of 1,000,000 ms; the later check that it is unchanged shows n0.dat was
		// not rewritten.
		kept.setLastModified(1000000L);
		write("s0.dat", "old signatures");

		NpUpdateActivity update = Robolectric.setupActivity(NpUpdateActivity.class);
		// The click starts the update in the background; awaitDialogMessage polls until the result
		// dialog appears.
		update.findViewById(R.id.startBtn).performClick();

		assertEquals("Antivirus successfully updated.", awaitDialogMessage());
		assertEquals("new signatures", read("s0.dat"));
		assertEquals(1000000L, kept.lastModified());
		// The server's published date is stored under UPDPREF/UPD_DATE and is then shown on the
		// screen.
		assertEquals("05.01.2026", app.getSharedPreferences("UPDPREF", 0).getString("UPD_DATE", ""));
		assertEquals("Update Date : 05.01.2026", ((TextView) update.findViewById(R.id.tvUpdateDate)).getText().toString());
		// The start button is disabled during the update and must be enabled again once it
		// finishes.
		assertTrue(update.findViewById(R.id.startBtn).isEnabled());
	}

	@Test
	public void upToDateSetReportsAlreadyUpdated() throws Exception {
		server.putFile("s0.dat", bytes("same signatures"), "05.01.2026");
		write("s0.dat", "same signatures");
		// The stored date already matches the server's date and the file content is identical, so
		// the activity reports that nothing needs updating.
		app.getSharedPreferences("UPDPREF", 0).edit().putString("UPD_DATE", "05.01.2026").commit();

		Robolectric.setupActivity(NpUpdateActivity.class).findViewById(R.id.startBtn).performClick();

		assertEquals("No need to update database\n\nAntivirus already updated.", awaitDialogMessage());
	}

	@Test
	public void updateWithoutNetworkOrServerDownloadsNothing() throws Exception {
		server.putFile("s0.dat", bytes("new signatures"), "05.01.2026");
		write("s0.dat", "old signatures");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the activity refuses at once, so the dialog is read without
		// await.
		shadowOf(cm).setActiveNetworkInfo(null);
		NpUpdateActivity update = Robolectric.setupActivity(NpUpdateActivity.class);
		update.findViewById(R.id.startBtn).performClick();
		assertEquals("Please check the Internet connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The network comes back but the server is stopped, so the connection itself fails.
		shadowOf(cm).setActiveNetworkInfo(network);
		server.stop();
		// Clears the earlier dialog so the assertNull below proves this failure showed no new one.
		ShadowAlertDialog.reset();
		update.findViewById(R.id.startBtn).performClick();
		// The button becoming enabled again is the sign that the background attempt has ended.
		await(() -> update.findViewById(R.id.startBtn).isEnabled());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A connection failure is reported as a toast starting with "Error", and the old file is
		// left untouched.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
		assertEquals("old signatures", read("s0.dat"));
	}

	@Test
	public void unreadableIndexIsReportedAsAnError() {
		// With no signature set published, the server's index has no date to read.
		NpUpdateActivity update = Robolectric.setupActivity(NpUpdateActivity.class);
		// Nothing was put on the server, so reading the index fails and the error appears as a
		// toast rather than a dialog.
		update.findViewById(R.id.startBtn).performClick();
		await(() -> update.findViewById(R.id.startBtn).isEnabled());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Error in reading the update index", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionCheckNotifiesWhenServerDateIsNewer() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// versionUrl is static and is read by MainActivity when it starts.
		MainActivity.versionUrl = server.url() + "version.ini";
		// First round: the server reports 30.11.2026. The stored YPDate changes, which shows the
		// check ran, but no notification with that id is posted.
		server.setVersion("version.ini", "30.11.2026");
		app.getSharedPreferences("Version", 0).edit().putString("YPDate", "01.01.2020").commit();
		Robolectric.setupActivity(MainActivity.class);
		await(() -> !app.getSharedPreferences("Version", 0).getString("YPDate", "").equals("01.01.2020"));
		assertNull(shadowOf(nm).getNotification(200099));

		// Second round with 02.12.2026 and YPDate reset: this time the notification is posted, and
		// its tap intent opens an https link.
		server.setVersion("version.ini", "02.12.2026");
		app.getSharedPreferences("Version", 0).edit().putString("YPDate", "01.01.2020").commit();
		Robolectric.setupActivity(MainActivity.class);
		await(() -> shadowOf(nm).getNotification(200099) != null);
		assertEquals("       New Version Available.",
				shadowOf(shadowOf(nm).getNotification(200099)).getContentText().toString());
		assertEquals("https", shadowOf(shadowOf(nm).getNotification(200099).contentIntent).getSavedIntent().getData().getScheme());
	}

	@Test
	public void versionCheckEndsOnAnEmptyAnswer() {
		MainActivity.versionUrl = server.url() + "version.ini";
		server.setVersion("version.ini", "");
		app.getSharedPreferences("Version", 0).edit().putString("YPDate", "01.01.2020").commit();
		Robolectric.setupActivity(MainActivity.class);
		// SERIAL_EXECUTOR runs tasks one at a time in submission order, so the marker task runs
		// only after the already queued version check has ended.
		AtomicBoolean checkEnded = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> checkEnded.set(true)); // runs after the version check
		await(checkEnded::get);
		// Even after an empty answer, the wake lock taken for the check must be released.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void tabletVersionCheckStaysBehindTheLicence() {
		MainScreenActivity.tabletVersionUrl = server.url() + "tabletversion.ini";
		server.setVersion("tabletversion.ini", "02.12.2026");
		app.getSharedPreferences("Version", 0).edit().putString("YPDate", "01.01.2020").commit();

		// With activationDone at 0, MainScreenActivity must not run its tablet version check, so
		// YPDate keeps its seeded value.
		NPRegWizard.activationDone = 0;
		Robolectric.setupActivity(MainScreenActivity.class);
		idle();
		assertEquals("01.01.2020", app.getSharedPreferences("Version", 0).getString("YPDate", ""));
	}

	@Test
	public void settingsTogglesAndBackSetOrCancelAlarms() {
		NPSettings settings = Robolectric.setupActivity(NPSettings.class);
		// Each click toggles one switch; scan_protection stores ShieldFlag 1.
		click(settings, "perform_updates");
		click(settings, "perform_scan");
		click(settings, "scan_protection");
		assertEquals(1, app.getSharedPreferences("NPSETTINGS", 0).getInt("ShieldFlag", -1));
		// Alarms are set or cancelled only when the screen is left with Back.
		settings.onBackPressed();

		// Sorted by receiver name: NPOnChkDatabase follows perform_scan and NPOnSchedulReceiver
		// follows perform_updates, as the two later rounds show.
		assertEquals(List.of("NPOnChkDatabase", "NPOnSchedulReceiver"), alarmTargets());
		for (ScheduledAlarm alarm : alarms()) {
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			// With no schedule chosen yet, both alarms repeat daily starting at 12 o'clock.
			assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
		}
		ComponentName boot = new ComponentName(app, NPOnBootReceiver.class);
		// The boot receiver is enabled while any alarm is scheduled, so the alarms can be restored
		// after a restart.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(boot));

		settings = Robolectric.setupActivity(NPSettings.class);
		// Opening a fresh screen and clicking perform_updates again turns it off, leaving only the
		// scan alarm.
		click(settings, "perform_updates");
		settings.onBackPressed();
		assertEquals(List.of("NPOnChkDatabase"), alarmTargets());

		settings = Robolectric.setupActivity(NPSettings.class);
		click(settings, "perform_scan");
		settings.onBackPressed();
		assertEquals(List.of(), alarmTargets());
		// With both jobs off, no alarm remains and the boot receiver is disabled.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(boot));
	}

	@Test
	public void scheduleScreensStoreDayTypeAndTime() {
		for (String job : new String[] {"update", "scan"}) {
			// The update and scan screens share the same layout of preferences, with keys prefixed
			// by the job name.
			Class<? extends PreferenceActivity> screenClass = job.equals("update") ? NPUpdateSet.class : NPScanSet.class;
			PreferenceActivity screen = Robolectric.setupActivity(screenClass);
			DialogPreference day = (DialogPreference) screen.findPreference(job + "_day");
			DialogPreference type = (DialogPreference) screen.findPreference(job + "_type");
			DialogPreference time = (DialogPreference) screen.findPreference(job + "_time");
			// Default summaries are Thursday and 12:00 PM, and the day picker stays disabled until
			// a type is chosen.
			assertEquals("Thursday", day.getSummary().toString());
			assertEquals("12:00 PM", time.getSummary().toString());
			assertFalse(day.isEnabled());

			type.performClick(screen.getPreferenceScreen());
			// List item 1 stores "2000" and shows Weekly, which enables the day picker.
			pick(type, 1);
			idle();
			assertTrue(day.isEnabled());
			day.performClick(screen.getPreferenceScreen());
			// Item 2 stores "3" with the summary Tuesday, so stored day values run one ahead of
			// list positions.
			pick(day, 2);
			idle();
			time.performClick(screen.getPreferenceScreen());
			AlertDialog dialog = (AlertDialog) time.getDialog();
			// The TimePicker is the first child of the dialog's custom frame.
			TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
			picker.setCurrentHour(19);
			picker.setCurrentMinute(5);
			// Confirming stores the time as 24-hour "19:05", while the summary shows the 12-hour
			// "07:05 PM".
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
			assertEquals("2000", prefs.getString(job + "_type", ""));
			assertEquals("3", prefs.getString(job + "_day", ""));
			assertEquals("19:05", prefs.getString(job + "_time", ""));
			assertEquals("Weekly", type.getSummary().toString());
			assertEquals("Tuesday", day.getSummary().toString());
			assertEquals("07:05 PM", time.getSummary().toString());
		}
	}

	@Test
	public void bootBroadcastSetsTheAlarms() {
		Calendar now = Calendar.getInstance();
		// Calendar days run 1 (Sunday) to 7, so this is always three days ahead, wrapped into that
		// range; for example, Friday 6 gives (6+2)%7+1 = 2, which is Monday.
		int updateDay = (now.get(Calendar.DAY_OF_WEEK) + 2) % 7 + 1;
		// The NPSETTINGS flags switch both jobs on; the default preferences hold a weekly update
		// at 08:30 on updateDay and a scan of type "1000" at 12:00.
		app.getSharedPreferences("NPSETTINGS", 0).edit().putInt("AutoUpdate", 1).putInt("AutoScan", 1).commit();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("update_type", "2000")
				.putString("update_day", String.valueOf(updateDay)).putString("update_time", "08:30")
				.putString("scan_type", "1000").putString("scan_time", "12:00").commit();

		// Boot completion alone must rebuild both alarms from the stored settings; idle runs the
		// receiver.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();

		assertEquals(List.of("NPOnChkDatabase", "NPOnSchedulReceiver"), alarmTargets());
		// After sorting, index 0 is the scan alarm (NPOnChkDatabase) and index 1 is the update
		// alarm (NPOnSchedulReceiver).
		ScheduledAlarm scan = alarms().get(0), update = alarms().get(1);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(update.getTriggerAtMs());
		assertEquals(updateDay, at.get(Calendar.DAY_OF_WEEK));
		assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		// A weekly update repeats every seven days; the scan type "1000" gives a daily repeat.
		assertEquals(AlarmManager.INTERVAL_DAY * 7, update.getIntervalMs());
		assertEquals(AlarmManager.INTERVAL_DAY, scan.getIntervalMs());
		long untilScan = scan.getTriggerAtMs() - System.currentTimeMillis();
		// The first scan at 12:00 must be in the future and no more than one day away, whatever
		// the current time is.
		assertTrue("first scan within a day: " + untilScan, untilScan > 0 && untilScan <= AlarmManager.INTERVAL_DAY);
	}

	@Test
	public void scheduledUpdateStartsAndRunsTheUpdate() throws Exception {
		server.putFile("s0.dat", bytes("new signatures"), "05.01.2026");

		// An explicit broadcast to the scheduled receiver; Robolectric records the activity it
		// starts instead of launching it.
		app.sendBroadcast(new Intent(app, NPOnSchedulReceiver.class));
		idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(NpUpdateActivity.class.getName(), started.getComponent().getClassName());

		// Builds the recorded activity from the same intent, so any extras the receiver set reach
		// it.
		Robolectric.buildActivity(NpUpdateActivity.class, started).setup();
		assertEquals("Antivirus successfully updated.", awaitDialogMessage());
		assertEquals("new signatures", read("s0.dat"));
	}

	private static byte[] bytes(String text) {
		// ASCII is used for both writing and reading, so contents compare as plain strings.
		return text.getBytes(StandardCharsets.US_ASCII);
	}

	private File write(String name, String text) throws Exception {
		// Creates or overwrites the file and returns it, so callers can change its timestamp.
		return Files.write(new File(files, name).toPath(), bytes(text)).toFile();
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(files, name).toPath()), StandardCharsets.US_ASCII);
	}

	private static void pick(DialogPreference list, int item) {
		ListView items = ((AlertDialog) list.getDialog()).getListView();
		// Position and id are both the item index; the view is null because the list handler here
		// only needs the position.
		items.performItemClick(null, item, item);
		list.getDialog().dismiss(); // ListPreference posts this dismiss to a decor view that is never attached here
	}

	private static void click(PreferenceActivity screen, String key) {
		screen.findPreference(key).performClick(screen.getPreferenceScreen());
	}

	private List<ScheduledAlarm> alarms() {
		// Copied so it can be sorted; sorting by receiver name makes the order fixed.
		List<ScheduledAlarm> alarms = new ArrayList<>(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms());
		alarms.sort((a, b) -> target(a).compareTo(target(b)));
		return alarms;
	}

	private List<String> alarmTargets() {
		List<String> targets = new ArrayList<>();
		for (ScheduledAlarm alarm : alarms())
			targets.add(target(alarm));
		return targets;
	}

	private static String target(ScheduledAlarm alarm) {
		// getShortClassName gives ".Name" for classes in the app's package, and substring(1) drops
		// the dot.
		return shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName().substring(1);
	}

	private static void idle() {
		// Runs only the tasks already queued on the main looper; work on background threads is not
		// advanced.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 400 times with 50 ms sleeps, about 20 s in all, idling before each check so
	 * results posted to the main thread are delivered; fails with "timed out" otherwise.
	 */
	private static void await(BooleanSupplier done) {
		for (int i = 0; i < 400; i++) {
			idle();
			if (done.getAsBoolean())
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	private static String awaitDialogMessage() {
		// Takes whichever dialog was shown last, so a test that expects a new dialog after an
		// earlier one must reset ShadowAlertDialog first.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
