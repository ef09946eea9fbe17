/*
 * Runs a malware scan screen around a native library. On creation it copies bundled signature
 * resources into app storage if they are absent and asks the library to load its database. It then
 * starts a ScanTask, either at once for a single-package or scheduled request or after the user
 * picks a mode. The task walks installed apps and/or the storage tree, hands each .dex or .so file
 * or archive entry to the native Scan, and appends hits to RptScan.dat and virusList. Fields such
 * as filesScanned, currentPath and abortScan are shared between the worker, the progress views and
 * the buttons.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Back is ignored, so the screen is left through the exit button, the options dialog's Cancel, or
 * the close button of the report dialog.
 */
public class NPFastScan extends Activity{	
	
    /**
     * onCreate compares the returned text with "Done", ignoring case; any other text marks the
     * database as not ready.
     */
    private native String InitDatabase(int mode);
	/**
	 * Every caller passes mode 1. The returned text is tested for error markers; any other result
	 * is counted as a detection and recorded as its name.
	 */
	private native String Scan(String pScanFile, int mode);
	static int resetCounter;
	static int initState;
	ProgressBar progressBar;
	Button startButton,abortButton,exitButton;
	ImageView scanRunImage;
	Animation runAnimation;
	/**
	 * abortScan is 0 while a scan may run and 1 once the user confirms abort. The loops in
	 * scanDirectory, unzipAndScan and scanInstalledApps check it between items.
	 */
	int filesScanned,virusFound,virusCleaned,abortScan;
	TextView pathText, countText, virusCountText;
	Dialog reportDialog;
	/**
	 * reportText is a scratch buffer rebuilt for each report line, shaped as label#path#result,
	 * before writeReport appends it.
	 */
	String reportText = null;
	String packageName = null;
	String scanResult;
	/**
	 * scanMode 0 scans installed apps, 1 scans the SD card and 2 does both. dbReady is 1 only when
	 * InitDatabase returned "Done".
	 */
	int scanMode,maxProgress,dbReady;
	String  reportTitle;
	/**
	 * The position of each option in this array is the scanMode value that the options dialog
	 * assigns.
	 */
	String[] scanOptions = {"Memory Scan", "SD Card Scan","Full Scan"};
	String currentPath="";
	String currentEntry="";
	/**
	 * virusList grows by one label$path$result_NPAV_ record per detection and is handed to
	 * MainActivity.buffer for the report view.
	 */
	String virusList = "";
	
	static {
        // Loading in a static block makes the native InitDatabase and Scan available before any
        // instance calls them.
        System.loadLibrary("scanwrap");
    }
	/**
	 * Every line of npsigdb.dat longer than two characters is parsed as a decimal number, and the
	 * last one wins; 5000 is then added. Example: a file holding "32000" gives a maximum of 37000,
	 * and a missing file gives 20000 + 5000 = 25000.
	 */
	private void initProgressMax(String mode)
	{
		int max = 20000;
			try {
				String line;
				BufferedReader myReader = new BufferedReader(new InputStreamReader(this.openFileInput("npsigdb.dat")));
				while ((line = myReader.readLine()) != null) 
				{
					if (line.length() > 2)
						max = Integer.parseInt(line,10);
				}
			}
			catch( Exception ex )
			{
				// A missing file or a line that is not numeric stops the reading, but the value
				// parsed so far is kept.
				ex.printStackTrace();
			}
		max += 5000;
		maxProgress = max;
		progressBar.setMax(max);
	}

	/**
	 * Copies a raw resource to outFile in 4096-byte chunks. Example: a 10000-byte resource is
	 * written as 4096, 4096 and then 1808 bytes.
	 */
	public static void copyRawResource(String outFile, Context context, Integer id) throws IOException {
	    OutputStream myOutput = new FileOutputStream(outFile);
		Resources res = context.getResources();
		byte[] buff = new byte[4096];
		int len;
		InputStream fstream = res.openRawResource(id);
	    //transfer bytes from the inputfile to the outputfile
	    while ((len = fstream.read(buff)) > 0)
	    {
	    	// A full read writes the whole buffer. A short read is copied into an array of exactly
	    	// len bytes so that stale bytes from the previous chunk are not written.
	    	if (buff.length == len) 
	    		myOutput.write(buff);
	    	else {
	    		byte tmp[] = new byte[len];
	    		System.arraycopy(buff,0,tmp, 0, len);
	    		myOutput.write(tmp);
	    	}
	    }
	    fstream.close();
		//Close the streams
		myOutput.flush();
		myOutput.close();
	}

