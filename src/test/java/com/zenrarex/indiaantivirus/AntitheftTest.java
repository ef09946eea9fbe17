/*
 * Robolectric tests that drive the anti-theft screens by typing into fields and clicking buttons
 * and preferences. Each test checks the resulting toast, stored preferences, the next activity
 * started and any request caught by a local RecoveryServer stub. setUp grants phone-state access,
 * fixes the device's line number and points the anti-theft URL at the stub. It also resets static
 * state that would otherwise leak between tests. tearDown stops the stub after every test.
 */
package com.zenrarex.indiaantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.RecoveryServer;

/** Anti-theft: secret code, recovery server, alternate number, device admin, siren and the older password flow. */
@RunWith(RobolectricTestRunner.class)
public class AntitheftTest {
	private Application app;
	/**
	 * Local stub standing in for the recovery server. Asserting that awaitPost(1) is null is how
	 * the tests check that nothing was posted.
	 */
	private RecoveryServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// This fixed line number is the value first setup is expected to store as PHONE_NUMBER.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("9876543210");
		server = new RecoveryServer();
		// Points the anti-theft sync at the stub, so any request it sends can be observed and none
		// reaches the network.
		NPRLRemoteLockingActivity.antitheftUrl = server.url();
		// pendingRequest is static, and one test sets it to 1; resetting it here keeps that value
		// out of the next test.
		NPRLPreferencesActivityActivity.pendingRequest = 0;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next started activity off the shadow's queue and returns its class name, or null
	 * if none. Each call consumes one entry, so a call can also serve to clear a launch nobody
	 * checks.
	 */
	private static String nextStarted(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Adds a com.google account to the shadow AccountManager, the account the setup screen is
	 * expected to prefill its email field from.
	 */
	private void addGoogleAccount(String name) {
		shadowOf(AccountManager.get(app)).addAccount(new Account(name, "com.google"));
	}

	/**
	 * Every launch of the locking screen first starts NPRegWizard. The helper asserts this and
	 * consumes it, so later nextStarted calls see only what the test itself causes.
	 */
	private NPRLRemoteLockingActivity startLocking() {
		NPRLRemoteLockingActivity a = Robolectric.buildActivity(NPRLRemoteLockingActivity.class).setup().get();
		assertEquals(NPRegWizard.class.getName(), nextStarted(a));
		return a;
	}

	@Test
	public void firstSetupStoresCodeEmailAndNumberAndPostsNothingInDemoMode() throws Exception {
		addGoogleAccount("owner@example.com");
		NPRLRemoteLockingActivity a = startLocking();
		assertEquals("owner@example.com", text(a, R.id.edtEmail));

		type(a, R.id.editText_psw, "1234");
		type(a, R.id.editText_Cnfrm, "1234");
		a.findViewById(R.id.button_next).performClick();

		assertEquals("1234", PrefsUtils.getString(app, "SECRETCODE", null));
		assertEquals("owner@example.com", PrefsUtils.getString(app, "EMAIL_ID", null));
		assertEquals("9876543210", PrefsUtils.getString(app, "PHONE_NUMBER", null));
		assertEquals(NPRLAlternateContact.class.getName(), nextStarted(a));
		// the sync sends the licence number that only activation stores: nothing goes out in Demo mode
		assertNull(server.awaitPost(1));
	}

	@Test
	public void firstSetupRefusesShortMismatchedCodesAndBadEmail() throws Exception {
		NPRLRemoteLockingActivity a = startLocking();
		type(a, R.id.editText_psw, "12");
		type(a, R.id.editText_Cnfrm, "12");
		type(a, R.id.edtEmail, "me@example.com");
		a.findViewById(R.id.button_next).performClick();
		assertEquals("Invalid!! Secret Code length should be 4-10 characters", ShadowToast.getTextOfLatestToast());

		type(a, R.id.editText_psw, "1234");
		type(a, R.id.editText_Cnfrm, "4321");
		type(a, R.id.edtEmail, "me@example.com");
		a.findViewById(R.id.button_next).performClick();
		assertEquals("Secret code not match", ShadowToast.getTextOfLatestToast());

		type(a, R.id.editText_psw, "1234");
		type(a, R.id.editText_Cnfrm, "1234");
		type(a, R.id.edtEmail, "me@example");
		a.findViewById(R.id.button_next).performClick();
		assertEquals("Invalid Email ID", ShadowToast.getTextOfLatestToast());

		assertNull(PrefsUtils.getString(app, "SECRETCODE", null));
		assertNull(nextStarted(a));
		assertNull(server.awaitPost(1));
	}

	@Test
	public void wrongCodeIsRefusedAndTheRightOneOpensTheSettings() {
		PrefsUtils.saveString(app, "SECRETCODE", "1234");
		NPRLRemoteLockingActivity a = startLocking();
		assertEquals(View.GONE, a.findViewById(R.id.edtEmail).getVisibility());

		type(a, R.id.editText_psw, "9999");
		a.findViewById(R.id.button_next).performClick();
		assertEquals("Invalid Secret Code", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(a));

		type(a, R.id.editText_psw, "1234");
		a.findViewById(R.id.button_next).performClick();
		assertEquals(NPRLPreferencesActivityActivity.class.getName(), nextStarted(a));
	}

	@Test
	public void changeCodeNeedsTheOldOneAndKeepsTheTypedEmail() throws Exception {
		addGoogleAccount("not-an-email");
		PrefsUtils.saveString(app, "SECRETCODE", "1234");
		PrefsUtils.saveString(app, "EMAIL_ID", "old@example.com");
		PrefsUtils.saveString(app, "ALETERNATE_CONTACT", "0123456789");
		NPRLPreferencesActivityActivity.pendingRequest = 1;
		NPRLRemoteLockingActivity a = startLocking();
		assertEquals(View.VISIBLE, a.findViewById(R.id.editText_pswOld).getVisibility());

		type(a, R.id.editText_pswOld, "0000");
		type(a, R.id.editText_psw, "5678");
		type(a, R.id.editText_Cnfrm, "5678");
		type(a, R.id.edtEmail, "me@example.com");
		a.findViewById(R.id.button_next).performClick();
		assertEquals("Incorrect Old Secret Code", ShadowToast.getTextOfLatestToast());
		assertEquals("1234", PrefsUtils.getString(app, "SECRETCODE", null));

		type(a, R.id.editText_pswOld, "1234");
		type(a, R.id.editText_psw, "5678");
		type(a, R.id.editText_Cnfrm, "5678");
		type(a, R.id.edtEmail, "me@example.com");
		a.findViewById(R.id.button_next).performClick();

		assertEquals("5678", PrefsUtils.getString(app, "SECRETCODE", null));
		assertEquals("me@example.com", PrefsUtils.getString(app, "EMAIL_ID", null));
		assertEquals(NPRLPreferencesActivityActivity.class.getName(), nextStarted(a));
		assertEquals(0, NPRLPreferencesActivityActivity.pendingRequest);
		assertNull(server.awaitPost(1));
	}

	@Test
	public void alternateNumberIsSavedAndReadBack() {
		NPRLAlternateContact a = Robolectric.buildActivity(NPRLAlternateContact.class).setup().get();
		type(a, R.id.editText_contactNo, "12345");
		a.findViewById(R.id.btn_Save).performClick();
		assertEquals("Invalid !Contact number should be 10-15 digits", ShadowToast.getTextOfLatestToast());
		assertEquals("", PrefsUtils.getString(app, "ALETERNATE_CONTACT", ""));

		type(a, R.id.editText_contactNo, "9123456780");
		a.findViewById(R.id.btn_Save).performClick();
		assertTrue(a.isFinishing());
		assertEquals(NPRLPreferencesActivityActivity.class.getName(), nextStarted(a));
		assertEquals("9123456780", PrefsUtils.getString(app, "ALETERNATE_CONTACT", ""));

		NPRLAlternateContact again = Robolectric.buildActivity(NPRLAlternateContact.class).setup().get();
		assertEquals("9123456780", text(again, R.id.editText_contactNo));
	}

	@Test
	public void enablingAntitheftAsksForDeviceAdminAndACancelUnchecksIt() {
		NPRLPreferencesActivityActivity a = Robolectric.buildActivity(NPRLPreferencesActivityActivity.class).setup().get();
		CheckBoxPreference box = (CheckBoxPreference) a.findPreference("checkboxPrefEnalbeAntitherft");
		box.performClick(a.getPreferenceScreen());

		Intent ask = shadowOf(a).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		ComponentName admin = ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
		assertEquals(NPRLDemoDeviceAdminReceiver.class.getName(), admin.getClassName());
		assertTrue(box.isChecked());

		shadowOf(a).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertFalse(box.isChecked());

		// the screen is recreated while the request is open: the cancel unchecks the box it shows now
		box.performClick(a.getPreferenceScreen());
		ask = shadowOf(a).getNextStartedActivity();
		NPRLPreferencesActivityActivity recreated = Robolectric.buildActivity(NPRLPreferencesActivityActivity.class).setup().get();
		CheckBoxPreference shown = (CheckBoxPreference) recreated.findPreference("checkboxPrefEnalbeAntitherft");
		assertTrue(shown.isChecked());
		shadowOf(recreated).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertFalse(shown.isChecked());
	}

	@Test
	public void soundOpensTheSirenThatLoopsUntilClosed() {
		NPRLPreferencesActivityActivity prefs = Robolectric.buildActivity(NPRLPreferencesActivityActivity.class).setup().get();
		prefs.findPreference("custPrefSound").performClick(prefs.getPreferenceScreen());
		Intent open = shadowOf(prefs).getNextStartedActivity();
		assertEquals(NPRLScreamActivity.class.getName(), open.getComponent().getClassName());

		// Registers a 3000 ms clip with no preparation delay for the default alarm URI, so the
		// shadow player can prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		org.robolectric.android.controller.ActivityController<NPRLScreamActivity> siren =
				Robolectric.buildActivity(NPRLScreamActivity.class, open).setup();
		android.media.MediaPlayer player = siren.get().player;
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		// Ten idle seconds outlast the 3-second clip, so a player still playing shows looping
		// rather than a long clip.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
		assertTrue(player.isPlaying());

		// Pausing, stopping and destroying the siren screen must leave its player released, in END
		// state.
		siren.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void oldFlowSetsThenChecksItsPasswordAndChangePasswordChangesIt() {
		NpAntitheftActivity first = Robolectric.buildActivity(NpAntitheftActivity.class).setup().get();
		assertEquals(NPRegWizard.class.getName(), nextStarted(first));
		type(first, R.id.editPassword, "abcd");
		type(first, R.id.editConfirm, "abce");
		first.findViewById(R.id.btnLogin).performClick();
		assertEquals("Password mismatch", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(first));

		type(first, R.id.editPassword, "abcd");
		type(first, R.id.editConfirm, "abcd");
		first.findViewById(R.id.btnLogin).performClick();
		assertEquals(Preferences.class.getName(), nextStarted(first));
		assertEquals("abcd", app.getSharedPreferences("ANTITHEFT", 0).getString("PASSWORD", ""));

		NpAntitheftActivity later = Robolectric.buildActivity(NpAntitheftActivity.class).setup().get();
		// Consumes the NPRegWizard launch that this screen also starts, without asserting it.
		nextStarted(later);
		assertEquals(View.GONE, later.findViewById(R.id.editConfirm).getVisibility());
		type(later, R.id.editPassword, "zzzz");
		later.findViewById(R.id.btnLogin).performClick();
		assertNull(nextStarted(later));
		type(later, R.id.editPassword, "abcd");
		later.findViewById(R.id.btnLogin).performClick();
		assertEquals(Preferences.class.getName(), nextStarted(later));

		// The password preference in Preferences opens ChangePassword. Saving a matching pair
		// there finishes that screen and replaces the stored password.
		PreferenceActivity settings = Robolectric.buildActivity(Preferences.class).setup().get();
		settings.findPreference("customPrefPasword").performClick(settings.getPreferenceScreen());
		assertEquals(ChangePassword.class.getName(), nextStarted(settings));

		ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
		type(change, R.id.editPassword, "wxyz");
		type(change, R.id.editConfirm, "wxyz");
		change.findViewById(R.id.btnSave).performClick();
		assertTrue(change.isFinishing());
		assertEquals("wxyz", app.getSharedPreferences("ANTITHEFT", 0).getString("PASSWORD", ""));
	}
}
