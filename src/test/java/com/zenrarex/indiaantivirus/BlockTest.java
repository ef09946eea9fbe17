/*
 * Tests call and SMS blocking under Robolectric by driving the blacklist, history and preference
 * screens through menus, dialogs and list clicks, and by sending the PHONE_STATE and SMS_RECEIVED
 * broadcasts the receivers answer. Results are read back through the two contact helpers, the
 * History.dat and HistorySMS.dat files in app storage, the SMSCALLPREF flags, toasts and the
 * shadowed notification manager. Blocking is off until toggle flips the checkbox, so each test
 * toggles between sends to compare blocked and unblocked delivery. DndTest reuses clickPref and
 * receiveSms.
 */
package com.zenrarex.indiaantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.CallLogProvider;
import stubs.FakeTelephony;

/** Call and SMS blocking: blacklists, PHONE_STATE and SMS_RECEIVED receivers, histories, call-log picker. */
@RunWith(RobolectricTestRunner.class)
public class BlockTest {
	private Application app;

	@Before
	public void setUp() {
		// The application whose private files, databases and preferences every check below reads.
		app = RuntimeEnvironment.getApplication();
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so broadcasts and posted UI work take effect
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Dialog openAddDialog(Activity a) {
		// Menu item 1 on both blacklist screens opens the add dialog, which is then picked up as
		// the latest dialog shown.
		shadowOf(a).clickMenuItem(1);
		return ShadowDialog.getLatestDialog();
	}

	private static void add(Activity a, String number) {
		// The outcome of the screen's validation shows only as a toast or a stored row, so callers
		// check one of those after this returns.
		Dialog d = openAddDialog(a);
		((EditText) d.findViewById(R.id.editText1)).setText(number);
		d.findViewById(R.id.buttonAdd).performClick();
	}

	static void clickPref(PreferenceActivity a, String key) {
		// Walks the adapter's items, skips any that are not a Preference, and clicks the first row
		// whose key matches, so that preference's own change handling runs as it would for a tap;
		// no match fails the test.
		ListView list = a.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object p = list.getAdapter().getItem(i);
			if (p instanceof android.preference.Preference && key.equals(((android.preference.Preference) p).getKey())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	private List<String> lines(String name) throws Exception {
		List<String> out = new ArrayList<String>();
		// An absent file yields an empty list, so "nothing logged yet" and "history cleared" are
		// asserted the same way.
		File f = app.getFileStreamPath(name);
		if (!f.exists()) return out;
		try (BufferedReader in = new BufferedReader(new FileReader(f))) {
			for (String l; (l = in.readLine()) != null;) out.add(l);
		}
		return out;
	}

	private static List<String> numbers(List<Contact> contacts) {
		List<String> out = new ArrayList<String>();
		// Numbers come back in the order the helper loaded them.
		for (Contact c : contacts) out.add(c.getPhoneNumber());
		return out;
	}

	private void blacklistAddRemove(Class<? extends ListActivity> screen, boolean sms) {
		// Both blacklist screens share this scenario; sms selects which helper should hold the
		// list, ContactsDbHelper2 for SMS and ContactsDbHelper for calls.
		ListActivity a = Robolectric.buildActivity(screen).setup().get();
		add(a, "98765-43210");
		// "98765-43210" is stored as "9876543210", so the bare digits count as a duplicate: the
		// screen compares numbers after dropping the hyphen.
		add(a, "9876543210");
		assertEquals("Duplicate entry", ShadowToast.getTextOfLatestToast());
		add(a, "123");
		assertEquals("Invalid item : Length is too short", ShadowToast.getTextOfLatestToast());
		add(a, "9123456789");
		List<String> stored = numbers(sms ? new ContactsDbHelper2(app).loadContacts() : new ContactsDbHelper(app).getContacts());
		// Rows keep insertion order: the first valid number, then the one added after the two
		// rejected attempts.
		assertEquals(List.of("9876543210", "9123456789"), stored);
		assertEquals(2, a.getListView().getCount());

		// Menu item 2 removes only the checked rows, here row 0.
		a.getListView().setItemChecked(0, true);
		shadowOf(a).clickMenuItem(2);
		stored = numbers(sms ? new ContactsDbHelper2(app).loadContacts() : new ContactsDbHelper(app).getContacts());
		assertEquals(List.of("9123456789"), stored);
		shadowOf(a).clickMenuItem(2); // nothing is checked now: removes nothing
		// A fresh instance rereads storage, proving the removal was persisted and not only dropped
		// from the adapter.
		ListActivity again = Robolectric.buildActivity(screen).setup().get();
		assertEquals(1, again.getListView().getCount());
		assertEquals("9123456789", again.getListView().getItemAtPosition(0));
	}

	@Test
	public void callBlacklistAddsAndRemovesNumbers() {
		blacklistAddRemove(CallBlacklistActivity.class, false);
		// The SMS list stays empty, so the two blacklists are kept in separate stores.
		assertTrue(new ContactsDbHelper2(app).loadContacts().isEmpty());
	}

	@Test
	public void smsBlacklistAddsAndRemovesNumbers() {
		blacklistAddRemove(SmsBlacklistActivity.class, true);
		assertTrue(new ContactsDbHelper(app).getContacts().isEmpty());
	}

	@Test
	public void callLogPickFillsTheAddDialog() {
		// The provider is registered under the call log authority so the picker's query reaches
		// it; the later-dated call is inserted first, and row 0 is expected to be that call.
		CallLogProvider calls = Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		calls.insert(CallLog.Calls.CONTENT_URI, call("9822222222", 2000L, "New"));
		calls.insert(CallLog.Calls.CONTENT_URI, call("9811111111", 1000L, "Old"));
		CallBlacklistActivity blacklist = Robolectric.buildActivity(CallBlacklistActivity.class).setup().get();
		Dialog d = openAddDialog(blacklist);
		d.findViewById(R.id.buttonCallLog).performClick();
		// The same request intent is used to build CallLogActivity and to deliver its result back.
		Intent request = shadowOf(blacklist).getNextStartedActivityForResult().intent;
		assertEquals(CallLogActivity.class.getName(), request.getComponent().getClassName());

		CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class, request).setup().get();
		// The activity requeries the cursors it manages when it restarts: none of them may be closed.
		for (Cursor managed : shadowOf(log).getManagedCursors()) assertFalse(managed.isClosed());
		ListView rows = log.findViewById(R.id.ListView01);
		assertEquals(2, rows.getCount());
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		// Tapping a row ends the picker with RESULT_OK and the number in the "number" extra.
		assertEquals(Activity.RESULT_OK, shadowOf(log).getResultCode());
		Intent result = shadowOf(log).getResultIntent();
		assertEquals("9822222222", result.getStringExtra("number"));

		// The result must land in the add dialog that is still open, not in a new one.
		shadowOf(blacklist).receiveResult(request, Activity.RESULT_OK, result);
		assertEquals("9822222222", ((EditText) d.findViewById(R.id.editText1)).getText().toString());
	}

	private static ContentValues call(String number, long date, String name) {
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, number);
		call.put(CallLog.Calls.DATE, date);
		call.put(CallLog.Calls.CACHED_NAME, name);
		return call;
	}

	/** Opens the preference screen, clicks the blocking checkbox and returns the flag it saved. */
	private int toggle(Class<? extends PreferenceActivity> screen, String key, String flag) {
		PreferenceActivity p = Robolectric.buildActivity(screen).setup().get();
		idle();
		clickPref(p, key);
		// -1 comes back when the flag was never written, which keeps "unset" apart from 0 (off).
		return app.getSharedPreferences("SMSCALLPREF", 0).getInt(flag, -1);
	}

	private void ring(String number) {
		Intent ring = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		ring.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
		ring.putExtra("incoming_number", number);
		// The number goes in the "incoming_number" extra beside the RINGING state, and the idle
		// below lets the receiver act before the caller reads phone.ended.
		app.sendBroadcast(ring);
		idle();
	}

	@Test
	public void ringingBlacklistedCallIsEndedLoggedAndShown() throws Exception {
		FakeTelephony phone = new FakeTelephony(app);
		((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(Context.TELEPHONY_SERVICE, phone);
		// The stored number begins with 0 while the ring arrives as +91..., and the test expects
		// them to match.
		new ContactsDbHelper(app).insertContact(new Contact("09876543210"));

		// Blocking is still off here, so even a blacklisted caller rings through.
		ring("+919876543210");
		assertFalse(phone.ended);
		assertEquals(1, toggle(CallPreference.class, "checkboxcall", "CALLFlag"));
		// An unlisted caller is neither ended nor logged while blocking is on.
		ring("+919811111111");
		assertFalse(phone.ended);
		assertTrue(lines("History.dat").isEmpty());
		ring("+919876543210");
		assertTrue(phone.ended);
		List<String> history = lines("History.dat");
		assertEquals(1, history.size());
		// A history line is INCOMMING#BLOCK#, the number as received, then the date and 12-hour
		// time.
		assertTrue(history.get(0), history.get(0).matches("INCOMMING#BLOCK#\\+919876543210#\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AaPp][Mm]"));
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertEquals(0, toggle(CallPreference.class, "checkboxcall", "CALLFlag"));
		// The flag still holds the earlier block, so it is reset before checking that blocking is
		// now off.
		phone.ended = false;
		ring("+919876543210");
		assertFalse(phone.ended);
		assertEquals(1, lines("History.dat").size());

		CallHistory screen = Robolectric.buildActivity(CallHistory.class).setup().get();
		ListView list = screen.findViewById(R.id.list);
		assertEquals(1, list.getCount());
		TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.text1);
		assertEquals("+919876543210", title.getText().toString());
		// Menu item 1 asks to clear the history; the positive button confirms, and the idle lets
		// the list refresh.
		shadowOf(screen).clickMenuItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(lines("History.dat").isEmpty());
		assertEquals(0, ((ListView) screen.findViewById(R.id.list)).getCount());
	}

	/** A GSM SMS-DELIVER PDU: no SMSC, unknown-type address, 7-bit text (characters whose GSM code equals ASCII). */
	static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0x00);
		o.write(0x04);
		// The address length counts digits, not bytes.
		o.write(from.length());
		o.write(0x81);
		// Two digits per byte, the first in the low nibble; an odd count pads the last high nibble
		// with 0xF. For "98123": 0x89, 0x21, 0xF3. The from string may hold only decimal digits.
		for (int i = 0; i < from.length(); i += 2) {
			int hi = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			o.write((hi << 4) | (from.charAt(i) - '0'));
		}
		o.write(0x00);
		o.write(0x00);
		o.writeBytes(new byte[] { 0x52, 0x30, 0x11, 0x21, 0x43, 0x65, 0x00 });
		// The length counts characters (septets), not the packed bytes that follow.
		o.write(text.length());
		int acc = 0, bits = 0;
		// Each character's low 7 bits are appended at the current bit offset, and full bytes go
		// out least significant first. For "Hi": 0x48, then 0x69 shifted by 7 gives acc 0x34C8, so
		// 0xC8 is written, and the remaining 6 bits go out below as 0x34.
		for (char c : text.toCharArray()) {
			acc |= (c & 0x7F) << bits;
			bits += 7;
			while (bits >= 8) {
				o.write(acc & 0xFF);
				acc >>>= 8;
				bits -= 8;
			}
		}
		// Leftover bits become a final partial byte.
		if (bits > 0) o.write(acc & 0xFF);
		return o.toByteArray();
	}

