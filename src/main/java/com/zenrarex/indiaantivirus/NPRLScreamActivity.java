/*
 * Activity that starts looping the device's default alarm sound, with alarm audio usage, in
 * onCreate and releases the player in onDestroy.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;

/**
 * The anti-theft siren: plays the alarm sound over and over until the screen is closed.
 */
public class NPRLScreamActivity extends Activity {

	MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			player = new MediaPlayer();
			player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
			player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			player.setLooping(true);
			player.prepare();
			player.start();
		} catch (Exception e) {
			// Any setup failure is only logged, which leaves the screen open but silent.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			player.release();
			// Nulled so that a second release cannot run on the freed player.
			player = null;
		}
		super.onDestroy();
	}
}
