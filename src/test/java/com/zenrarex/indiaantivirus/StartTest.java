/*
 * Builds the home activity under Robolectric and checks, in one pass, that the licence label reads
 * as a red demo notice, that each of nine tiles starts its own screen, and that an ongoing status
 * notification is posted whose tap intent targets NotReceiveNP.
 */
package com.zenrarex.indiaantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void homeScreenShowsTilesDemoLicenceAndProtectionNotification() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

		TextView licence = home.findViewById(R.id.textLicView);
		assertEquals("Demo Version", licence.getText().toString());
		assertEquals(Color.parseColor("#FF0000"), licence.getCurrentTextColor());
		// tiles and screens are parallel arrays: the tile at index i must start the class at index
		// i, so reordering one without the other breaks the test.
		int[] tiles = {R.id.lay_update, R.id.lay_call_blk, R.id.lay_sms_blk, R.id.lay_antitheft,
				R.id.lay_contact_bkp, R.id.lay_task, R.id.lay_dnd, R.id.lay_settings, R.id.lay_toolbox};
		Class<?>[] screens = {NpUpdateActivity.class, CallPreference.class, SmsCallPreference.class,
				NPRLRemoteLockingActivity.class, ICmain.class, TKMain.class, NPDNDPreference.class, NPSettings.class,
				NPTToolActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			// Each click queues one started intent and getNextStartedActivity consumes it, so each
			// pass of the loop sees only its own tile's intent.
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification status = shadowOf(manager).getNotification(200006);
		assertEquals("Mobile Protection Status: ON", shadowOf(status).getContentText().toString());
		assertTrue((status.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(NotReceiveNP.class.getName(),
				shadowOf(status.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
