package com.zenrarex.indiaantivirus;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class AppInfo.
 * 
 * One running application in the task manager list.
 */

public class AppInfo {

	/** The package name of the application. */
	public String packageName;

	/** The label of the application. */
	public String label;

	/** The icon of the application. */
	public Drawable icon;

	/** The memory used by the process, in KB. */
	public long size;

	/** The share of the total memory used by the process, in percent. */
	public int percent;

	/** The importance of the process (ActivityManager.RunningAppProcessInfo.importance). */
	public int state;

	/** Whether the application is selected for killing (kept in the "pref" file). */
	public boolean selected;

	/** The running services of the application, stopped before the kill. */
	public List<ComponentInfo> components = new ArrayList<ComponentInfo>();
}
