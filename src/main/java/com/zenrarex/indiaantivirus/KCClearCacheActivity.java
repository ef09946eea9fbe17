/*
 * Lists installed apps with their cache sizes and lets the user open an app's settings or ask the
 * system to free cache storage. onCreate sets the static PackageManager and views, attaches
 * listeners and calls loadApps. loadApps resets the shared lists, shows a progress dialog, binds
 * an adapter and starts a background thread. That thread calls collectCacheSizes, which requests
 * each app's size through a hidden PackageManager method by reflection, with replies going to
 * per-app observers. resultsRunnable and refreshRunnable touch views, so they must run on the main
 * thread.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KCClearCacheActivity extends Activity  {
	static String TAG = "MainActivity";
	public ListView listView = null;
	/**
	 * Adapter data; loadApps replaces both lists and passes them to a new CacheAppAdapter.
	 */
	public List cachedApps = null;
	public List cacheSizes = null;
	public List appsWithCache = null;
	/**
	 * Set to this, so it is the activity itself and can host dialogs.
	 */
	public Context context = this;
	public TextView emptyText = null;
	public TextView sizeText = null;
	public Button clearButton = null;
	WebView webView = null;
	int packageCount = 0;
	/**
	 * Static and set in onCreate; getAppIcon and getAppLabel read it, so they must not be called
	 * before then.
	 */
	public static PackageManager packageManager = null;
	static String selectedName = "";
	/**
	 * Static, so shared by all instances; among these, loadApps resets only replyCount.
	 */
	static long cacheSize = 0;
	static int replyCount = 0;
	static double totalSize = 0.0;
	CacheAppAdapter adapter;
	Button refreshButton;
	ProgressDialog progressDialog = null;
	Thread backgroundThread = null;
	
	public CacheCleaner cacheTask;
	Thread worker = null;
	/**
	 * Set true inside the request loop of collectCacheSizes.
	 */
	public boolean scanning = false;
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper, and runnables posted to it run on the UI thread.
	 */
	Handler handler = new Handler(); 
	
	public static Drawable getAppIcon(String vPackage){
		Drawable toReturn = null;
		try {
			Drawable icon = packageManager.getApplicationIcon(vPackage);
			toReturn = icon;

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return toReturn;
	}

	public static String getAppLabel(String vPackage){
		String toReturn = null;
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(vPackage, 0);
			toReturn = packageManager.getApplicationLabel(applicationInfo).toString();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return toReturn;
	}
	
	/**
	 * Must run on the main thread because it shows a dialog and sets the adapter; the slow size
	 * requests go to backgroundThread. The adapter is bound before the thread starts, so the view
	 * is ready before any data can arrive.
	 */
	final void loadApps() {
        cachedApps = new ArrayList();
        cacheSizes = new ArrayList();
        replyCount = 0;
        emptyText.setVisibility(View.GONE);
        // Show the ProgressDialog on this thread
        progressDialog = ProgressDialog.show(context, null, getString(R.string.list_loads), true);
        adapter = new CacheAppAdapter(context, cachedApps, cacheSizes);
        listView.setAdapter(adapter);
        backgroundThread = new Thread(null, updateRunnable, "Background");
        backgroundThread.start();
    }

    /**
     * Shows the empty-list text and closes the loading dialog; progressDialog must be non-null
     * when this runs.
     */
    Runnable resultsRunnable = new Runnable() {
        public void run() {
        	
        	emptyText.setText(getString(R.string.list_empty));
        	emptyText.setVisibility(View.VISIBLE);
        	progressDialog.dismiss();
                   
        }
    };

    /**
     * Sizes arrive asynchronously. getPackageSizeInfo is hidden, so it is called by reflection,
     * and each result goes to a CacheStatsObserver for that app. packageCount is the total
     * number of packages, not how many have replied.
     */
    public void collectCacheSizes() {
    	List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
		Collections.sort(packages, new ApplicationInfo.DisplayNameComparator(packageManager));
		this.packageCount = packages.size();
    	
    	// Each package gets its own observer, and the method is looked up by name again on every
    	// pass. A reflection failure is logged and the loop moves on to the next package.
    	for( int i = 0 ; i < packages.size() ; i++ ) {
    		try {
    			scanning = true;
    			PackageManager pm = getPackageManager();
    			ApplicationInfo appInfo = packages.get(i);
    			Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
    			getPackageSizeInfo.invoke(pm, appInfo.packageName, new CacheStatsObserver(this,appInfo));
    			
    		} catch (SecurityException e) {
    			e.printStackTrace();
    			System.out.println("Clear Cache : In securityException");
    			continue;
    		} catch (NoSuchMethodException e) {
    			e.printStackTrace();
    			System.out.println("Clear Cache : In NoSuchMethodException");
    			continue;
    		} catch (IllegalArgumentException e) {
    			e.printStackTrace();
    			System.out.println("Clear Cache : In IllegalArgumentException");
    			continue;
    		} catch (IllegalAccessException e) {
    			e.printStackTrace();
    			System.out.println("Clear Cache : In IllegalAccessException");
    			continue;
    		} catch (InvocationTargetException e) {
    			e.printStackTrace();
    			System.out.println("Clear Cache : In InvocationTargetException");
    			continue;
    		}
    	}

    }
	
	
    /**
     * Runs collectCacheSizes on backgroundThread so the main thread stays free while the requests
     * are made.
     */
    private Runnable updateRunnable = new Runnable() {
        public void run() {
        	collectCacheSizes();
        }
    };

    

    /**
     * API 9 and later open the app details screen through a package: URI. Older releases call
     * InstalledAppDetails directly with a version-specific extra key. NEW_TASK allows context to
     * be a non-activity context. A failed launch is only logged.
     */
    public void openAppSettings(Context context, String appPackageName) {
		try {
			Intent intent = new Intent();
	        String pkg;
	        int apiLevel = Build.VERSION.SDK_INT;
	        // Example: on API 9 or higher the intent carries a package:<name> URI; on API 8 the
	        // extra key is pkg, and below that it is com.android.settings.ApplicationPkgName.
	        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
	        	intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	intent.setData(Uri.fromParts("package", appPackageName, null));
			} else {
				if(apiLevel == Build.VERSION_CODES.FROYO)
		        	pkg = "pkg";
	            else
		        	pkg = "com.android.settings.ApplicationPkgName";
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
				intent.putExtra(pkg, appPackageName);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}

		
	}
    
	/**
	 * Creates cacheTask on first use, then calls the hidden freeStorageAndNotify by reflection.
	 * Any lookup or invoke failure is logged and the method returns early without freeing
	 * anything.
	 */
	void freeStorage() {
		if(cacheTask == null)
			cacheTask = new CacheCleaner(this);
		
		PackageManager pm = getPackageManager();
		Method m = null;
		Class[] cArg = new Class[2];
		cArg[0] = long.class;
		cArg[1] = IPackageDataObserver.class;
		// Asks for more free space than any device holds, so the system clears as much cache as it
		// can; the null observer passed below means no completion callback.
		long desiredFreeStorage = Long.MAX_VALUE;
		try {
			m = pm.getClass().getMethod("freeStorageAndNotify", cArg);
	
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return;
		}
		try {
			m.setAccessible(true); // protected
			m.invoke(pm, desiredFreeStorage, null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView or the framework throws; the
		// spinner then shows in the title bar.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setProgressBarIndeterminateVisibility(true);
		setContentView(R.layout.kcactivity_main_cache);
		refreshButton = ((Button)findViewById(R.id.btnRefresh));
		listView = (ListView)findViewById(R.id.listView1);
		// Set before loadApps so the adapter and static helpers can use it.
		packageManager = this.getPackageManager();
		emptyText = (TextView) findViewById(R.id.textView1);
		clearButton = (Button)findViewById(R.id.btnClear);
		emptyText.setVisibility(View.GONE);
		
		// NPRegWizard is started on every creation, so it opens on top of this screen.
		Intent intent=new Intent(KCClearCacheActivity.this,NPRegWizard.class);
		startActivity(intent);
		
		refreshButton.setOnClickListener(new RefreshClickListener(this));
		clearButton.setOnClickListener(new ClearClickListener(this));
		listView.setOnItemClickListener(new CacheItemClickListener(this));
		loadApps();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
	/**
	 * Closes the dialog, redraws the list and names the last cleaned package. cacheTask and
	 * progressDialog must both be non-null when this runs.
	 */
	Runnable refreshRunnable = new Runnable() {


		public void run() {
			progressDialog.dismiss();
			adapter.notifyDataSetChanged();
			Toast.makeText(getApplicationContext(), "Cache Cleaned for " + cacheTask.CleaningPackage, Toast.LENGTH_LONG).show();
		}
	};
	
	

}
