// Stand-in for the phone's per-process memory figures and background-process kills, which the task manager
// reads and asks for: a Robolectric shadow of ActivityManager that gives each process the PSS set in pss (KB,
// 0 when unset) and records every killBackgroundProcesses in killed. A test names it in @Config(shadows = ...).
package stubs;

import android.app.ActivityManager;
import android.os.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class MemoryActivityManager extends ShadowActivityManager {
	public static final Map<Integer, Integer> pss = new HashMap<Integer, Integer>();
	public static final List<String> killed = Collections.synchronizedList(new ArrayList<String>());

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] result = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			result[i] = new Debug.MemoryInfo();
			result[i].otherPss = pss.containsKey(pids[i]) ? pss.get(pids[i]) : 0;
		}
		return result;
	}

	@Override
	@Implementation
	protected void killBackgroundProcesses(String packageName) {
		killed.add(packageName);
		super.killBackgroundProcesses(packageName);
	}
}
