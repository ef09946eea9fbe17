/*
 * Tests the DND screens: mode choice in NPDNDPreference, category saving in NPDNDSetttings, and
 * the status check in NPDNDActivityReg, either online against a DndServer or by an SMS exchange.
 * Outgoing texts are read from the shadowed SmsManager's last sent message, and stored state from
 * the default preferences: DNDNP codes, the DND flag, category booleans and Mobile. Screens also
 * start NPRegWizard, which nextStarted skips. Each screen's confirming button is the dialog's
 * negative button, which confirmYes presses.
 */
package com.zenrarex.indiaantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stubs.DndServer;

/** DND: block all / allow all / categories by SMS to 1909, status check online (stand-in) or by SMS reply. */
@RunWith(RobolectricTestRunner.class)
public class DndTest {
	private Application app;
	private SharedPreferences prefs;
	private DndServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Granted up front so any check of this permission by the screens passes.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		server = new DndServer();
		// A static URL, pointed at this test's server before any screen reads it.
		NPDNDActivityReg.checkDndUrl = server.url();
		// The shadow SmsManager keeps the last sent text across tests in the JVM, so it is cleared
		// for lastSms checks.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // another test class may have texted
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next started activity other than the licence wizard each screen puts on top. */
	private static Intent nextStarted(Activity a) {
		// Null when no other screen is queued.
		Intent i;
		do {
			i = shadowOf(a).getNextStartedActivity();
		} while (i != null && i.getComponent().getClassName().equals(NPRegWizard.class.getName()));
		return i;
	}