	static void receiveSms(Context context, String from, String text) {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { deliverPdu(from, text) });
		sms.putExtra("format", "3gpp");
		// An ordered send lets a higher-priority receiver abort the message before lower-priority
		// ones see it, which is how blocking is observed.
		context.sendOrderedBroadcast(sms, null);
		idle();
	}

	@Test
	public void blacklistedSmsIsBlockedLoggedAndShown() throws Exception {
		// Counts the messages reaching a priority-0 receiver; a blocked SMS is expected to be
		// aborted first, so the count grows only for messages let through.
		final List<String> passedOn = new ArrayList<String>();
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(0);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				passedOn.add(i.getAction());
			}
		}, filter);
		new ContactsDbHelper2(app).saveContact(new Contact("9812345678"));

		receiveSms(app, "9812345678", "Win a prize");
		assertEquals(1, toggle(SmsCallPreference.class, "Checkboxsms", "SMSFlag"));
		receiveSms(app, "9800000000", "Hello there");
		// Both messages passed: one sent before blocking was on and one from an unlisted sender.
		assertEquals(2, passedOn.size());
		assertTrue(lines("HistorySMS.dat").isEmpty());

		receiveSms(app, "9812345678", "Win a prize now");
		// The blacklisted sender's message is stopped, and the count stays at 2.
		assertEquals(2, passedOn.size());
		List<String> history = lines("HistorySMS.dat");
		assertEquals(1, history.size());
		// SMS history lines add the message body as a last #-separated field.
		assertTrue(history.get(0), history.get(0).matches("INCOMMING#BLOCK#9812345678#\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AaPp][Mm]#Win a prize now"));

		assertEquals(0, toggle(SmsCallPreference.class, "Checkboxsms", "SMSFlag"));
		receiveSms(app, "9812345678", "Win again");
		assertEquals(3, passedOn.size());
		assertEquals(1, lines("HistorySMS.dat").size());

		SMSHistory screen = Robolectric.buildActivity(SMSHistory.class).setup().get();
		ListView list = screen.findViewById(R.id.list);
		assertEquals(1, list.getCount());
		// Tapping a history row starts SmsContent with an intent that carries the message body
		// shown below.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		SmsContent content = Robolectric.buildActivity(SmsContent.class, open).setup().get();
		assertEquals("Win a prize now", ((TextView) content.findViewById(R.id.textSMS)).getText().toString());
	}
}
