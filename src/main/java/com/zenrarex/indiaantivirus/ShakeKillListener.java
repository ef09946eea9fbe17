/*
 * Stops the apps marked as selected, when the button is clicked or when the registered sensor's
 * readings jump. Readings pass through a low-pass filter, and their squared magnitude is compared
 * with the previous event's; a jump above 15 shows a progress dialog and runs the kill pass on a
 * worker thread. The kill pass walks the shared apps list, stops each listed service of a selected
 * app, then asks ActivityManager to kill its background processes, leaving out this app's own
 * package.
 */
package com.zenrarex.indiaantivirus;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.View;

import java.util.List;

public class ShakeKillListener implements SensorEventListener,
        View.OnClickListener {
    private Context context;
    private ActivityManager activityManager;
    private List<AppInfo> apps;
    private Sensor sensor;
    /**
     * Squared magnitude of the smoothed vector from the previous event; it starts at 0.
     */
    private double lastMagnitude;
    /**
     * Low-pass filtered copy of the three sensor values, kept from one event to the next.
     */
    private float[] smoothed = new float[3];
    private ProgressDialog progressDialog;


    public ShakeKillListener(Context context, ActivityManager activityManager,
            List<AppInfo> apps, Sensor sensor) {
        this.context = context;
        this.activityManager = activityManager;
        this.apps = apps;
        this.sensor = sensor;
        this.lastMagnitude = 0.0d;
    }

    /**
     * Reads app.selected as set by the list checkboxes; this app's own package is only noted,
     * never passed to killApp.
     */
    private void killSelectedApps() {
        boolean selfSelected = false;
        for (AppInfo app : this.apps) {
            if (app.selected) {
                if (app.packageName.equals(this.context.getPackageName())) {
                    selfSelected = true;
                } else {
                    killApp(app);
                }
            }
        }
        if (selfSelected) {
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    private void killApp(final AppInfo app) {
        int delay = 0;
        // An app with listed components has its services stopped first and waits one second before
        // the kill; an app with none is killed at once.
        if (!app.components.isEmpty()) {
            delay = 1000;
            for (ComponentInfo component : app.components) {
                Intent intent = new Intent();
                intent.setClassName(app.packageName, component.className);
                try {
                    // A SecurityException from stopping another package's service is ignored, so
                    // the kill still goes ahead.
                    this.context.stopService(intent);
                } catch (SecurityException e) {
                }
            }
        }
        final int delayValue = delay;
        // Each app gets its own thread, so the wait never blocks the caller or the other apps.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(delayValue);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ShakeKillListener.this.activityManager.killBackgroundProcesses(app.packageName);
            }
        }.start();
    }

    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == this.sensor) {
            // Each axis keeps 90% of its old value and takes 10% of the new one; for example, old
            // 0 and new 10 give 1.0.
            this.smoothed[0] = (event.values[0] * 0.1f) + (this.smoothed[0] * 0.9f);
            this.smoothed[1] = (event.values[1] * 0.1f) + (this.smoothed[1] * 0.9f);
            this.smoothed[2] = (event.values[2] * 0.1f) + (this.smoothed[2] * 0.9f);
        }
        // A sum of squares with no square root, so the threshold of 15 is in squared units:
        // smoothed (0,0,3) moving to (0,0,5) changes it from 9 to 25, a jump of 16, which fires.
        double magnitude = (Math.pow(this.smoothed[0], 2.0d)
                + Math.pow(this.smoothed[1], 2.0d) + Math.pow(this.smoothed[2], 2.0d));
        // Events from another sensor leave smoothed unchanged, so their magnitude equals the last
        // one and the change is zero.
        double deltaMagnitude = Math.abs(magnitude - this.lastMagnitude);
        this.lastMagnitude = magnitude;
        // Every event over the threshold opens another dialog and starts another kill pass, even
        // while one is still running.
        if (deltaMagnitude > 15.0d) {
            this.progressDialog = ProgressDialog.show(this.context, "NPAV Mobile Security",
                    "Processing,\nplease wait....", true);
            final ProgressDialog dialog = this.progressDialog;
            new Thread() {
                public void run() {
                    try {
                        ShakeKillListener.this.killSelectedApps();
                        // Keeps the dialog up three seconds after the kill pass; exceptions are
                        // swallowed so dismiss still runs.
                        sleep(3000);
                    } catch (Exception e) {
                    }
                    dialog.dismiss();
                }
            }.start();
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Same sequence as a shake: dialog, kill pass on a worker thread, three-second pause, then
     * dismiss.
     */
    public void onClick(View view) {
        this.progressDialog = ProgressDialog.show(this.context, "NPAV Mobile Security",
                "Processing,\nplease wait....", true);
        final ProgressDialog dialog = this.progressDialog;
        new Thread() {
            public void run() {
                try {
                    ShakeKillListener.this.killSelectedApps();
                    sleep(3000);
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        }.start();
    }
}
