/*
 * Lets the user schedule one app to be stopped after a delay. Tapping a list item stores that app
 * and opens a 24-hour time picker starting at 0:00, and the chosen hours and minutes become the
 * delay. A worker thread sleeps for that long, then posts to the main looper. There the app's
 * listed services are stopped and its background processes are killed, one second later if it had
 * any services. Toasts report each step unless verbosity is 2.
 */
package com.zenrarex.indiaantivirus;

import android.app.ActivityManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.List;

public class TimedKillListener implements TimePickerDialog.OnTimeSetListener, AdapterView.OnItemClickListener {
    private Context context;
    private ActivityManager activityManager;
    /**
     * Never assigned in this class, so it stays 0 and showToast always shows its message.
     */
    private int verbosity;
    /**
     * Set by the last item click and read again when the delayed kill runs, so a click made before
     * the delay ends changes which app is stopped.
     */
    private AppInfo app;
    private int delayMs;
    private List<AppInfo> apps;

    public TimedKillListener(Context context, ActivityManager activityManager, List<AppInfo> apps) {
        this.context = context;
        this.activityManager = activityManager;
        this.apps = apps;
    }

    private void stopAndKillApp() {
        int delay = 0;
        if (!this.app.components.isEmpty()) {
            delay = 1000;
            for (ComponentInfo component : this.app.components) {
                Intent intent = new Intent();
                intent.setClassName(this.app.packageName, component.className);
                try {
                    this.context.stopService(intent);
                } catch (SecurityException e) {
                    showToast(this.app.label + "my toast");
                }
            }
        }
        showToast(this.app.label + "labbel33");
        final int delayValue = delay;
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(delayValue);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reads this.app when the thread runs, not when it was started.
                TimedKillListener.this.activityManager.killBackgroundProcesses(TimedKillListener.this.app.packageName);
            }
        }.start();
    }

    private void showToast(String message) {
        if (this.verbosity != 2) {
            Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void onTimeSet(TimePicker view, int hours, int minutes) {
        String message;
        if (hours == 0) {
            message = String.valueOf(minutes) + "minute";
        } else {
            message = String.valueOf(hours) + "day" + String.valueOf(minutes) + "minute";
        }
        // Converts the picked time to milliseconds: 1 hour 30 minutes gives (60 + 30) * 60000 =
        // 5,400,000; the largest pick, 23:59, gives 86,340,000, which fits in an int.
        this.delayMs = ((hours * 60) + minutes) * 60000;
        Toast.makeText(this.context, message + "item :" + this.app.label + "Item2", Toast.LENGTH_SHORT).show();
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(TimedKillListener.this.delayMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Posting to the main looper runs the toasts and service stops on the UI thread,
                // since a Toast needs a looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        TimedKillListener.this.stopAndKillApp();
                    }
                });
            }
        }.start();
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.app = this.apps.get(position);
        // is24HourView is true and the start time is 0:00, so hours range from 0 to 23.
        new TimePickerDialog(this.context, this, 0, 0, true).show();
    }
}
