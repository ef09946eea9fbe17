/*
 * Tests the task manager list against a fake package and process table built in setUp: three
 * installed apps, four running processes and per-pid memory sizes held in the
 * MemoryActivityManager shadow, which also records the package names it kills. setUp reaches the
 * list the way the app does, letting TKMain start TKList for a result and building TKList from
 * that intent, then polls until the list has rows, since they appear only after setup returns.
 * Helpers find views by child position and by tag, and click waits out the progress dialog an
 * action shows. The tests cover row text, the system-apps switch, selection kept in the "pref"
 * file, timed kills and shake input.
 */
package com.zenrarex.indiaantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.MemoryActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryActivityManager.class)
public class TaskManagerTest {

	/**
	 * Kept so tearDown can take TKList through pause, stop and destroy after every test.
	 */
	private ActivityController<TKList> controller;
	private TKMain main;
	private Intent listIntent;
	private TKList list;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		install("com.alpha", "Alpha", 0);
		install("com.beta", "Beta", 0);
		install("com.phone", "Phone Core", ApplicationInfo.FLAG_SYSTEM);
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		processes.add(process("com.alpha", 101, 100));
		processes.add(process("com.beta", 102, 400));
		processes.add(process("com.phone", 103, 300));
		// com.gone runs but is not installed, so the list must drop it; com.phone is flagged as a
		// system app and is listed only with system apps shown.
		processes.add(process("com.gone", 104, 400));
		shadowOf(am).setProcesses(processes);
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.service = new ComponentName("com.beta", "com.beta.SyncService");
		shadowOf(am).setServices(Arrays.asList(service));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// With 64MB total and 20MB free the summary reads "20MB / 64MB", and 64MB is the base of
		// each share, as Alpha's 16MB over 64MB gives 25%.
		memory.totalMem = 64L * 1048576;
		memory.availMem = 20L * 1048576;
		shadowOf(am).setMemoryInfo(memory);
		// pss and killed are static, so they are cleared here or values from an earlier test would
		// carry over. pss maps pid to kilobytes: 16384 shows as 16MB.
		MemoryActivityManager.pss.clear();
		MemoryActivityManager.pss.put(101, 16384);
		MemoryActivityManager.pss.put(102, 8192);
		MemoryActivityManager.pss.put(103, 4096);
		MemoryActivityManager.killed.clear();