	/**
	 * The resource is looked up by its full name in the form "package:raw/name" and is copied only
	 * when outFile does not exist yet, so files already extracted are never overwritten.
	 */
	public void extractResource(String id, String outFile, String inFile)
	{
		File fh;
		fh = new File(outFile);
		if (!fh.exists())
		{
			int ref = getResources().getIdentifier(id, null, null);
			try {
				copyRawResource(outFile, this.getApplicationContext(), ref);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    @Override
    public void onBackPressed() {
        //Do nothing
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		resetCounter =0;
		int i;
		
		// The presence of s0.dat is taken to mean that all the signature files were already
		// extracted.
		File fh = new File("/data/data/com.zenrarex.indiaantivirus/files/s0.dat");
		if (!fh.exists())
		{
			// i runs through 0, 4, 8 and 12, and %x formats it in hex. Example: i = 12 produces
			// nc.dat and sc.dat from raw resources nc and sc.
			for (i=0; i<0x10; i += 4)
			{
				String dstFile = String.format("/data/data/com.zenrarex.indiaantivirus/files/n%x.dat",i);
				String rawref = String.format("com.zenrarex.indiaantivirus:raw/n%x",i);
				String inFile = String.format("n%x.dat",i);
				extractResource(rawref, dstFile,inFile);
				dstFile = String.format("/data/data/com.zenrarex.indiaantivirus/files/s%x.dat",i);
				rawref = String.format("com.zenrarex.indiaantivirus:raw/s%x",i);
				inFile = String.format("s%x.dat",i);
				extractResource(rawref, dstFile,inFile);
			}
			String dstFile = "/data/data/com.zenrarex.indiaantivirus/files/npsigbgx.dat";
			String rawref = "com.zenrarex.indiaantivirus:raw/npsigbgx";
			String inFile = "npsigbgx.dat";
			extractResource(rawref, dstFile,inFile);
		}
		// The wizard activity is started on every creation, before the database is loaded.
		Intent wizardIntent = new Intent(this, NPRegWizard.class);
		startActivity(wizardIntent);
		dbReady = 1;
    	// On failure, finish() only schedules the close, so the rest of onCreate still sets up the
    	// layout. dbReady 0 then makes the Start button and the scheduled branch finish at once.
    	if (InitDatabase(0).compareToIgnoreCase("Done") != 0)
    	{
    		Toast.makeText(getBaseContext(), "Loading Database.", Toast.LENGTH_LONG).show();
    		dbReady = 0;
    		finish();
    	}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);
		scanRunImage = (ImageView) findViewById(R.id.img_scan_run_left);
		runAnimation = AnimationUtils.loadAnimation(this, R.anim.npltor);
		startButton = (Button)findViewById(R.id.startprogress);
		abortButton = (Button)findViewById(R.id.abortprogress);
		exitButton = (Button)findViewById(R.id.exitprogress);
		progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);
		// The progress maximum has to be set before any ScanTask publishes progress against it.
		initProgressMax("Check");
		//Hide stop button
		abortButton.setVisibility(View.INVISIBLE);
		startButton.setVisibility(View.VISIBLE);
		exitButton.setClickable(true);
		abortScan = 0;
		countText = (TextView) findViewById(R.id.TextCnt);
		pathText = (TextView) findViewById(R.id.TextPath);
		virusCountText = (TextView) findViewById(R.id.TextVirCnt);
		reportTitle = "Full Scan Report";
		// scanRequest picks the launch mode. "package:" scans one package at once, and
		// "StartScheduleYP:" runs a full scan at once. Anything else shows the options dialog, but
		// only when updatedb.dat exists.
		if (MainActivity.scanRequest.contains("package:"))
		{
			// This branch neither checks dbReady nor shows the options dialog. runScan reads the
			// package name from scanRequest.
			abortScan = 0;
			virusFound = 0;
			startButton.setVisibility(View.INVISIBLE);
			abortButton.setVisibility(View.VISIBLE);
			exitButton.setClickable(false);
			abortButton.setClickable(true);
			new ScanTask().execute();
			scanRunImage.startAnimation(runAnimation);
		}
		else if (MainActivity.scanRequest.contains("StartScheduleYP:"))
		{
			scanMode = 2;
			if (dbReady == 0) { this.finish(); return; }
			filesScanned = 0;
			virusFound = 0;
			abortScan = 0;
			// RptScan.dat is deleted because writeReport only appends, so each scan starts an
			// empty report. Classes.bex is the temporary copy of the entry being scanned.
			String filetodelete="/data/data/" + this.getApplicationContext().getPackageName() + "/files/"+"RptScan.dat";
			File file = new File(filetodelete);
			file.delete();
			filetodelete="/data/data/" + this.getApplicationContext().getPackageName() + "/files/"+"Classes.bex";
			file = new File(filetodelete);
			file.delete();
			startButton.setVisibility(View.INVISIBLE);
			abortButton.setVisibility(View.VISIBLE);
			exitButton.setClickable(false);
			new ScanTask().execute();
			scanRunImage.startAnimation(runAnimation);
		}
		else
		{
			// Without updatedb.dat no dialog appears, and the screen waits for Start with scanMode
			// still at its default of 0.
			fh = new File("/data/data/com.zenrarex.indiaantivirus/files/updatedb.dat");
			if (fh.exists())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Scan Options");
				// Each tap stores its choice in scanMode at once. Item 0 is checked first, which
				// matches the field's default of 0.
				builder.setSingleChoiceItems(scanOptions, 0, new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog,int item) {
					if(item==0){
						scanMode = 0;
					}else if(item==1){
						scanMode = 1;
					}else if(item==2){
						scanMode = 2;
					}
				 }
				});
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
					//Start the scan
					filesScanned = 0;
					virusFound = 0;
					abortScan = 0;
					String filetodelete="/data/data/" + NPFastScan.this.getApplicationContext().getPackageName() + "/files/"+"RptScan.dat";
					File file = new File(filetodelete);
					file.delete();
					filetodelete="/data/data/" + NPFastScan.this.getApplicationContext().getPackageName() + "/files/"+"Classes.bex";
					file = new File(filetodelete);
					file.delete();
					dialog.dismiss();
					startButton.setVisibility(View.INVISIBLE);
					abortButton.setVisibility(View.VISIBLE);
					exitButton.setClickable(false);
					new ScanTask().execute();
					scanRunImage.startAnimation(runAnimation);
				 }
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
					 NPFastScan.this.finish();
				 }
				});
				// Because the dialog cannot be cancelled, it closes only through Ok, which starts
				// the scan, or Cancel, which finishes the activity.
				builder.setCancelable(false);
				builder.show();
			}
		}
		((Button)findViewById(R.id.exitprogress)).setOnClickListener(
				new View.OnClickListener(){
					// Sets RESULT_OK before finishing, so the caller sees a normal result even
					// when no scan ran.
					public void onClick(View v) {
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						abortScan = 0;
						finish();
					}
				});
		
		startButton.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v) {
						// Start reuses whatever scanMode was last chosen, and 0 if none was
						// chosen.
						if (dbReady == 0) { NPFastScan.this.finish(); return; }
						filesScanned = 0;
						virusFound = 0;
						abortScan = 0;
						String filetodelete="/data/data/" + NPFastScan.this.getApplicationContext().getPackageName() + "/files/"+"RptScan.dat";
						File file = new File(filetodelete);
						file.delete();
						filetodelete="/data/data/" + NPFastScan.this.getApplicationContext().getPackageName() + "/files/"+"Classes.bex";
						file = new File(filetodelete);
						file.delete();
						startButton.setVisibility(View.INVISIBLE);
						abortButton.setVisibility(View.VISIBLE);
						exitButton.setClickable(false);
						new ScanTask().execute();
						scanRunImage.startAnimation(runAnimation);
					}
				});
		
		//Abort Button Click
		abortButton.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v) {
						String confirmMsg="Do you want to Abort Scanning?";
						String separator=System.getProperty("line.separator");
						confirmMsg=confirmMsg+separator;
						confirmMsg=confirmMsg+separator;
						AlertDialog.Builder builder = new AlertDialog.Builder(NPFastScan.this);
						// The positive button is labelled "No" and keeps the scan running. "Yes"
						// deletes the temporary copy and sets abortScan to 1. The loops stop at
						// their next check, and onPostExecute still shows the report with the
						// counts reached so far.
						builder.setMessage(confirmMsg)
						       .setCancelable(false)
						       .setPositiveButton("No", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	   abortScan=0;
						           }
						       })
						       .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
											String filetodelete="/data/data/" + NPFastScan.this.getApplicationContext().getPackageName() + "/files/"+"Classes.bex";
											File file = new File(filetodelete);
											file.delete();
											abortScan=1;
								    	}
						       });
						AlertDialog alert = builder.create();		
						alert.show();
					}
			});
		}
	/**
	 * doInBackground, onProgressUpdate and onPostExecute delegate to runScan, onScanProgress and
	 * onScanFinished. The published integer itself is not read: updateProgressView takes its
	 * values from the shared fields.
	 */
	public class ScanTask extends AsyncTask<Void, Integer, Void> {
		int started = 0;

		@Override
		protected void onPreExecute() {
			 started = 0;
		}

		//run the scan in background
		@Override
		protected Void doInBackground(Void... params) {
			return runScan(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onScanFinished(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		    onScanProgress(values);
		}

		/**
		 * Writes the report header, runs the scan chosen by scanRequest or scanMode, then fills
		 * the bar and writes a closing line. Counters are reset here, except filesScanned, which
		 * the callers reset.
		 */
		protected Void runScan(Void... params) {
			String timeStamp="00";
			String scanTime;
			long millis;

			millis = (System.currentTimeMillis());		
			virusCleaned=0;
			virusFound=0;//Reset virus counters
			// Each part gets a leading "0" and then keeps its last two characters. The hour is
			// total hours since the epoch, not the hour of the day. Example: millis 3,725,000
			// gives 3725 s, which is hour 1, minute 62 % 60 = 2 and second 5, so the result is
			// "01:02:05".
			timeStamp="0"+((int)(((millis)/1000)/3600));
			timeStamp=timeStamp.substring(timeStamp.length()-2);
			scanTime=timeStamp;
			timeStamp="0"+(int)((((millis)/1000)/60)%60);
			timeStamp=timeStamp.substring(timeStamp.length()-2);
			scanTime+=":"+timeStamp;
			timeStamp="0"+(int)(((millis)/1000)%60);
			timeStamp=timeStamp.substring(timeStamp.length()-2);
			scanTime+=":"+timeStamp;
			reportText = "Full Scan Report";
			reportText+=System.getProperty("line.separator");
			writeReport(reportText, getApplicationContext());
			// The second header line holds the local date and time. The same moment is stored as
			// text under ScnTime in the Scan_Time preferences.
			reportText = "Scan Time  : "+DateFormat.format("dd-MM-yyyy hh:mm:ss", new java.util.Date())  ;
			String date = new Date().toLocaleString();
			SharedPreferences sp = getBaseContext().getSharedPreferences("Scan_Time", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("ScnTime", date);
			editor.commit();
			reportText+=System.getProperty("line.separator");
			writeReport(reportText, getApplicationContext());
			//Check the current package scan
			if (MainActivity.scanRequest.contains("package:"))
			{
				int i;
				try {
					// The package name is everything after the first colon. Example:
					// "package:com.example.app" yields "com.example.app".
					i = MainActivity.scanRequest.indexOf(":");
					packageName=null;
					if (i != -1)
						packageName = MainActivity.scanRequest.substring(i+1);
					 CharSequence applicationName = null;
					 final PackageManager pm = getPackageManager();
					 ApplicationInfo ai;
					try {
						ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
						applicationName =  pm.getApplicationLabel(ai);
					} catch (PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
					}
					String nextEntry = "";
					String tempString = Environment.getExternalStorageDirectory()+"/unzipped/";
					// If the package is not installed this throws NameNotFoundException. The catch
					// below then skips the scan, and the request is still cleared.
					ApplicationInfo appInfo = NPFastScan.this.getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
			            reportText = "";
			            currentEntry = "";
			            reportText=applicationName.toString();
			            currentEntry = reportText;
			            reportText+="#";
						currentEntry += "$";
			            currentEntry += packageName; 
			            reportText+=packageName;
			            nextEntry = packageName;
			            reportText += "#";
						currentPath = appInfo.publicSourceDir;
						// The package name is passed as the report label for any hits inside the
						// APK.
						unzipAndScan(currentPath,nextEntry,0);
			            // Counts the APK itself on top of the entries that unzipAndScan counted.
			            filesScanned++;
				        this.publishProgress(filesScanned);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// "#" contains neither trigger text, so a later Start goes through the normal
				// scanMode path.
				MainActivity.scanRequest = "#";
			}
			else
			{
				if(MainActivity.scanRequest.contains("StartScheduleYP:"))
				{
					// Clearing the request means a later scan from this screen follows scanMode
					// instead of repeating the scheduled run.
					MainActivity.scanRequest = "";
					scanMode = 2;
					scanInstalledApps();
					File fPath = new File("/mnt/sdcard");
					scanDirectory(fPath);
				}
				else
				{
					if (scanMode == 0){
						scanInstalledApps();					
					}
					else if (scanMode == 1){
						File fPath = new File("/mnt/sdcard");
						scanDirectory(fPath);						
					}
					else if (scanMode == 2) 
					{
						scanInstalledApps();
						File fPath = new File("/mnt/sdcard/");
						scanDirectory(fPath);
					}
				}
			}
			// The bar is set to full whatever the file count reached.
			progressBar.setProgress(maxProgress);
			currentPath = "Scanning Finished.";
			reportText = currentPath;
			reportText+=System.getProperty("line.separator");
			writeReport(reportText, getApplicationContext());
			this.publishProgress(filesScanned);		
            return null;
		}

		/**
		 * Runs on the UI thread through onProgressUpdate and shows the latest values of the shared
		 * fields.
		 */
		public void updateProgressView() {
			progressBar.setProgress(filesScanned);
			countText.setText("Files Scanned : "+filesScanned);
			pathText.setText(currentPath);
			virusCountText.setText("Virus Found : "+virusFound);
		}

		/**
		 * Walks the tree depth-first. A path containing .apk or .APK is counted and unzipped.
		 * Other paths containing .so or .dex, in the letter cases listed, are counted and scanned
		 * directly. Any other file is neither counted nor scanned, but every child is recursed
		 * into.
		 */
		protected void scanDirectory(File fPath) {
	        File[] files = null;
	        //Check If Stop Button press
	        if(abortScan==1){
	        	return;
	        }        
	        if (fPath != null && fPath.isDirectory()) {
	                files = fPath.listFiles();
	        }
	        else{
	                return;
	        }
	        if (files == null)
	                return;
	        int totalFiles = files.length;
	        // abortScan is checked before each child, so an abort stops the walk after the current
	        // item.
	        for (int i = 0; i < totalFiles && abortScan != 1; i++) {
	        	if (files[i] == null) continue;
	            currentPath = files[i].getPath();
	            publishProgress(filesScanned);
	            // The match is by substring anywhere in the path, directory names included, not by
	            // extension.
	            if (!(currentPath.contains(".apk") || (currentPath.contains(".APK"))))
            	{
	            	if (currentPath.contains(".so") || (currentPath.contains(".dex")||(currentPath.contains(".SO")) || (currentPath.contains(".DEX"))))
	            	{
						filesScanned++;
			            reportText = "";
			            currentEntry = "";
			            reportText+="Virus_On_Memory_Card";
			            currentEntry = "Virus_On_Memory_Card";
			            reportText += "#";
			            reportText += currentPath;
						currentEntry += "$";
						currentEntry += currentPath; 
						scanResult = Scan(currentPath,1);
						// A result holding any of these error texts or the marker KIRAN counts as
						// no detection. Anything else is counted and reported.
						if (scanResult.contains("KIRAN")||(scanResult.contains("File error")) || (scanResult.contains("error")) || (scanResult.contains("Error")) || (scanResult.contains("Reading Error"))){
						}
						else{
							reportText += "#";
							currentEntry += "$";
							currentEntry += scanResult;
							currentEntry += "_NPAV_";
							virusList += currentEntry;
							reportText += scanResult;
							String separator=System.getProperty("line.separator");
							reportText+=separator;
							writeReport(reportText, getApplicationContext());
							virusFound++;
						}
				    }
            	}
            	else
	            {
	            	filesScanned++;
		            reportText = "";
		            currentEntry = "";
		            reportText+="Virus_On_Memory_Card";
		            currentEntry = reportText;
		            reportText += "#";
		            reportText += currentPath;
					currentEntry += "$";
					currentEntry += currentPath; 
					String tempString = Environment.getExternalStorageDirectory()+"/unzipped/";
					// fromMemoryCard 1 makes unzipAndScan label any hits Virus_On_Memory_Card
					// instead of using the passed temp path.
					unzipAndScan(currentPath,tempString,1);
	            }
	            // Calling this on a plain file returns at once, because only directories are
	            // listed.
	            scanDirectory(files[i]);
	        }
		}
		/**
		 * Appends str to RptScan.dat in private storage. Any text containing "Error" or "error" is
		 * dropped, and write failures are only printed.
		 */
		void writeReport (String str, Context context) {
		    try {
		    	if (!(str.contains("Error") || str.contains("error") )){
			    BufferedWriter out = new BufferedWriter(new OutputStreamWriter(context.openFileOutput("RptScan.dat", Context.MODE_APPEND)));
			    out.write(str);
			    out.close();
		    	}
		    }
		    catch (Exception e) {
		        e.printStackTrace();
		    }
		}      
        /**
         * Every archive entry raises filesScanned, directories included. Only entries whose name
         * ends in ".dex" or ".so" are copied out and passed to the native scanner. When fromMemoryCard is 1
         * the report label is "Virus_On_Memory_Card"; any other value uses nextEntry.
         */
        public void unzipAndScan(String zipFile, String nextEntry, int fromMemoryCard) 
        { 
        	// This is the directory where openFileOutput creates Classes.bex, so location +
        	// "/Classes.bex" names the same file that the native scanner reads.
        	String location = NPFastScan.this.getApplicationContext().getFilesDir().getAbsolutePath();
    	    try  { 
        		FileInputStream fin = new FileInputStream(zipFile); 
        		ZipInputStream zin = new ZipInputStream(fin); 
        		ZipEntry ze = null;
        		String scanFile = "";
        		// An archive that reports no available bytes returns before any entry is read.
        		if (fin.available() == 0) return;
        		while ((ze = zin.getNextEntry()) != null && abortScan != 1) { 
        			filesScanned++;
        			if(ze.isDirectory()) {
        			} 
        			else {
   						currentPath = zipFile + "/" + ze.getName();
        			        publishProgress(filesScanned);
        		        if(ze.getName().endsWith(".dex"))
        		        {
		        	        	final int BUFFER = 2048; 
		        	            byte b[] = new byte[BUFFER];
		        	            currentPath = zipFile + "/" + ze.getName();
		        		        	// MODE_PRIVATE truncates Classes.bex, so each entry replaces
		        		        	// the previous copy and only one temporary file exists at a
		        		        	// time.
		        		        	FileOutputStream fout = NPFastScan.this.openFileOutput("Classes.bex", Context.MODE_PRIVATE); 
		        			        int c;
		        			        while ((c = zin.read(b, 0, BUFFER)) != -1) 
		        			        {
		                                fout.write(b, 0, c); 
		        			            // An abort during the copy stops it, and the partial copy
		        			            // is still passed to Scan.
		        			            if(abortScan==1){
		        			            	break;
		        			            }
		        			        }
		        			        fout.close(); 
		        			        scanFile=location+"/"+"Classes.bex";
		        					reportText = "";
		        					if (fromMemoryCard == 1) reportText ="Virus_On_Memory_Card"; 
		        					else
		        					reportText = nextEntry;
		        					currentEntry = reportText;
		        					currentEntry += "$";
		        		            reportText += "#";
		        		            reportText += currentPath;
		        		            currentEntry += currentPath;
		        					currentEntry += "$";
		        		            scanResult = "#";
		        		            try
		        		            {
		        		            	Log.i("KRSOFT",scanFile);
			        					// An exception thrown by Scan is caught here, and the
			        					// check below then runs on the "#" set above.
			        					scanResult = Scan(scanFile,1);
			        					Log.i("KRSOFT","Done KR");
		        		            }
		        					catch(Exception e)
		        		            {
		        		            	Log.i("KRSOFT","Exception Found");
		       							reportText ="Virus_On_Memory_Card"; 
		        		            }
		        					if (scanResult.contains("KIRAN")||(scanResult.contains("File error")) || (scanResult.contains("error")) || (scanResult.contains("Error")) || (scanResult.contains("Reading Error"))){
		        					}
		        					else{
		        						reportText += "#";
		        						reportText += scanResult;
		        						currentEntry += scanResult;
		        						currentEntry += "_NPAV_";
		        						virusList += currentEntry;
			        					String separator=System.getProperty("line.separator");
		        						reportText+=separator;
		        						writeReport(reportText, getApplicationContext());
		        						virusFound++;
		        					}
		        					Log.i("MD5 :",scanResult);
		        		}				            
		               	// .so entries are handled like .dex entries, except that the copy loop
		               	// does not check abortScan and Scan is not wrapped in a try block.
		               	if(ze.getName().endsWith(".so"))
		        		{
		        	        	final int BUFFER = 2048; 
		        	            byte b[] = new byte[BUFFER];
		        			    currentPath = zipFile + "/" + ze.getName();
		        				Log.i("File:",currentPath);
		        		        	FileOutputStream fout = NPFastScan.this.openFileOutput("Classes.bex", Context.MODE_PRIVATE); 
		        			        int c;
		        			        while ((c = zin.read(b, 0, BUFFER)) != -1) { 
		        			            fout.write(b, 0, c); 
		        			        }
		        			        fout.close(); 
		        			        scanFile=location+"/"+"Classes.bex";
		        					reportText = "";
		        					if (fromMemoryCard == 1) reportText ="Virus_On_Memory_Card"; 
		        					else
		        					reportText = nextEntry;
		        					currentEntry = reportText;
		        					currentEntry += "$";
		        		            reportText += "#";
		        		            reportText += currentPath;
		        		            currentEntry += currentPath;
		        		            scanResult = Scan(scanFile,1);
		        					if (scanResult.contains("KIRAN")||(scanResult.contains("File error")) || (scanResult.contains("error")) || (scanResult.contains("Error")) || (scanResult.contains("Reading Error"))){
		        					}
		        					else{
		        						reportText += "#";
		        						reportText += scanResult;
		        						currentEntry += "$";
		        						currentEntry += scanResult;
		        						currentEntry += "_NPAV_";
		        						virusList += currentEntry;
			        					String separator=System.getProperty("line.separator");
		        						reportText+=separator;
		        						writeReport(reportText, getApplicationContext());
		        						virusFound++;
		        					}
		        		}				            
        		}
        	}
        		// The stream is closed only on the normal path. An exception jumps straight to the
        		// catch.
        		zin.close(); 
        	} 
        	catch(Exception e) { 
        		// Any I/O or zip failure ends this archive. Counts and report lines made so far
        		// remain.
        		Log.e("Decompress", "unzip", e); 
        	} 
        }

        
		/** Shows the result of the scan */
		protected void onScanFinished(Void result) {
			 scanRunImage.setVisibility(View.INVISIBLE);
			 scanRunImage.setVisibility(View.GONE);
			 abortButton.setVisibility(View.INVISIBLE);
			 startButton.setVisibility(View.VISIBLE);
			 exitButton.setClickable(true);
			 abortScan=0;
			 reportDialog = new Dialog (NPFastScan.this);
             reportDialog.setContentView(R.layout.npmsgdlg);
             reportDialog.setTitle("Example Antivirus");
             TextView fScanned = (TextView)reportDialog.findViewById(R.id.TxtFilesScanned);
             TextView virFound = (TextView)reportDialog.findViewById(R.id.TxtVirusFound);
             TextView virClean = (TextView)reportDialog.findViewById(R.id.TxtVirusCleaned);
             fScanned.setText("Files Scanned : "+filesScanned);
             String tempStr="Virus Found   : "+virusFound;
             // The count is stored with two digits under VirCnt. Example: 3 is stored as "03" and
             // 12 as "12".
             String virusFoundString=String.format("%02d", virusFound);
             SharedPreferences sp = getBaseContext().getSharedPreferences("Scan_Time", Context.MODE_PRIVATE);
             SharedPreferences.Editor editor = sp.edit();
             editor.putString("VirCnt", virusFoundString);
             editor.commit();			 
             virFound.setText(tempStr);
             virClean.setText("Virus Cleaned : "+virusCleaned);
             reportDialog.setCancelable(false);
             // A failure to show the dialog is ignored, and the listener and progress updates
             // below still run.
             try {
            	 reportDialog.show();
             }
             catch (Exception e) {
             }     
				scanRunImage.clearAnimation();
				Button close =(Button) reportDialog.findViewById(R.id.BtnClose);
				close.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					//Check virus found - virus cleaned is not Zero
					if(virusFound - virusCleaned != 0) {
						MainActivity.buffer = virusList;
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						Intent intent2 = new Intent(v.getContext(), NPRptView.class);
						startActivityForResult(intent2, 0);
					}
					NPFastScan.this.finish(); 
					}
				});
				// A scan larger than the expected maximum stores its count plus 5000. Example:
				// with no npsigdb.dat maxProgress is 25000. A scan of 30000 files stores 35000,
				// which the next run reads back as 40000.
				if (filesScanned > maxProgress)
				{
					maxProgress = filesScanned + 5000;
					writeMaxProgress(maxProgress + "",getApplicationContext());
				}
				else if ((maxProgress == 20000) && (filesScanned < maxProgress))
				{
					maxProgress = filesScanned + 5000;
					writeMaxProgress(maxProgress + "",getApplicationContext());
				}
				// The temporary copy of the last scanned entry is deleted once the results are
				// shown.
				String filetodelete="/data/data/" + NPFastScan.this.getApplicationContext().getPackageName() + "/files/"+"Classes.bex";
				File file = new File(filetodelete);
				file.delete();
		}

		/** Updates the progress views */
		protected void onScanProgress( Integer... values ) {
			updateProgressView();
		}
	
	   	 /**
	   	  * Each package's source path comes from its own applicationInfo; a package without one
	   	  * throws, and that entry is skipped. Apps whose source path contains "/system" are
	   	  * skipped, and only .apk or .APK paths are unzipped.
	   	  */
	   	 public void scanInstalledApps()
	    {
	         // GET_META_DATA is requested, but only each package's applicationInfo and label are
	         // used.
	         PackageManager pm = getPackageManager();
	         List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_META_DATA);
	         boolean continueToNext = false;
	         String tempString=Environment.getExternalStorageDirectory()+"/unzipped/";
			for (int i=0;i<packs.size() && abortScan != 1;i++) 
	        {
				try {
					currentPath = packs.get(i).applicationInfo.publicSourceDir;
				} catch (Exception e) {
					continueToNext = true;
				}
				// The flag is cleared before continue so that only the package whose lookup failed
				// is skipped.
				if (continueToNext == true)
				{
					continueToNext = false; 
					continue;
				}
		      // The "/system" test is a substring match on the source path.
		      if (!(currentPath.contains("/system"))) {
		         PackageInfo p = packs.get(i);
					CharSequence applicationName = null;
		            try {
		                applicationName = pm.getApplicationLabel(
		                pm.getApplicationInfo(p.packageName,
		                PackageManager.GET_META_DATA));
		            } catch (PackageManager.NameNotFoundException e) {
		                e.printStackTrace();
		            }
		            reportText = "";
		            // Builds the app label and package name line. The hit lines that unzipAndScan
		            // writes use the package name, passed as nextEntry, as their label.
		            reportText=applicationName.toString();
					packageName = p.packageName;
		            reportText += "#";
		            String nextEntry = packageName;
		            reportText+=packageName;
		            reportText +="#";
					currentPath = packs.get(i).applicationInfo.publicSourceDir;
					if (currentPath.contains(".APK") || currentPath.contains(".apk"))
					{
						// Progress is published after each APK so the view shows the running count
						// between packages.
						unzipAndScan(currentPath,nextEntry,0);
						this.publishProgress(filesScanned);		
					}

		      }
        }
	    }          	 

		/**
		 * Deleting the file before opening it in append mode leaves npsigdb.dat holding only str,
		 * which initProgressMax reads back on the next creation.
		 */
		void writeMaxProgress (String str, Context context) {
		    try {
		    String filetodelete="/data/data/" + NPFastScan.this.getApplicationContext().getPackageName() + "/files/"+"npsigdb.dat";
		    File file = new File(filetodelete);
		    file.delete();
		    BufferedWriter out = new BufferedWriter(new OutputStreamWriter(context.openFileOutput("npsigdb.dat", Context.MODE_APPEND)));
		    out.write(str);
		    out.close();
		    }
		    catch (Exception e) {
		        e.printStackTrace();
		    }
		}
	}
}
