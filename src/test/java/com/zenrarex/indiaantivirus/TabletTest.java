/*
 * Drives the tablet home screen and its tab-bar screens under Robolectric, checking through clicks
 * which activity each control starts. The first test seeds the renewal date in shared preferences
 * before the activity is built. It then walks each tab, checking which of the four shared panels
 * show, their captions and the screen each one starts. The other tests check that the support
 * screen closes and that every tab-bar screen's six tiles start the same targets.
 */
package com.zenrarex.indiaantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabletTest {
	/**
	 * PANELS and LABELS are parallel: index p is one slot's clickable layout and its caption, and
	 * every tab reuses the slot with its own text.
	 */
	static final int[] PANELS = {R.id.lay_scantab, R.id.lay_scanmemtab, R.id.lay_sdcardscan, R.id.lay_scanschedule};
	static final int[] LABELS = {R.id.scantab, R.id.scanmemtab, R.id.sdcardscan, R.id.scanschedule};

	/**
	 * Consumes the next started intent and returns its class name, or null when nothing was
	 * started, so a click that opens no screen matches a null entry in screens.
	 */
	static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void tabsShowTheirButtonsAndEachButtonOpensItsScreen() {
		Context context = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the value is stored before setup reads it; it is stored
		// month first and expected back day first.
		context.getSharedPreferences("EXP_Dt", Context.MODE_PRIVATE).edit().putString("RenDateY", "Mar 05,2027").commit();
		MainScreenActivity home = Robolectric.buildActivity(MainScreenActivity.class).setup().get();

		// The renewal date is read from the key its writers use.
		assertEquals("Renewal Date\t\t: 05 Mar 2027", ((TextView) home.findViewById(R.id.textHmInfo5)).getText().toString());
		Notification status = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(200006);
		assertTrue((status.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(NotReceiveNP.class.getName(), shadowOf(status.contentIntent).getSavedIntent().getComponent().getClassName());

		int[] tabs = {R.id.lay_scan, R.id.lay_update, R.id.lay_protection, R.id.lay_tuner, R.id.lay_websec};
		// A null label means the tab hides that slot; a label with a null screen, as for Network
		// Monitor, means clicking it starts nothing.
		String[][] labels = {
				{"Scan Tablet", "Scan Memory", "Scan SD Card", "Scan Schedule"},
				{"Update Now", "Update Schedule", null, null},
				{"Online Protection", "AntiTheft(Tablet Tracker)", "SMS Block", "Call Block"},
				{"Privacy Control", "App Backup", "Clear Cache", "Task Manager"},
				{"Contact Backup", "Network Monitor", null, null}};
		Class<?>[][] screens = {
				{NPFastScan.class, NPFastScan.class, NPFastScan.class, NPScanSet.class},
				{NpUpdateActivity.class, NPUpdateSet.class, null, null},
				{NPSettings.class, NpAntitheftActivity.class, SmsCallPreference.class, CallPreference.class},
				{KCPrivacyControlActivity.class, KCAppBackupActivity.class, KCClearCacheActivity.class, TKMain.class},
				{ICmain.class, null, null, null}};
		for (int t = 0; t < tabs.length; t++) {
			home.findViewById(tabs[t]).performClick();
			assertEquals(View.GONE, home.findViewById(R.id.textHmInfo).getVisibility());
			for (int p = 0; p < PANELS.length; p++) {
				View panel = home.findViewById(PANELS[p]);
				assertEquals(labels[t][p] == null ? View.GONE : View.VISIBLE, panel.getVisibility());
				if (labels[t][p] == null)
					continue;
				assertEquals(labels[t][p], ((TextView) home.findViewById(LABELS[p])).getText().toString());
				panel.performClick();
				// The label is the assertion message, so a failure names the button that went
				// wrong.
				assertEquals(labels[t][p], screens[t][p] == null ? null : screens[t][p].getName(), started(home));
			}
		}
		// Dashboard shows the info text again and hides all four panels, whichever tab was chosen
		// last.
		home.findViewById(R.id.lay_dashboard).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.textHmInfo).getVisibility());
		for (int p = 0; p < PANELS.length; p++)
			assertEquals(View.GONE, home.findViewById(PANELS[p]).getVisibility());

		home.findViewById(R.id.settings_textview).performClick();
		assertEquals(NPSettings.class.getName(), started(home));
		home.findViewById(R.id.support_textview).performClick();
		assertEquals(Support.class.getName(), started(home));
		home.findViewById(R.id.url_textview).performClick();
		// The web link's intent is checked by its data string alone, with no component compared.
		assertEquals("http://www.acme-security.example", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void supportCloses() {
		Support support = Robolectric.buildActivity(Support.class).setup().get();
		support.findViewById(R.id.btnSupClose).performClick();
		assertTrue(support.isFinishing());
	}

	@Test
	public void eachTabBarTileOpensItsScreen() {
		// Each of these seven screens must host the same six tiles, and targets gives by index the
		// activity each tile starts; a screen clicking its own tile still starts a new copy of
		// itself.
		Class<?>[] screens = {DashboardActivity.class, DummyActivity.class, ScanActivity.class, ProtectionActivity.class,
				WebsecActivity.class, UpdateActivity.class, TunerActivity.class};
		int[] tiles = {R.id.lay_update, R.id.lay_scan, R.id.lay_websec, R.id.lay_tuner, R.id.lay_dashboard, R.id.lay_protection};
		Class<?>[] targets = {UpdateActivity.class, ScanActivity.class, WebsecActivity.class, TunerActivity.class,
				DashboardActivity.class, ProtectionActivity.class};
		for (Class<?> screen : screens) {
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
			for (int i = 0; i < tiles.length; i++) {
				activity.findViewById(tiles[i]).performClick();
				assertEquals(screen.getSimpleName(), targets[i].getName(), started(activity));
			}
			// Only the scan screen has the extra lay_scan2 control, checked after the shared
			// tiles.
			if (screen == ScanActivity.class) {
				activity.findViewById(R.id.lay_scan2).performClick();
				assertEquals(NPFastScan.class.getName(), started(activity));
			}
		}
	}
}
