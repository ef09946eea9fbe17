/*
 * Tests the toolbox screens with an empty catalogue: the grid opens with no items after the
 * registration wizard is started. The detail screen and ApkDownloader each fetch an APK from a
 * local HTTP server and pass the saved file to the package installer. idleUntil polls while idling
 * the main looper, because loading and downloads finish off the main thread.
 */
package com.zenrarex.indiaantivirus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Toolbox: the grid of bundled apps (empty catalogue), its detail screen and the APK downloaders. */
@RunWith(RobolectricTestRunner.class)
public class ToolboxTest {
	/**
	 * The app's private files directory as Robolectric lays it out, where the toolbox keeps its
	 * data files.
	 */
	private static final String FILES = "/data/data/com.zenrarex.indiaantivirus/files";

	private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Up to 100 polls 50 ms apart, about five seconds, before the final assert fails.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void toolboxOpensBehindTheWizardOnItsEmptyGrid() throws Exception {
		new File(FILES).mkdirs();
		// Deleting both files makes the activity create them again, which the end of the test
		// checks.
		new File(FILES, "nat.zip").delete();
		new File(FILES, "androiddb.dat").delete();

		NPTToolActivity tools = Robolectric.buildActivity(NPTToolActivity.class).setup().get();
		assertEquals(NPRegWizard.class.getName(),
				shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
		GridView grid = tools.findViewById(R.id.grid_view);
		idleUntil(() -> grid.getAdapter() != null);

		assertEquals(0, grid.getAdapter().getCount());
		assertEquals("", tools.catalogData);
		// An empty ZIP archive holds only its end-of-central-directory record, which is 22 bytes.
		assertEquals(22, new File(FILES, "nat.zip").length()); // the bundled zip, holding no entry
		assertTrue(new File(FILES, "androiddb.dat").exists());
	}

	@Test
	public void detailScreenAndUpdaterDownloadTheApkAndOpenTheInstaller() throws Exception {
		byte[] apk = "PK\3\4 tool apk bytes".getBytes("ISO-8859-1");
		// Port 0 lets the system pick a free port, and the URL is built from the port actually
		// bound.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/tool.apk", ex -> {
			ex.sendResponseHeaders(200, apk.length);
			ex.getResponseBody().write(apk);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/tool.apk";
		try {
			Intent open = new Intent(RuntimeEnvironment.getApplication(), NPTToolDetailActivity.class)
					.putExtra("DisplayName", "Tool").putExtra("Description", "A small tool")
					.putExtra("PackageName", "org.example.tool").putExtra("Version", "1.0")
					.putExtra("downloadurl", url).putExtra("picture", new byte[] {1, 2, 3});
			NPTToolDetailActivity detail = Robolectric.buildActivity(NPTToolDetailActivity.class, open).setup().get();
			TextView name = detail.findViewById(R.id.toolName);
			idleUntil(() -> name.length() > 0); // the details are shown when the picture has loaded
			assertEquals("Tool", name.getText().toString());
			assertEquals("A small tool", ((TextView) detail.findViewById(R.id.toolDescription)).getText().toString());

			detail.findViewById(R.id.buttoninstall).performClick();
			// In this test the confirmation's negative button is the one that leads to the
			// download and the installer.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			assertInstallerOpened(apk);

			// ApkDownloader is also run by itself, with a context and progress dialog passed in
			// before execute; the detail screen's intent was already consumed, so the next check
			// sees only this download.
			ApkDownloader updater = new ApkDownloader();
			updater.setDependencies(detail.getApplicationContext(), new ProgressDialog(detail));
			updater.execute(url);
			assertInstallerOpened(apk);
		} finally {
			// Stopped in finally so a failed assertion does not leave the server's port and thread
			// open.
			server.stop(0);
		}
	}

	private static void assertInstallerOpened(byte[] apk) throws Exception {
		// peek waits without consuming, so getNextStartedActivity can then take the same intent
		// for checking.
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File saved = new File(install.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		// kept in the app's own folder, not on shared storage that other apps may write
		assertEquals(RuntimeEnvironment.getApplication().getFilesDir(), saved.getParentFile());
	}
}
