/*
 * Drives the Contact Backup screen, ICmain, end to end against a ContactBackupServer started for
 * each test, with a ContactsProvider serving vCards and the external storage root standing as the
 * card folder. AsyncTask work is sent to one worker thread and counted in busy, so answerYes can
 * confirm a question and then pump the main looper until the counted tasks finish or 20 seconds
 * pass. Tests check the ACCOUNT preferences, files left on the card, toasts and what the server
 * recorded, and also call UpdateClient and FileDecompressor directly.
 */
package com.zenrarex.indiaantivirus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.ContactBackupServer;
import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactBackupTest {
	/**
	 * The cards use CRLF line ends, and the restore test expects exactly ASHA followed by RAVI, so
	 * any edit here changes that expected text.
	 */
	static final String ASHA = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Rao;Asha;;;\r\nFN:Asha Rao\r\n"
			+ "TEL;CELL:+919800000001\r\nTEL;HOME:+912200000002\r\nEND:VCARD\r\n";
	static final String RAVI = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Iyer;Ravi;;;\r\nFN:Ravi Iyer\r\n"
			+ "TEL;CELL:+919800000003\r\nEND:VCARD\r\n";

	ContactBackupServer server;
	/**
	 * A single thread runs the background tasks one at a time, in the order they were queued.
	 */
	ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * Tasks handed to the executor and not yet finished; answerYes waits for this to reach zero.
	 */
	AtomicInteger busy = new AtomicInteger();
	File card;
	ContactsProvider contacts;

	@Before
	public void setUp() throws IOException {
		// The server starts from ICmain.serviceBaseUrl, and the screen's request URL is then
		// pointed at this server.
		server = new ContactBackupServer(ICmain.serviceBaseUrl);
		ICmain.serviceAsmxUrl = server.url();
		// Marked as mounted so the app sees a usable card for its .vcf and .bin files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		card = Environment.getExternalStorageDirectory();
		contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		// "asha" is listed twice, yet a backup counts 2 and a restore returns ASHA then RAVI, so
		// the repeated row must not yield a second card.
		contacts.rows.addAll(Arrays.asList("asha", "asha", "ravi"));
		contacts.vcards.put("asha", ASHA);
		contacts.vcards.put("ravi", RAVI);
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// Counted before queueing, so answerYes never sees zero between a click and its task
			// starting.
			busy.incrementAndGet();
			worker.execute(() -> {
				try {
					task.run();
				} finally {
					// Decremented in finally, so a task that throws still releases the wait.
					busy.decrementAndGet();
				}
			});
		});
	}

	@After
	public void tearDown() {
		server.stop();
		worker.shutdownNow();
	}

	/** Answers "Yes" to the question on screen and lets the work it starts finish. */
	private void answerYes() throws InterruptedException {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Twenty-second cap; the do-while idles at least once even when the click queued no task.
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (busy.get() > 0 && System.currentTimeMillis() < end);
		// One last idle runs what the final task posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens Contact Backup and creates the account or logs in to it. */
	private ICmain logIn(String email, String code) throws InterruptedException {
		ICmain screen = Robolectric.buildActivity(ICmain.class).setup().get();
		((EditText) screen.findViewById(R.id.editEmail)).setText(email);
		((EditText) screen.findViewById(R.id.editPassword)).setText(code);
		((EditText) screen.findViewById(R.id.editConfirm)).setText(code);
		screen.findViewById(R.id.btnBackup).performClick();
		answerYes();
		return screen;
	}

	private void backUp(ICmain screen) throws InterruptedException {
		screen.findViewById(R.id.btnBackup).performClick();
		answerYes();
	}

	@Test
	public void newAccountBacksUpTwoContactsAndAnotherPhoneRestoresThem() throws Exception {
		ICmain phone = logIn("asha@mail.example", "1234");
		assertEquals(View.VISIBLE, phone.findViewById(R.id.btnRestore).getVisibility());
		contacts.rows.add("unreadable"); // a contact whose vCard cannot be read is left out
		backUp(phone);
		assertEquals("Backup taken", ShadowToast.getTextOfLatestToast());
		String status = ((TextView) phone.findViewById(R.id.textViewBackup)).getText().toString();
		assertTrue(status, status.startsWith("Account name:asha@mail.example\n\nLast backup date on server :"));
		assertTrue(status, status.endsWith("Backup count : 2"));
		// Only the .bin is left on the card after a backup.
		assertFalse(new File(card, "NpContact.vcf").exists());
		byte[] sent = Files.readAllBytes(new File(card, "NpContact.bin").toPath());
		// "PK" opens every zip local header, so this checks the uploaded file is not a plain zip.
		assertFalse("the backup leaves the phone encrypted", new String(sent, StandardCharsets.ISO_8859_1).startsWith("PK"));

		// another phone: nothing on its card, no account saved
		new File(card, "NpContact.bin").delete();
		phone.getSharedPreferences("ACCOUNT", 0).edit().clear().commit();
		ICmain other = logIn("asha@mail.example", "1234");
		other.findViewById(R.id.btnRestore).performClick();
		answerYes();
		Intent view;
		// Skips other started screens until the ACTION_VIEW that opens the restored vCard file.
		do {
			view = shadowOf(other).getNextStartedActivity();
		} while (!Intent.ACTION_VIEW.equals(view.getAction()));
		assertEquals("text/x-vcard", view.getType());
		assertEquals(ASHA + RAVI, Files.readString(new File(view.getData().getPath()).toPath()));
		assertEquals("Restoring contacts from server...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongSecretCodeIsRefusedAndTheForgottenCodeIsMailed() throws Exception {
		UpdateClient client = new UpdateClient(RuntimeEnvironment.getApplication());
		File backup = new File(card, "NpContact.bin");
		Files.write(backup.toPath(), new byte[] { 1, 2, 3 });
		// 0 means accepted: this first upload registers ravi with code 4321, so calls below with
		// 1111 get 1, refused.
		assertEquals(0, client.uploadFileIfNew("ravi@mail.example", "4321", backup.getPath()));
		// an upload the server refuses is reported as refused
		assertEquals(1, client.uploadFileIfNew("ravi@mail.example", "1111", backup.getPath()));
		assertEquals(1, client.uploadFile("ravi@mail.example", "1111", backup.getPath()));
		assertEquals(1, client.downloadFile("ravi@mail.example", "1111", "NpContact.bin"));

		ICmain screen = logIn("ravi@mail.example", "1111");
		// Logging in with the wrong code hides Restore and saves no USERNAME.
		assertEquals("Invalid Secret code.\nPlease click on Forgot Secret code.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.btnRestore).getVisibility());
		assertEquals("", screen.getSharedPreferences("ACCOUNT", 0).getString("USERNAME", ""));

		screen.findViewById(R.id.forgetPass).performClick();
		answerYes();
		assertEquals("Your Secret code is send to your valid email id", ShadowToast.getTextOfLatestToast());
		// Confirming "forgot" makes the server record the account's address as mailed.
		assertEquals(Arrays.asList("ravi@mail.example"), server.mailed);

		((EditText) screen.findViewById(R.id.editEmail)).setText("nobody@mail.example");
		screen.findViewById(R.id.forgetPass).performClick();
		answerYes();
		assertEquals("Invalid e-mail id.\nThis email-id is not valid on server", ShadowToast.getTextOfLatestToast());
		// An unknown address shows an error and mails nothing more.
		assertEquals(1, server.mailed.size());
	}

	@Test
	public void secondBackupAsksToReplaceTheFirst() throws Exception {
		ICmain phone = logIn("meena@mail.example", "5678");
		backUp(phone);
		// Removing ravi makes the second backup differ from the first, so a replace prompt
		// follows.
		contacts.rows.remove("ravi");
		backUp(phone);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You already have backup on server.\nReplace old contacts?.", shadowOf(ask).getMessage().toString());
		answerYes();
		assertEquals("Backup taken", ShadowToast.getTextOfLatestToast());

		byte[] replaced = Files.readAllBytes(new File(card, "NpContact.bin").toPath());
		// The server's copy must match, byte for byte, the file this phone uploaded last.
		assertEquals(0, new UpdateClient(phone).downloadFile("meena@mail.example", "5678", "server.bin"));
		assertArrayEquals(replaced, Files.readAllBytes(new File(card, "server.bin").toPath()));

		// a replace that does not reach the server keeps the last backup's figures
		contacts.rows.add("ravi");
		// The backup prompt opens with rows asha, asha and ravi; the server is stopped before Yes,
		// so the replace fails and BACKUPCOUNT keeps the "1" from the previous backup of the two
		// asha rows.
		backUp(phone);
		server.stop();
		answerYes();
		assertEquals("1", phone.getSharedPreferences("ACCOUNT", 0).getString("BACKUPCOUNT", ""));
	}

	@Test
	public void contactsFileThatCannotBeWrittenEndsTheBackup() throws Exception {
		ICmain phone = logIn("gita@mail.example", "2468");
		// A directory at the NpContact.vcf path means the file cannot be opened for writing.
		new File(card, "NpContact.vcf/in-the-way").mkdirs();
		backUp(phone);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("NpContact.vcf"));
		assertTrue(phone.findViewById(R.id.btnBackup).isEnabled());
		assertEquals("", phone.getSharedPreferences("ACCOUNT", 0).getString("BACKUPDATE", ""));
	}

	@Test
	public void archiveEntryInAFolderWithoutItsOwnEntryIsUnzipped() throws Exception {
		File zip = new File(card, "cards.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The archive has no "cards/" entry of its own, so extract must create the parent
			// folder.
			out.putNextEntry(new ZipEntry("cards/NpContact.vcf"));
			out.write(ASHA.getBytes(StandardCharsets.UTF_8));
		}
		new FileDecompressor(zip.getPath(), card + "/").extract();
		assertEquals(ASHA, Files.readString(new File(card, "cards/NpContact.vcf").toPath()));
	}
}