	private static void confirmYes() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// On these dialogs the negative button is the one that confirms.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	private static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	private void chooseMode(String key, String sms, String codes) {
		// Clicking the mode preference starts NPDNDSetttings, which is built from that intent so
		// it gets the chosen mode, then confirmed; the SMS to 1909 and the stored codes are
		// checked.
		NPDNDPreference menu = Robolectric.buildActivity(NPDNDPreference.class).setup().get();
		idle();
		BlockTest.clickPref(menu, key);
		Intent open = nextStarted(menu);
		assertEquals(NPDNDSetttings.class.getName(), open.getComponent().getClassName());
		Robolectric.buildActivity(NPDNDSetttings.class, open).setup();
		confirmYes();
		assertEquals("1909", lastSms().getDestinationAddress());
		assertEquals(sms, lastSms().getText());
		assertEquals(codes, prefs.getString("DNDNP", null));
	}

	@Test
	public void blockAllAndAllowAllTextTheRegistry() {
		// Set beforehand to show that block-all clears the category flags.
		prefs.edit().putBoolean("Banking", true).commit();
		// Block all texts "START 0" and stores "2000"; allow all texts "STOP 0" and stores "1000".
		chooseMode("pref_blockall", "START 0", "2000");
		assertTrue(prefs.getBoolean("DND", false));
		assertFalse(prefs.getBoolean("Banking", true));
		chooseMode("pref_allowall", "STOP 0", "1000");
		assertFalse(prefs.getBoolean("DND", true));
	}

	@Test
	public void chosenCategoriesAreTextedOnSave() {
		// A static field, set before the screen is built so it starts in this mode.
		NPDNDSetttings.dndMode = 0;
		NPDNDSetttings screen = Robolectric.buildActivity(NPDNDSetttings.class).setup().get();
		idle();
		// Saving with no category chosen asks nothing, sends nothing and closes the screen.
		screen.findViewById(R.id.txtTest).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(screen.isFinishing());

		screen = Robolectric.buildActivity(NPDNDSetttings.class).setup().get();
		idle();
		BlockTest.clickPref(screen, "Banking");
		BlockTest.clickPref(screen, "Health");
		screen.findViewById(R.id.txtTest).performClick();
		confirmYes();
		assertEquals("1909", lastSms().getDestinationAddress());
		// Banking and Health are categories 1 and 4: the text lists "1,4", and each is stored as
		// 1000 plus its number followed by '#', giving "1001#1004#".
		assertEquals("START 1,4", lastSms().getText());
		assertEquals("1001#1004#", prefs.getString("DNDNP", null));
	}

	private NPDNDActivityReg openStatus(String number) {
		NPDNDActivityReg reg = Robolectric.buildActivity(NPDNDActivityReg.class).setup().get();
		((EditText) reg.findViewById(R.id.editMob1)).setText(number);
		return reg;
	}

	/** Waits for the background request / poll thread to hand the status on to the settings screen. */
	private static Intent awaitSettings(Activity a) throws InterruptedException {
		// Up to 300 rounds of 100 ms, about 30 seconds; each round idles so work posted from the
		// background thread reaches the main looper.
		for (int i = 0; i < 300; i++) {
			idle();
			Intent next = nextStarted(a);
			if (next != null) return next;
			Thread.sleep(100);
		}
		throw new AssertionError("settings screen not opened");
	}

	@Test
	public void onlineCheckStoresServerCategories() throws Exception {
		// The server is expected to report this number's registration as Banking and Health,
		// stored as "1001#1004#".
		server.register("9876543210", 4, 1);
		NPDNDActivityReg reg = openStatus("9876543210");
		reg.findViewById(R.id.lay_online).performClick();
		Intent next = awaitSettings(reg);
		assertEquals(NPDNDSetttings.class.getName(), next.getComponent().getClassName());
		assertEquals("1001#1004#", prefs.getString("DNDNP", null));
		assertTrue(prefs.getBoolean("DND", false));
		assertTrue(prefs.getBoolean("Banking", false));
		assertTrue(prefs.getBoolean("Health", false));
		NPDNDSetttings settings = Robolectric.buildActivity(NPDNDSetttings.class, next).setup().get();
		// Saving the settings unchanged closes the screen and sends no SMS.
		settings.findViewById(R.id.txtTest).performClick();
		assertTrue(settings.isFinishing());
		assertNull(lastSms());

		// The number is kept: the next visit goes straight to the settings.
		NPDNDActivityReg again = Robolectric.buildActivity(NPDNDActivityReg.class).setup().get();
		assertEquals(NPDNDSetttings.class.getName(), nextStarted(again).getComponent().getClassName());
		assertEquals("9876543210", prefs.getString("Mobile", null));
	}

	@Test
	public void smsCheckAppliesTheReply() throws Exception {
		prefs.edit().putBoolean("Banking", true).commit();
		NPDNDActivityReg reg = openStatus("9876543210");
		reg.findViewById(R.id.lay_sms).performClick();
		confirmYes();
		// The request carries the number between the $KCNP$ and $NP$ markers; its destination is
		// kept so the reply can come from it.
		assertTrue(lastSms().getText().startsWith("$KCNP$9876543210$NP$"));
		String gateway = lastSms().getDestinationAddress();

		// A reply from any other number is ignored and leaves responseReceived at 0.
		BlockTest.receiveSms(app, "9811111111", "2000");
		assertEquals(0, NPDNDActivityReg.responseReceived);
		// "2000" from the gateway is applied as block all, which also clears the Banking flag.
		BlockTest.receiveSms(app, gateway, "2000");
		Intent next = awaitSettings(reg);
		assertEquals(NPDNDSetttings.class.getName(), next.getComponent().getClassName());
		assertEquals("2000", prefs.getString("DNDNP", null));
		assertTrue(prefs.getBoolean("DND", false));
		assertFalse(prefs.getBoolean("Banking", true));
		assertEquals(0, MainActivity.retryCount);
	}

	@Test
	public void statusPollingEndsWhenTheScreenCloses() throws Exception {
		// The controller is kept so the screen can be destroyed while it waits.
		ActivityController<NPDNDActivityReg> screen = Robolectric.buildActivity(NPDNDActivityReg.class).setup();
		((EditText) screen.get().findViewById(R.id.editMob1)).setText("9876543210");
		screen.get().findViewById(R.id.lay_sms).performClick();
		confirmYes();
		// No reply comes; leaving the screen must end the wait for it.
		screen.destroy();
		// Waits up to 5 seconds for the poll thread to stop.
		screen.get().pollThread.join(5000);
		assertFalse(screen.get().pollThread.isAlive());
	}

	@Test
	public void shortNumberIsRefused() {
		// Five digits are refused on both paths: the online check shows a toast, and the SMS path
		// opens no dialog, starts no screen and stores no codes.
		NPDNDActivityReg reg = openStatus("98765");
		reg.findViewById(R.id.lay_online).performClick();
		assertEquals("Please Enter Valid 10 digit Mobile Number.", ShadowToast.getTextOfLatestToast());
		reg.findViewById(R.id.lay_sms).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(nextStarted(reg));
		assertNull(prefs.getString("DNDNP", null));
	}
}