		// As the home screen's Task tile: TKMain opens TKList for a result.
		main = Robolectric.buildActivity(TKMain.class).setup().get();
		// The request is consumed here and its intent kept, so a test can later send a result back
		// to main with it.
		listIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(TKList.class.getName(), listIntent.getComponent().getClassName());
		controller = Robolectric.buildActivity(TKList.class, listIntent).setup();
		list = controller.get();
		waitFor(() -> listView().getCount() > 0);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private static void install(String packageName, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static ActivityManager.RunningAppProcessInfo process(String name, int pid, int importance) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid,
				new String[] {name});
		info.importance = importance;
		return info;
	}

	private static void waitFor(BooleanSupplier condition) {
		// Polls up to 400 times 25 ms apart, about ten seconds, idling the main looper each time
		// so work posted from background threads runs; the final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure instead of being swallowed.
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Clicks like a user: the progress dialog shown by the click blocks the screen until it closes itself. */
	private static void click(View view) {
		view.performClick();
		// Checks every dialog ever shown, so dialogs opened by later steps of the click must also
		// have closed.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	private LinearLayout screen() {
		// The root LinearLayout is the content frame's first child; by the tests its children are
		// the summary text at 0, the system-apps switch at 1, the kill button at 2 and the list at
		// 3.
		return (LinearLayout) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
	}

	private ListView listView() {
		return (ListView) screen().getChildAt(3);
	}

	private List<String> rows() {
		ListView view = listView();
		// A ListView creates row views only when laid out, so it is measured and laid out at 480
		// by 2000 pixels, tall enough for every row here, before its children are read.
		view.measure(0, 0);
		view.layout(0, 0, 480, 2000);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			rows.add(((TextView) view.getChildAt(i).findViewWithTag("text")).getText().toString());
		}
		return rows;
	}

	private CheckBox rowCheck(String packageName) {
		// rows() is called for its layout side effect, so that the row tagged with the package
		// name exists as a child view.
		rows();
		return (CheckBox) listView().findViewWithTag(packageName).findViewWithTag("check");
	}

	@Test
	public void listShowsRunningUserAppsWithSizeShareAndState() {
		// Beta's 8MB of 64MB is 12.5%, shown as 12%; importance 100 reads as foreground and 400 as
		// background, and Alpha starts ticked.
		assertEquals(Arrays.asList("Alpha\n16MB, 25%, foreground", "Beta\n8MB, 12%, background"), rows());
		assertEquals("Running Apps: 2\nAvailable Memory: 20MB / 64MB",
				((TextView) screen().getChildAt(0)).getText().toString());
		assertTrue(rowCheck("com.alpha").isChecked());
		assertEquals("Kill Selected Processes", ((Button) screen().getChildAt(2)).getText().toString());
	}

	@Test
	public void switchShowsSystemAppsAndClosingTheListResetsIt() {
		CheckBox systemApps = (CheckBox) screen().getChildAt(1);
		assertEquals("Show System Apps", systemApps.getText().toString());
		click(systemApps);
		// ModeFlag.mode is static state shared with TKMain; ticking the switch sets it to 1.
		assertEquals(1, ModeFlag.mode);
		waitFor(() -> listView().getCount() == 3);
		// Phone Core's 4MB of 64MB is 6.25%, shown as 6%, and its importance of 300 reads as
		// service; it comes third, after the user apps.
		assertEquals("Phone Core\n4MB, 6%, service", rows().get(2));

		// Cancelling the list's result resets the mode to 0 and finishes TKMain, so no later test
		// starts in system-apps mode.
		shadowOf(main).receiveResult(listIntent, Activity.RESULT_CANCELED, null);
		assertEquals(0, ModeFlag.mode);
		assertTrue(main.isFinishing());
	}

	@Test
	public void untickedAppIsKeptOutOfTheKillAndStaysUnticked() {
		rowCheck("com.alpha").performClick();
		// Unticking stores the string "false" under the package name; ticking again removes the
		// key instead of storing another value.
		assertEquals("false", list.getSharedPreferences("pref", 0).getString("com.alpha", ""));
		Button kill = (Button) screen().getChildAt(2);
		click(kill);
		waitFor(() -> MemoryActivityManager.killed.size() == 1);
		assertEquals(Arrays.asList("com.beta"), MemoryActivityManager.killed);
		// Beta's running service is stopped before its process is killed.
		assertEquals("com.beta.SyncService", shadowOf(list).getNextStoppedService().getComponent().getClassName());

		// The next refresh reads the selection back from the "pref" file.
		Object before = listView().getItemAtPosition(0);
		// The refresh is detected by the identity of the first item: a new object means the list
		// was rebuilt, reading the selection from prefs.
		waitFor(() -> listView().getItemAtPosition(0) != before);
		assertFalse(rowCheck("com.alpha").isChecked());
		click(kill);
		waitFor(() -> MemoryActivityManager.killed.size() == 2);

		// Ticking it again puts it back into the kill.
		rowCheck("com.alpha").performClick();
		assertFalse(list.getSharedPreferences("pref", 0).contains("com.alpha"));
		click(kill);
		waitFor(() -> MemoryActivityManager.killed.size() == 4);
		// The third kill takes Alpha before Beta, following the list order.
		assertEquals(Arrays.asList("com.beta", "com.beta", "com.alpha", "com.beta"), MemoryActivityManager.killed);
	}

	@Test
	public void rowClickKillsTheAppOnceTheSetTimeHasPassed() throws Exception {
		rows();
		listView().performItemClick(listView().getChildAt(0), 0, 0);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets hour 0, minute 1; after 1.5 seconds of real time nothing may be killed, so the
		// timer must wait rather than fire at once.
		picker.updateTime(0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MemoryActivityManager.killed.isEmpty());

		// Stands in for the minute passing: wakes the timer from its sleep.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Any thread with a frame in TimedKillListener or a class whose name extends it is
			// interrupted, cutting its sleep short so the kill runs now.
			if (Arrays.stream(thread.getStackTrace())
					.anyMatch(f -> f.getClassName().startsWith(TimedKillListener.class.getName()))) {
				thread.interrupt();
			}
		}
		waitFor(() -> MemoryActivityManager.killed.contains("com.alpha"));
	}

	@Test
	public void everyDialogOfTwoQuickShakesCloses() {
		// SensorEvent has no public constructor, so one holding three values is built by
		// reflection, with a large reading on the first axis.
		SensorEvent shake = ReflectionHelpers.callConstructor(SensorEvent.class, ClassParameter.from(int.class, 3));
		shake.values[0] = 100;
		// The kill button and the system-apps switch click through the shake listeners; the phone here has no
		// accelerometer, so the listeners' sensor is null, as is the event's.
		for (View view : new View[] {screen().getChildAt(2), screen().getChildAt(1)}) {
			// The click listener on each of these views also implements SensorEventListener, so
			// the same object receives the two shakes.
			SensorEventListener listener = (SensorEventListener) shadowOf(view).getOnClickListener();
			listener.onSensorChanged(shake);
			listener.onSensorChanged(shake);
		}
		// Two quick shakes must leave system-apps mode off, and every dialog they open must then
		// close by itself.
		assertEquals(0, ModeFlag.mode);
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}
}
