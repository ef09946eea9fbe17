/*
 * Lists user-installed apps and copies a chosen app's APK into an NPAVBackup folder on external
 * storage. onCreate must run first, because it sets the static PackageManager and the views that
 * the static helpers and listUserApps read. It then starts a load task and attaches the list and
 * button listeners. The static helpers turn a package name into a label, icon, size text or
 * backed-up flag, and isBackedUp checks the same path that backupApp writes to.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class KCAppBackupActivity extends Activity{
	

	List packages = null;
	ProgressDialog progressDialog;
	BackupWorker backupWorker;
	private Button actionButton = null;
	ProgressDialog loadingDialog = null;
	/**
	 * Static, so one list, flag, selection and context are shared by all instances; each onCreate
	 * replaces the list with an empty one.
	 */
	static ArrayList backupApps;
	static boolean busy=false;
	static String selectedPackage="";
	static Context appContext;
	
	/**
	 * Returns the APK size in 1024-based units. It returns "0" when File.length reports zero,
	 * which it does for a missing file, and "" for an unknown package. Example: 2,621,440 bytes
	 * gives a log base 1024 of about 2.13, so digitGroups is 2 and the result is 2.5 MB; 500 bytes
	 * gives group 0 and 500 B.
	 */
	public static String getAppSize(String vPackage){
		String toReturn = "";
		try {
			
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(vPackage, 0);
			File file = new File(applicationInfo.publicSourceDir);
			long length = file.length();
			if(length<=0){
				toReturn = "0";
				
			}else{
				final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
				int digitGroups = (int) (Math.log10(length)/Math.log10(1024));
				if(digitGroups<0)
					toReturn = "0";
				else
					toReturn = new DecimalFormat("#,##0.#").format(length/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
			}
			
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return toReturn;
	}

	/**
	 * Returns null for a package that is not installed, and getAppLabel follows the same rule.
	 */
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
	
	
	public static boolean isBackedUp(String vPackage){
		boolean toReturn = false;
		
		try {
			File f = new File(Environment.getExternalStorageDirectory().toString() + "/NPAVBackup/" + vPackage + ".apk");
			if(f.exists())
				toReturn = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return toReturn;
	}

	/**
	 * Set in onCreate; every static helper above dereferences it, so none may run before then.
	 */
	private static PackageManager packageManager = null;
	static ListView appListView = null;
	static CheckBox selectAllCheckBox;
	static Button backupButton = null;
	
	/**
	 * Returns the names of installed packages that lack the system flag, in the order
	 * getInstalledPackages gives them. It also switches appListView to multiple choice, so
	 * onCreate must already have set that view.
	 */
	public List listUserApps() {
	    List<String> app = new ArrayList<String>();
	    
	    PackageManager p = getPackageManager();
	    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> pkgAppsList = p.queryIntentActivities(mainIntent, 0);
		Collections.sort(pkgAppsList, new ResolveInfo.DisplayNameComparator(p));

	    List<PackageInfo> packs = p.getInstalledPackages(0); 
	    for (Iterator<PackageInfo> it=packs.iterator(); it.hasNext();) {
	        PackageInfo pi = it.next();
	        
	        // FLAG_SYSTEM is bit 0, so the masked value is 1 exactly for system packages, which
	        // are skipped.
	        if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
	            continue;
	        }
	        
	        try {
	            app.add(pi.packageName);
	        } 
	        catch (Exception e) { } 
	    }
	    appListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
	    return app;
	}
	
	/**
	 * Copies the APK at publicSourceDir byte for byte to NPAVBackup/<package>.apk, creating the
	 * folder if needed. FileOutputStream truncates any earlier copy, so a repeat backup replaces
	 * it. Errors are only printed, so callers cannot tell success from failure.
	 */
	public void backupApp(String packageName)
    {
        try
        {
        	PackageManager pckManager = getApplicationContext().getPackageManager();
    	    android.content.pm.ApplicationInfo applicationInformation = pckManager.getApplicationInfo(packageName, 0);
    		String inputPathToSourceFile = applicationInformation.publicSourceDir;
            File file = new File(inputPathToSourceFile);
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/NPAVBackup");
            dir.mkdirs();

            File newFile = new File(dir.getPath()+ "/"+ packageName+ ".apk");

            newFile.createNewFile();
            try (InputStream in = new FileInputStream(file);
                    OutputStream out = new FileOutputStream(newFile))
            {
                // Copies in 1 KB chunks until read returns -1 at end of file; try-with-resources
                // closes both streams even if a write throws.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0)
                {
                    out.write(buf, 0, len);
                }
            }
          System.out.println("File copied.");
        }
        catch(FileNotFoundException ex)
        {
            System.out.println(ex.getMessage() + " in the specified directory.");
            
        } 
        catch(IOException e)
        {
        	
            System.out.println(e.getMessage());      

        } catch (NameNotFoundException e) {
			e.printStackTrace();
		}
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// NPRegWizard is started every time this activity is created, so it opens on top of the
		// backup screen built below.
		Intent intent=new Intent(KCAppBackupActivity.this,NPRegWizard.class);
		startActivity(intent);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kcactivity_main);
		
		backupApps = new ArrayList();
		appListView = (ListView) findViewById(R.id.listView1);
		packageManager = getApplicationContext().getPackageManager();
		selectAllCheckBox = ((CheckBox)findViewById(R.id.checkBox1));
		appContext = KCAppBackupActivity.this;
		
		actionButton =(Button) findViewById(R.id.button1);
		backupButton = (Button) findViewById(R.id.button2);
		actionButton.setOnClickListener(new BackupButtonClickListener(this));
		
		
		appListView.setOnItemClickListener(new BackupItemClickListener(this));
		BackupLoadTask backupLoadTask = new BackupLoadTask(this);
    	backupLoadTask.execute();
    	
    	backupButton.setOnClickListener(new BackupAllClickListener(this));
		
	}

	

	

	@Override
	protected void onPause() {
		super.onPause();
		// Closes a dialog still showing when the activity leaves the foreground; the null then
		// marks that none is showing.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}
}
