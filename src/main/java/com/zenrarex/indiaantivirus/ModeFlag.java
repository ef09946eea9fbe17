/*
 * Background thread that, every two seconds, lists running processes with their app label, icon,
 * memory use and services. On the UI thread it then replaces the shared app list, sets the header
 * and refreshes the adapter. The static mode decides whether system apps are included. The loop
 * ends when stopThread clears running and interrupts the sleep.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ModeFlag.
 * 
 * Loader thread of the task manager: lists the running applications into the shared list,
 * writes the header and refreshes the adapter until stopThread() is called.
 */

public class ModeFlag extends Thread {

	/** 0 hides the system applications, 1 shows them. */
	public static int mode = 0;

	private Activity activity;
	private ActivityManager activityManager;
	private TextView headerText;
	private List<AppInfo> apps;
	private AppListAdapter adapter;
	private SharedPreferences pref;
	/**
	 * volatile, so the change made by stopThread on another thread is seen by the loop.
	 */
	private volatile boolean running = true;

	public ModeFlag(Activity activity, ActivityManager activityManager, TextView headerText,
			List<AppInfo> apps, AppListAdapter adapter, SharedPreferences pref,
			SharedPreferences option, int listMode) {
		this.activity = activity;
		this.activityManager = activityManager;
		this.headerText = headerText;
		this.apps = apps;
		this.adapter = adapter;
		this.pref = pref;
	}

	public void stopThread() {
		running = false;
		interrupt();
	}

	private List<AppInfo> loadApps(long totalKb) {
		PackageManager pm = activity.getPackageManager();
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		// At most 100 running services are checked when matching services to apps.
		List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(100);
		int[] pids = new int[processes.size()];
		for (int i = 0; i < pids.length; i++) {
			pids[i] = processes.get(i).pid;
		}
		// memory[i] belongs to pids[i], which belongs to processes.get(i), so one index walks all
		// three.
		Debug.MemoryInfo[] memory = activityManager.getProcessMemoryInfo(pids);
		List<AppInfo> loaded = new ArrayList<AppInfo>();
		for (int i = 0; i < pids.length; i++) {
			ActivityManager.RunningAppProcessInfo process = processes.get(i);
			ApplicationInfo info;
			try {
				info = pm.getApplicationInfo(process.processName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				// A process whose name is not an installed package name is skipped.
				continue;
			}
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && mode != 1) {
				continue;
			}
			AppInfo app = new AppInfo();
			app.packageName = info.packageName;
			app.label = info.loadLabel(pm).toString();
			app.icon = info.loadIcon(pm);
			app.size = memory[i].getTotalPss();
			// size is PSS in KB. For example, 150000 KB of a 3000000 KB total gives 5, truncated
			// by integer division.
			app.percent = (int) (app.size * 100 / totalKb);
			app.state = process.importance;
			for (ActivityManager.RunningServiceInfo service : services) {
				if (service.service.getPackageName().equals(app.packageName)) {
					app.components.add(new ComponentInfo(service.service.getClassName()));
				}
			}
			loaded.add(app);
		}
		return loaded;
	}

	@Override
	public void run() {
		while (running) {
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);
			// The list is built off the UI thread. Only the posted runnable touches apps, the
			// adapter and the views.
			final List<AppInfo> loaded = loadApps(memoryInfo.totalMem / 1024);
			final String header = "Running Apps: " + loaded.size() + "\nAvailable Memory: "
					+ (memoryInfo.availMem / 1048576) + "MB / " + (memoryInfo.totalMem / 1048576) + "MB";
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Selection is read here, on the UI thread where the checkboxes write it.
					for (AppInfo app : loaded) {
						// An app counts as selected unless pref holds the string "false" for it,
						// so a package never seen before is selected.
						app.selected = !pref.getString(app.packageName, "").equals("false");
					}
					headerText.setText(header);
					apps.clear();
					apps.addAll(loaded);
					adapter.notifyDataSetChanged();
				}
			});
			try {
				sleep(2000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
