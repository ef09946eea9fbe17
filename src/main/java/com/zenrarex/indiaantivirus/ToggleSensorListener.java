/*
 * Switches the shared ModeFlag.mode between 0 and 1 on a button click or on a sudden jump in the
 * registered sensor's readings, then shows a progress dialog for three seconds. The sensor path
 * uses the same 10% low-pass filter and the same squared-magnitude jump test above 15 as
 * ShakeKillListener.
 */
package com.zenrarex.indiaantivirus;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.View;

import java.util.List;

public class ToggleSensorListener implements SensorEventListener, View.OnClickListener {
    private Context context;
    private Sensor sensor;
    private double lastMagnitude;
    private float[] smoothed = new float[3];
    private ProgressDialog progressDialog;

    public ToggleSensorListener(Context context, ActivityManager activityManager,
            List<AppInfo> apps, Sensor sensor) {
        this.context = context;
        this.sensor = sensor;
        this.lastMagnitude = 0.0d;
    }

    private void toggleMode() {
        // Any value other than 0 becomes 0, so the flag always ends as 0 or 1.
        if (ModeFlag.mode == 0) {
            ModeFlag.mode = 1;
        } else {
            ModeFlag.mode = 0;
        }
        // The dialog is only a pause; the mode has already changed before it appears.
        this.progressDialog = ProgressDialog.show(this.context, "NPAV Mobile Security",
                "Processing,\nplease wait....", true);
        final ProgressDialog dialog = this.progressDialog;
        new Thread() {
            public void run() {
                try {
                    sleep(3000);
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        }.start();
    }

    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == this.sensor) {
            this.smoothed[0] = (event.values[0] * 0.1f) + (this.smoothed[0] * 0.9f);
            this.smoothed[1] = (event.values[1] * 0.1f) + (this.smoothed[1] * 0.9f);
            this.smoothed[2] = (event.values[2] * 0.1f) + (this.smoothed[2] * 0.9f);
        }
        double magnitude = (Math.pow(this.smoothed[0], 2.0d)
                + Math.pow(this.smoothed[1], 2.0d) + Math.pow(this.smoothed[2],
                2.0d));
        double deltaMagnitude = Math.abs(magnitude - this.lastMagnitude);
        this.lastMagnitude = magnitude;
        // Each qualifying event toggles again, so two quick jumps return the mode to where it
        // started.
        if (deltaMagnitude > 15.0d) {
            toggleMode();
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onClick(View view) {
        toggleMode();
    }
}
