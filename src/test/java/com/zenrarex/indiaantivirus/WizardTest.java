/*
 * Each test fills the wizard's fields, clicks one activation path and checks that the app stays
 * unlicensed, which assertStillDemo confirms by three signs. setUp deletes licinfo.dat, points the
 * static service and check URLs at a local LicenseServer, sets activationDone to 0 and clears the
 * last sent SMS. The wizard keeps a waiting thread in its field workerThread, so every wizard
 * built through wizard() is recorded in opened. tearDown sets activationDone to 1 so those threads
 * can end, joins them, and only then sets the flag back.
 */
package com.zenrarex.indiaantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.LicenseServer;

/** Licence gate (NPRegWizard), its SMS wait screen and the notification status screen NotReceiveNP. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {
	/**
	 * Records the last request it received in lastRequest, which tests read to check the sent
	 * fields.
	 */
	private LicenseServer server;
	/**
	 * Wizards whose workerThread tearDown must join.
	 */
	private final List<NPRegWizard> opened = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// The app's files folder is created and any licence file left by an earlier test is
		// removed, so every test starts as the demo.
		new File("/data/data/com.zenrarex.indiaantivirus/files").mkdirs();
		new File("/data/data/com.zenrarex.indiaantivirus/files/licinfo.dat").delete();
		server = new LicenseServer();
		NPRegWizard.serviceEndpoint = server.url(LicenseServer.SOAP_PATH);
		NPRegWizard.checkInfoUrl = server.url(LicenseServer.CHECKINFO_PATH);
		// 0 means not activated; MainScreenActivity's tablet check in UpdateTest relies on the
		// same flag.
		NPRegWizard.activationDone = 0;
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // another test may have texted
	}

	@After
	public void tearDown() throws InterruptedException {
		NPRegWizard.activationDone = 1; // ends the wizards' waiting threads, then the licence flag is put back
		for (NPRegWizard w : opened) {
			// Reads the private field by reflection; it is null when no waiting thread was
			// started.
			Thread waiting = ReflectionHelpers.getField(w, "workerThread");
			if (waiting != null) waiting.join();
		}
		NPRegWizard.activationDone = 0;
		server.stop();
	}

	private NPRegWizard wizard(String name, String email, String licence, String code) {
		// setup runs create, start and resume, so the installation code field is already filled
		// when the other fields are set.
		NPRegWizard w = Robolectric.buildActivity(NPRegWizard.class).setup().get();
		opened.add(w);
		((EditText) w.findViewById(R.id.editName)).setText(name);
		((EditText) w.findViewById(R.id.editEmail)).setText(email);
		((EditText) w.findViewById(R.id.editLIC)).setText(licence);
		((EditText) w.findViewById(R.id.editACT)).setText(code);
		return w;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Checks first, then sleeps 100 ms and idles the main looper, up to 150 times (about 15
		// s); the final assertTrue fails if the condition never held.
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void assertStillDemo(NPRegWizard w) {
		// Demo state means no renewal date stored in EXP_Dt, no updatedb.dat written, and the
		// wizard still open.
		assertNull(w.getSharedPreferences("EXP_Dt", 0).getString("RenDateY", null));
		assertFalse(new File(w.getFilesDir(), "updatedb.dat").exists());
		assertFalse(w.isFinishing());
	}

	@Test
	public void offlineActivationCodeIsRefused() {
		NPRegWizard w = wizard("Asha", "asha@example.org", "M-1234567890", "AB12-CD34");
		// The wizard fills in a 10-character installation code when it starts.
		assertEquals(10, ((EditText) w.findViewById(R.id.editInst)).getText().length());

		w.findViewById(R.id.lay_finish).performClick();

		// An offline code is refused on the device itself, with no request sent.
		assertEquals("Please Enter Valid Activation Code.(Invalid Activation Code)", ShadowToast.getTextOfLatestToast());
		assertStillDemo(w);
	}

	@Test
	public void onlineActivationIsRefusedByTheLicenceServer() throws Exception {
		NPRegWizard w = wizard("Asha", "asha@example.org", "M-1234567890", "");
		String installation = ((EditText) w.findViewById(R.id.editInst)).getText().toString();

		w.findViewById(R.id.lay_online).performClick();
		// The online request runs off the main thread, so the test waits for the toast.
		await(() -> "Please Enter Valid Activation Code.".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("GetActivationCode_P", server.lastRequest.get("method"));
		assertEquals("M-1234567890", server.lastRequest.get("LicenseCode"));
		assertEquals(installation, server.lastRequest.get("InstallationCode"));
		// After the refusal, the activation code field reads "Not Registered".
		assertEquals("Not Registered", ((EditText) w.findViewById(R.id.editACT)).getText().toString());
		// The shared progress dialog on MainActivity must be closed once the answer is handled.
		assertFalse(MainActivity.progressDialog.isShowing());
		assertStillDemo(w);
	}

	@Test
	public void missingLicenceNumberOrCodeIsRefused() {
		NPRegWizard w = wizard("Asha", "asha@example.org", "", "AB12-CD34");
		w.findViewById(R.id.lay_finish).performClick();
		// Checks run in order: an empty licence number is refused first, then an empty activation
		// code.
		assertEquals("Please Enter License Number.", ShadowToast.getTextOfLatestToast());

		((EditText) w.findViewById(R.id.editLIC)).setText("M-1234567890");
		((EditText) w.findViewById(R.id.editACT)).setText("");
		w.findViewById(R.id.lay_finish).performClick();
		assertEquals("Please Enter Valid Activation Code.", ShadowToast.getTextOfLatestToast());

		((EditText) w.findViewById(R.id.editLIC)).setText("M-");
		w.findViewById(R.id.lay_online).performClick();
		assertEquals("Please Enter Valid License Number.", ShadowToast.getTextOfLatestToast());
		// Cleared so the next assertion proves the SMS path raised its own toast.
		ShadowToast.reset();
		w.findViewById(R.id.lay_sms).performClick();
		assertEquals("Please Enter Valid License Number.", ShadowToast.getTextOfLatestToast());
		// Neither refused path sent an SMS or reached the server.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertNull(server.lastRequest.get("method"));
		assertStillDemo(w);
	}

	@Test
	public void smsActivationSendsRequestAndTimesOutUnanswered() throws Exception {
		NPRegWizard w = wizard("Asha", "asha@example.org", "M-1234567890", "");
		w.findViewById(R.id.lay_sms).performClick();

		SmsManager sms = SmsManager.getDefault();
		assertEquals("9000000002", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
		// The request text starts with the "NPMobileHW$NP$" prefix and goes to the number the
		// wizard texts for activation.
		assertTrue(shadowOf(sms).getLastSentTextMessageParams().getText().startsWith("NPMobileHW$NP$"));
		assertTrue(MainActivity.progressDialog.isShowing());

		// The pause lets the waiting thread start; setting elapsedSeconds to 125 then makes it end
		// as timed out without waiting in real time.
		Thread.sleep(300);
		w.elapsedSeconds = 125;
		await(() -> !MainActivity.progressDialog.isShowing());
		assertEquals("Unable to receive Activation Code.\nFor assistance please call on \n020-55500100/01 or 9000000001",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertStillDemo(w);
	}

	@Test
	public void smsActivationReplyIsValidatedAndRefused() throws Exception {
		NPRegWizard w = wizard("Asha", "asha@example.org", "M-1234567890", "");
		w.findViewById(R.id.lay_sms).performClick();

		// Delivers an incoming text from the number the request went to; the wizard copies the
		// code into its field and checks it as an offline code.
		BlockTest.receiveSms(w, "9000000002", "AB12-CD34");
		assertEquals("AB12-CD34", ((EditText) w.findViewById(R.id.editACT)).getText().toString());
		await(() -> "Please Enter Valid Activation Code.(Invalid Activation Code)".equals(ShadowToast.getTextOfLatestToast()));
		// LicenseChecker still reports the app as unlicensed.
		assertFalse(new LicenseChecker(w).isLicensed());
		assertStillDemo(w);
	}

	@Test
	public void playKeyRequestIsRefusedByTheLicenceServer() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Marks the app as installed from Play and sets a device id, so the wizard asks the server
		// for a key as soon as it starts.
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

		NPRegWizard w = Robolectric.buildActivity(NPRegWizard.class).setup().get();
		await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("Unable to receive Key."));

		// The request's spass ends with the device id, and semail falls back to "nomailid" when no
		// address is known.
		assertTrue(server.lastRequest.get("spass").endsWith("356938035643809"));
		assertEquals("nomailid", server.lastRequest.get("semail"));
		assertFalse(new File(w.getFilesDir(), "licinfo.dat").exists());
		assertStillDemo(w);
	}

	@Test
	public void smsWaitScreenClosesOnceRetryCountIsTwo() throws Exception {
		// smsprogbar polls MainActivity.retryCount: at 1 it stays open even after 300 ms and an
		// idle.
		MainActivity.retryCount = 1;
		smsprogbar wait = Robolectric.buildActivity(smsprogbar.class).setup().get();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wait.isFinishing());

		// At 2 it closes itself and sets the counter back to 0.
		MainActivity.retryCount = 2;
		await(wait::isFinishing);
		assertEquals(0, MainActivity.retryCount);
	}

	@Test
	public void statusScreenShowsStoredStateAndLaunchOpensHome() {
		Context app = RuntimeEnvironment.getApplication();
		// ScnTime is stored with its "Scan Time  : " prefix; the screen shows only the part after
		// it, and VirCnt appears as given.
		app.getSharedPreferences("Scan_Time", 0).edit().putString("ScnTime", "Scan Time  : 05/03/2025 10:15")
				.putString("VirCnt", "3").commit();
		app.getSharedPreferences("UPDPREF", 0).edit().putString("UPD_DATE", "04.03.2025").commit();

		ActivityController<NotReceiveNP> c = Robolectric.buildActivity(NotReceiveNP.class).setup();
		NotReceiveNP status = c.get();
		// With no licence file, the screen shows the licence number T-1234567890 and "Demo
		// Version".
		assertEquals("T-1234567890", ((TextView) status.findViewById(R.id.TxtLicenseNo1)).getText().toString());
		assertEquals("Demo Version", ((TextView) status.findViewById(R.id.TxtExpiryDate1)).getText().toString());
		// The date field must mention 2025, the year of the stored update date.
		assertTrue(((TextView) status.findViewById(R.id.TxtExpiryDate2)).getText().toString().contains("2025"));
		assertEquals("3", ((TextView) status.findViewById(R.id.TxtExpiryDate3)).getText().toString());
		assertEquals("05/03/2025 10:15", ((TextView) status.findViewById(R.id.TxtExpiryDate4)).getText().toString());

		// Launch starts MainActivity and closes the status screen.
		status.findViewById(R.id.BtnLaunch).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(status).getNextStartedActivity().getComponent().getClassName());
		assertTrue(status.isFinishing());
	}
}
