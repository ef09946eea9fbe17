/*
 * Runs the home screen of a phone-security app: it shows license status, keeps an ongoing status
 * notification, and routes each tile tap to a feature activity. onCreate and onStart both handle a
 * launch that carries "package" and "license" extras by opening the registration wizard and, once
 * activation is done, handing off to that package. Signature data is copied from raw resources
 * into the app's files directory before the first scan. A version check against a remote file runs
 * through VersionCheckTask at most once per eight-day window, and that window is tracked in the
 * "Version" preferences under YPDate.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MainActivity extends Activity {
	/**
	 * Extras of the intent that launched or restarted the activity; set to null once the launch
	 * has been handed off to another package.
	 */
	public Bundle extras = null;  
	/**
	 * Holds the installed version. It is first set to the classes.dex build date and then
	 * overwritten by versionName. compareVersions parses it as dd.MM.yyyy.
	 */
	String appVersion="";
	/**
	 * Raw text of the remote version file. The background download fills it, and compareVersions
	 * parses it as a dd.MM.yyyy date on the UI thread.
	 */
	String remoteVersion="";
	static ProgressDialog progressDialog;
	static TextView licenseView;
	public static int VersionCode = 261282;
	public static String versionUrl = "https://www.acme-updates.example/android/version.ini";
	/**
	 * Streams a raw resource to destPath in 4096-byte reads. A short final read, for example 1000
	 * bytes, is copied into an exact-size array so that only the bytes actually read are written.
	 * The loop stops when read returns -1 at end of stream.
	 */
	public static void copyRawResource(  
	        String destPath,  
	        Context context,  
	        Integer rawId) throws IOException {  
	  
	    OutputStream destStream = new FileOutputStream(destPath);  
	  
	    final Resources resources = context.getResources();  
	   
	    final byte[] buffer = new byte[4096];  
	    int bytes = 0; 
	    int byteCount = 0;  
	  
	    InputStream source = resources.openRawResource(rawId);  
	    while ((bytes = source.read(buffer)) > 0) {  
	        if (buffer.length != bytes) {  
	            final byte[] shrinked = new byte[bytes];  
	  
	            System.arraycopy(buffer, 0, shrinked, 0, bytes);  
	  
	            destStream.write(shrinked);  
	          } else {  
	             destStream.write(buffer);  
	        }  
	  
	        byteCount += bytes; 
	  
	    }  
	       source.close();  
		    destStream.flush(); 
	    destStream.close();  
	}  
	static String scanRequest="#";
	static String updateRequest="$";
	static int scanCount=0;
	static int retryCount=0;
	static int pendingCount=0;
	static int state=0;
	static int mode = 1;
	static String label="";
	static String buffer="";
	static String notice="";
	public int fromPackageLaunch = 0;
	/**
	 * Copies a raw resource to impFile only when that file does not exist yet, so repeated calls
	 * leave existing copies alone. sigFile must be a fully qualified "package:type/name", because
	 * getIdentifier is given no default type or package. An IOException during the copy is printed
	 * and swallowed.
	 */
	public void copyResourceIfMissing(String sigFile, String impFile, String datFile)
	{
		File destFile = new File(impFile);  
        if (!destFile.exists()) {  
        final Resources resources = getResources();
        final int identifier =    	   
		  resources.getIdentifier(  
		     sigFile,   
		     null,   
		     null);  
        try {  
	          copyRawResource(impFile,   
	               getApplicationContext(),   
	               identifier);
	          } catch (IOException e) {  
	          e.printStackTrace();  
		     }  
       }
	}
	static String message;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Reset before anything else runs. It is set to 0 again after the notification is posted.
		state=0;
		// Existence of updatedb.dat alone sends the user into the registration wizard. The rest of
		// onCreate still runs behind it.
		File us = new File("/data/data/com.zenrarex.indiaantivirus/files/updatedb.dat");
		if(us.exists())
		{	
		       Intent intent = new Intent(getBaseContext(), NPRegWizard.class);
		        startActivityForResult(intent,0);
		}
		extras = getIntent().getExtras();
		// Same hand-off as in onStart: when launched with a "package" extra, show the wizard. If
		// activation is already done and the name is longer than 4 characters, start that
		// package's launch intent with both extras and finish. Any exception here, such as from a
		// missing extra or a package with no launch intent, is ignored and setup continues.
		if (extras != null) {
		      String packName = extras.getString("package");
		      String lic = extras.getString("license");
		      Intent i = new Intent(this, NPRegWizard.class);
		      startActivity(i);
		      try
		      {
			      if(packName.length()>4 && NPRegWizard.activationDone==1)
			      {
			    	fromPackageLaunch = 1;
			    	Intent mainActivityIntent = getBaseContext().getPackageManager()
				        .getLaunchIntentForPackage(packName);
				mainActivityIntent.putExtra("package", packName);
			      	mainActivityIntent.putExtra("license", lic);
				startActivity(mainActivityIntent);
				extras = null;
				finish();		
			}		      
		      }catch(Exception e)
		      {
		    	  
		      }
		    }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int mNotificationId = 200006;
    
        // Ongoing status notification. Tapping it opens NotReceiveNP with the back stack built
        // from that activity's declared parent.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Acme Phone Guard")
                .setContentText("Mobile Protection Status: ON");
        
        Intent resultIntent = new Intent(this, NotReceiveNP.class);
    	TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        
        stackBuilder.addParentStack(NotReceiveNP.class);
        
        stackBuilder.addNextIntent(resultIntent);
    PendingIntent resultPendingIntent =
            stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT
            );
    
    mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setOngoing(true);
        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr = 
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
       
        
        updateRequest = "";
        state=0;
        
        SharedPreferences sharedPreferences = getSharedPreferences("NPSETTINGS", Context.MODE_PRIVATE);
      
        // Writes ShieldFlag = 1 only on the very first run, when the key is absent. An existing
        // value, including 0, is never overwritten.
        if(sharedPreferences.getInt("ShieldFlag",-1)==-1)
    	{
    		SharedPreferences.Editor spEditor = sharedPreferences.edit();
    		
    		spEditor.putInt("ShieldFlag", 1);
    		spEditor.commit();
    	}
      
		SharedPreferences sp = getBaseContext().getSharedPreferences("EXP_Dt", Context.MODE_PRIVATE);
		// Expiry text from EXP_Dt, or "Demo Version" when none is stored. Time suffixes are
		// stripped so only the date shows. Any text containing "Demo" is drawn in red.
		String value = sp.getString("RenDateY", "Demo Version");
		value = value.replace("12:00:00 AM", "");
		value = value.replace("00:00:00", "");		
		TextView txtLic;
		txtLic = (TextView)findViewById(R.id.textLicView);
		licenseView = (TextView)findViewById(R.id.textLicView);
		txtLic.setText(value);
		if(value.contains("Demo"))
		{
			txtLic.setTextColor(Color.parseColor("#FF0000"));
		}
		RelativeLayout line = (RelativeLayout)findViewById(R.id.lay_scan); 
		  
		line.setOnClickListener(new View.OnClickListener() {  
		    public void onClick(View view) {  
		    	// s0.dat is one of the files the loop below creates, so the first-run copy happens
		    	// only while it is missing. After that, every tap takes the else branch.
		    	File signatureFile = new File("/data/data/com.zenrarex.indiaantivirus/files/s0.dat");
        		if(!signatureFile.exists())
        		{
        			String sigFile="com.zenrarex.indiaantivirus:raw/npsigbgx";
        			String impFile="/data/data/com.zenrarex.indiaantivirus/files/npsigbgx.dat";
        			String datFile="npsigbgx.dat";
        			copyResourceIfMissing(sigFile, impFile, datFile);
        			
        			// The step of 4 gives temp values 0, 4, 8 and 0xc. Formatted with %x, these
        			// name raw resources n0, s0, n4, s4, n8, s8, nc and sc and files of the same
        			// names with a .dat extension.
        			for(int temp=0; temp<0x10; temp = temp + 0x4)
            		{
	        		    impFile =  String.format("/data/data/com.zenrarex.indiaantivirus/files/n%x.dat",temp);
	        			sigFile =  String.format("com.zenrarex.indiaantivirus:raw/n%x",temp);
	        			datFile = String.format("n%x.dat",temp);
	        			copyResourceIfMissing(sigFile, impFile, datFile);
	        			impFile =  String.format("/data/data/com.zenrarex.indiaantivirus/files/s%x.dat",temp);
	        			sigFile =  String.format("com.zenrarex.indiaantivirus:raw/s%x",temp);
	        			datFile = String.format("s%x.dat",temp);
	        			copyResourceIfMissing(sigFile, impFile, datFile);
            		}
        		Intent intent = new Intent(view.getContext(), NPFastScan.class);
        		startActivityForResult(intent,0);
        		// startActivityForResult returns at once, so this refresh shows the stored expiry
        		// as of the tap, not as changed by the scan screen. Each tile handler below
        		// repeats this pattern.
        		String value = getBaseContext().getSharedPreferences("EXP_Dt", Context.MODE_PRIVATE).getString("RenDateY", "Demo Version");
     			value = value.replace("12:00:00 AM", " ");
        		
     			TextView txtLic;
     			txtLic = (TextView)findViewById(R.id.textLicView);
     			txtLic.setText(value);
     			if(value.contains("Demo"))
     			{
     				txtLic.setTextColor(Color.parseColor("#FF0000"));     			}	
        		}
        		else
        		{
        			// Before a repeat scan, the previous report and Classes.bex are deleted so the
        			// scan starts from a clean state.
        			String filename = "/data/data/"+getApplicationContext().getPackageName()+"/files/RptScan.dat";
        			File f = new File(filename);
        			f.delete();
        			filename = "/data/data/"+getApplicationContext().getPackageName()+"/files/Classes.bex";
        			f = new File(filename);
        			f.delete();
        			Intent intent = new Intent(view.getContext(), NPFastScan.class);
		    		startActivityForResult(intent,0);
		    		String value = getBaseContext().getSharedPreferences("EXP_Dt", Context.MODE_PRIVATE).getString("RenDateY", "Demo Version");
         			value = value.replace("12:00:00 AM", " ");
            		
         			TextView txtLic;
         			txtLic = (TextView)findViewById(R.id.textLicView);
         			txtLic.setText(value);
         			if(value.contains("Demo"))
         			{
         				txtLic.setTextColor(Color.parseColor("#FF0000"));
         			}
        		}
		    		
	    		}
		});
		
		RelativeLayout lay_dnd = (RelativeLayout)findViewById(R.id.lay_dnd); 
		  
		lay_dnd.setOnClickListener(new View.OnClickListener() {  
		    public void onClick(View view) {  
		    	 Intent intent = new Intent(view.getContext(), NPDNDPreference.class);
		 		startActivityForResult(intent,0);
		 		
		 		String value = getBaseContext().getSharedPreferences("EXP_Dt", Context.MODE_PRIVATE).getString("RenDateY", "Demo Version");
     			value = value.replace("12:00:00 AM", " ");
        		
     			TextView txtLic;
     			txtLic = (TextView)findViewById(R.id.textLicView);
     			txtLic.setText(value);
     			if(value.contains("Demo"))
     			{
     				txtLic.setTextColor(Color.parseColor("#FF0000"));
     			}
			}
		});
		RelativeLayout lay_toolbox = (RelativeLayout)findViewById(R.id.lay_toolbox); 
		  
		lay_toolbox.setOnClickListener(new View.OnClickListener() {  
		    public void onClick(View view) {  
		    	 // Unlike the other tiles, the toolbox replaces this activity: finish() is called,
		    	 // yet the license label of the finishing activity is still updated below.
		    	 Intent intent = new Intent(view.getContext(), NPTToolActivity.class);
		 		startActivity(intent);
		 		finish();
		 		
		 		String value = getBaseContext().getSharedPreferences("EXP_Dt", Context.MODE_PRIVATE).getString("RenDateY", "Demo Version");
     			value = value.replace("12:00:00 AM", " ");
        		
     			TextView txtLic;
     			txtLic = (TextView)findViewById(R.id.textLicView);
     			txtLic.setText(value);
     			if(value.contains("Demo"))
     			{
     				txtLic.setTextColor(Color.parseColor("#FF0000"));
     			}
			}
		});
		RelativeLayout lay_update = (RelativeLayout)findViewById(R.id.lay_update); 
		  
		lay_update.setOnClickListener(new View.OnClickListener() {  
		    public void onClick(View view) {  
		    	 Intent intent = new Intent(view.getContext(), NpUpdateActivity.class);
		 		startActivityForResult(intent,0);
		 		String value = getBaseContext().getSharedPreferences("EXP_Dt", Context.MODE_PRIVATE).getString("RenDateY", "Demo Version");
     			value = value.replace("12:00:00 AM", " ");
        		
     			TextView txtLic;
     			txtLic = (TextView)findViewById(R.id.textLicView);
     			txtLic.setText(value);
     			if(value.contains("Demo"))
     			{
     				txtLic.setTextColor(Color.parseColor("#FF0000"));
     			}		 
			}
		});	
		
		RelativeLayout lay_sms_blk = (RelativeLayout)findViewById(R.id.lay_sms_blk); 
		  
		lay_sms_blk.setOnClickListener(new View.OnClickListener() {  
		    public void onClick(View view) {  
		    	 Intent intent = new Intent(view.getContext(), SmsCallPreference.class);
		 		startActivityForResult(intent,0);
		 		String value = getBaseContext().getSharedPreferences("EXP_Dt", Context.MODE_PRIVATE).getString("RenDateY", "Demo Version");
     			value = value.replace("12:00:00 AM", " ");
        		
     			TextView txtLic;
     			txtLic = (TextView)findViewById(R.id.textLicView);
     			txtLic.setText(value);
     			if(value.contains("Demo"))
     			{
     				txtLic.setTextColor(Color.parseColor("#FF0000"));
     			}
			}
		});	
		RelativeLayout lay_call_blk = (RelativeLayout)findViewById(R.id.lay_call_blk); 
		  
		lay_call_blk.setOnClickListener(new View.OnClickListener() {  
		    public void onClick(View view) {  
		    	 Intent intent = new Intent(view.getContext(), CallPreference.class);
		 		startActivityForResult(intent,0);
		 		String value = getBaseContext().getSharedPreferences("EXP_Dt", Context.MODE_PRIVATE).getString("RenDateY", "Demo Version");
     			value = value.replace("12:00:00 AM", " ");
        		
     			TextView txtLic;
     			txtLic = (TextView)findViewById(R.id.textLicView);
     			txtLic.setText(value);
     			if(value.contains("Demo"))
     			{
     				txtLic.setTextColor(Color.parseColor("#FF0000"));
     			}
			}
		});	
		RelativeLayout lay_settings = (RelativeLayout)findViewById(R.id.lay_settings); 
		  
		lay_settings.setOnClickListener(new View.OnClickListener() {  
		    public void onClick(View view) {  
		    	 Intent intent = new Intent(view.getContext(), NPSettings.class);
		 		startActivityForResult(intent,0);
		 		String value = getBaseContext().getSharedPreferences("EXP_Dt", Context.MODE_PRIVATE).getString("RenDateY", "Demo Version");
     			value = value.replace("12:00:00 AM", " ");
        		
     			TextView txtLic;
     			txtLic = (TextView)findViewById(R.id.textLicView);
     			txtLic.setText(value);
     			if(value.contains("Demo"))
     			{
     				txtLic.setTextColor(Color.parseColor("#FF0000"));
     			}
			}
		});	
		RelativeLayout lay_contact_bkp = (RelativeLayout)findViewById(R.id.lay_contact_bkp); 
		  
		lay_contact_bkp.setOnClickListener(new View.OnClickListener() {  
		    public void onClick(View view) {  
		    	 Intent intent = new Intent(view.getContext(), ICmain.class);
		 		startActivityForResult(intent,0);
		 		String value = getBaseContext().getSharedPreferences("EXP_Dt", Context.MODE_PRIVATE).getString("RenDateY", "Demo Version");
     			value = value.replace("12:00:00 AM", " ");
        		
     			TextView txtLic;
     			txtLic = (TextView)findViewById(R.id.textLicView);
     			txtLic.setText(value);
     			if(value.contains("Demo"))
     			{
     				txtLic.setTextColor(Color.parseColor("#FF0000"));
     			}
			}
		});	
		RelativeLayout lay_task = (RelativeLayout)findViewById(R.id.lay_task); 
		  
		lay_task.setOnClickListener(new View.OnClickListener() {  
		    public void onClick(View view) {  
		    	 Intent intent = new Intent(view.getContext(), TKMain.class);
		 		startActivityForResult(intent,0);
     			String value = getBaseContext().getSharedPreferences("EXP_Dt", Context.MODE_PRIVATE).getString("RenDateY", "Demo Version");
     			value = value.replace("12:00:00 AM", " ");
        		
     			TextView txtLic;
     			txtLic = (TextView)findViewById(R.id.textLicView);
     			txtLic.setText(value);
     			if(value.contains("Demo"))
     			{
     				txtLic.setTextColor(Color.parseColor("#FF0000"));
     			}
			}
		});	
		
		RelativeLayout lay_antitheft = (RelativeLayout)findViewById(R.id.lay_antitheft); 
		  
		lay_antitheft.setOnClickListener(new View.OnClickListener() {  
		    public void onClick(View view) {  
		    		Intent intent = new Intent(view.getContext(), NPRLRemoteLockingActivity.class);
		 		startActivityForResult(intent,0);
		 		String value = getBaseContext().getSharedPreferences("EXP_Dt", Context.MODE_PRIVATE).getString("RenDateY", "Demo Version");
     			value = value.replace("12:00:00 AM", " ");
        		
     			TextView txtLic;
     			txtLic = (TextView)findViewById(R.id.textLicView);
     			txtLic.setText(value);
     			if(value.contains("Demo"))
     			{
     				txtLic.setTextColor(Color.parseColor("#FF0000"));
     			}
			}
		});	

        final LinearLayout url_lay = (LinearLayout)findViewById(R.id.url_lay);
        
		
		url_lay.setOnClickListener(new View.OnClickListener() {  
		    public void onClick(View view) {  
		    		Uri uri = Uri.parse("http://www.acme-security.example");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
		
		// Build date of classes.dex; replaced by the version name below
		try {
			// Reads the timestamp of the classes.dex entry in the installed APK and formats it as
			// dd.MM.yyyy. Any failure, such as a missing entry, leaves appVersion unchanged.
			ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), 0);
			ZipFile applicationFile = new ZipFile(app.sourceDir);  
		          ZipEntry classesDotDex = applicationFile.getEntry("classes.dex");  
		          SimpleDateFormat mediumDateFormat = new SimpleDateFormat("dd.MM.yyyy");  
		           appVersion = mediumDateFormat.format(new Date(classesDotDex.getTime()));
		          
		} catch (Exception e) {
		}  

			    try {
			    	
				        PackageManager pm = getBaseContext().getPackageManager();  
				          if (pm != null) {  
				              try {  
				                  // Overwrites the build date with versionName. compareVersions
				                  // can only use it when this string is itself a dd.MM.yyyy date;
				                  // it checks only for a dot.
				                  appVersion = pm.getPackageInfo(getBaseContext().getPackageName(), 0).versionName;  
				              } catch (PackageManager.NameNotFoundException e) {  
				                  appVersion = null;  
				              }  
				          }  
				        
			    } catch (Exception e) {
			     
			    }
			    NetworkChecker nwC = new NetworkChecker(MainActivity.this
					.getApplicationContext());
			    Boolean flag=false;
			    // The version schedule is read or started only when a network is available.
			    // Offline launches neither check nor schedule.
			    if (nwC.isNetworkAvailable()) {
					flag = true;
			    }
				String futureDate="";
				if(flag)
				{
				SharedPreferences versionPrefs =  getSharedPreferences("Version", Context.MODE_PRIVATE);
				futureDate = versionPrefs.getString("YPDate", "");
				
					// A stored YPDate is parsed at midnight and compared with the current time.
					// That makes comparison >= 0 true at any time on the stored day or later, and
					// the check then runs.
					if(futureDate.length()>4) {
						Calendar now = Calendar.getInstance();
						SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
						Date currentDate = new Date(now.getTimeInMillis());
						 Date fdate = null;
						 try {
							fdate = sdf.parse(futureDate);
						} catch (android.net.ParseException e) {
							e.printStackTrace();
						} catch (ParseException e) {
							e.printStackTrace();
						}

						 int comparison = currentDate.compareTo(fdate) ;
						 if(comparison>=0)
						 {
							 
							 new VersionCheckTask(this)
								.execute(versionUrl);					 
						 }
					}
					else
					{
						// No usable YPDate yet: clear the Version preferences and schedule the
						// first check eight days from today, without checking now.
						SharedPreferences nextCheckPrefs = getBaseContext().getSharedPreferences("Version", Context.MODE_PRIVATE);
						SharedPreferences.Editor spEditor = nextCheckPrefs.edit();
						spEditor.clear();
						
						Calendar now = Calendar.getInstance();
						now.add(Calendar.DATE, 8);
						SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
						Date currentDate = new Date(now.getTimeInMillis());
						spEditor.putString("YPDate",sdf.format(currentDate));
						spEditor.commit();
					}
			    }    	
		}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        return true;
    }
    
    @Override
	protected void onStart() {
		extras = getIntent().getExtras();  
		if (extras != null) {
		      String packName = extras.getString("package");
		      String lic = extras.getString("license");
		      Intent i = new Intent(this, NPRegWizard.class);
		      startActivity(i);
		      try
		      {
		    	  if(packName.length()>4 && NPRegWizard.activationDone==1)
			      {
		    	fromPackageLaunch = 1;
			    	Intent mainActivityIntent = getBaseContext().getPackageManager()
					        .getLaunchIntentForPackage(packName);
					        mainActivityIntent.putExtra("package", packName);
			      	mainActivityIntent.putExtra("license", lic);
					startActivity(mainActivityIntent);
					extras = null;
					finish();		
			}
		      }catch(Exception e)
		      {
		    	  
		      }
		    }
		super.onStart();
	}
	/**
	 * Publishes the width of the content view to NPTToolActivity.columnWidth each time focus
	 * changes. Before layout has completed, the width reads as 0.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NPTToolActivity.columnWidth = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getWidth();
    }
	/**
	 * Downloads the remote version text in the background and, on the UI thread, compares it with
	 * appVersion. It then resets the eight-day schedule and may post an update notification. It
	 * reads and writes the enclosing activity's remoteVersion and appVersion.
	 */
	private class VersionCheckTask extends AsyncTask<String, Integer, String> {
		private Context context;

		public VersionCheckTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			HttpURLConnection connection = null;
			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);

			PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
			wakeLock.acquire();
			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP "
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage();
				}
				input = connection.getInputStream();
				byte data[] = new byte[4096];
				ByteArrayOutputStream received = new ByteArrayOutputStream();

				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					if (isCancelled()) {
						return null;
					}
					total += count;
					received.write(data, 0, count);
					// remoteVersion always holds all bytes received so far. After a non-200
					// response or an early failure it keeps its earlier value, which starts empty.
					remoteVersion = received.toString();
				
										
				}
			} catch (Exception e) {
				return e.toString();
			} finally {
				try {
					try {
						if (input != null)
							input.close();
					} catch (IOException ignored) {
					}

					if (connection != null)
						connection.disconnect();
				} finally {
					wakeLock.release();
				}
			}
			return null;
		}
		/**
		 * Compares the remote version with appVersion and runs only when the remote text is
		 * non-empty and appVersion contains a dot. When it is skipped, YPDate is not reset, so the
		 * check runs again on the next networked launch. SimpleDateFormat.parse(String) parses
		 * from the start of the text, so a trailing newline after the date is ignored.
		 */
		protected void compareVersions(String result) {
			 SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			 boolean flag = true;
			 if(remoteVersion.length() == 0)
				 flag = false;
			 else if(!appVersion.contains("."))
				 flag = false;
			if(flag)
			{
				Date cdate = null;
				Date sdate = null;
				 try {
					 
					 cdate =  sdf.parse(remoteVersion);
					
				} catch (android.net.ParseException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				 
				 try {
			           
					 sdate = sdf.parse(appVersion);
					
				} catch (android.net.ParseException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				 
				// A remote date strictly later than the app's date means a newer version. An equal
				// or earlier date takes the else branch, which only reschedules.
				int  comparison = cdate.compareTo(sdate) ;
				 if(comparison>0)
				 {
					 // Clearing the whole Version preferences file and writing a YPDate eight days
					 // ahead delays the next check by eight days in both branches.
					 SharedPreferences sp = context.getSharedPreferences("Version", Context.MODE_PRIVATE);
					 SharedPreferences.Editor spEditor = sp.edit();
					 spEditor.clear();
					
					Calendar now = Calendar.getInstance();
					now.add(Calendar.DATE, 8);
					SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MM.yyyy");
					Date currentDate = new Date(now.getTimeInMillis());
					spEditor.putString("YPDate",sdf1.format(currentDate));
					spEditor.commit();
					System.out.println("dateString1 is an earlier date than dateString2");
					Toast.makeText(context, "New Version is Avaliable", Toast.LENGTH_LONG).show();
					NotificationCompat.Builder mBuilder =
					        new NotificationCompat.Builder(context)
					        .setSmallIcon(R.drawable.ic_launcher)
					        .setContentTitle("Acme Phone Guard")
					        .setContentText("       New Version Available.");
					// Tapping the notification opens the download link in a viewer, with
					// MainActivity's parent stack behind it. The NotificationManager is obtained
					// from the enclosing activity.
					Intent resultIntent = new Intent(Intent.ACTION_VIEW);
						resultIntent.setData(Uri.parse("https://downloads.acme-security.example/android/mobilesec.apk"));
					TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
					
					 
					 stackBuilder.addParentStack(MainActivity.class);
					 
					 stackBuilder.addNextIntent(resultIntent);
					PendingIntent resultPendingIntent =
					        stackBuilder.getPendingIntent(
					            0,
					            PendingIntent.FLAG_UPDATE_CURRENT
					            );
					mBuilder.setContentIntent(resultPendingIntent);
					 int mNotificationId = 200099;
					            // Gets an instance of the NotificationManager service
					            NotificationManager mNotifyMgr = 
					                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					    // Builds the notification and issues it.
			            mNotifyMgr.notify(mNotificationId, mBuilder.build());
				}
				else
				{
					SharedPreferences sp = context.getSharedPreferences("Version", Context.MODE_PRIVATE);
					SharedPreferences.Editor spEditor = sp.edit();
					spEditor.clear();
					
					Calendar now = Calendar.getInstance();
					now.add(Calendar.DATE, 8);
					SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MM.yyyy");
					Date currentDate = new Date(now.getTimeInMillis());
					spEditor.putString("YPDate",sdf1.format(currentDate));
					spEditor.commit();
					
				}
			}	
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Forwards to the base onProgressUpdate, which does nothing. The shown code never
		 * publishes progress.
		 */
		protected void reportProgress(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			reportProgress(progress);
		}

		/**
		 * Runs on the UI thread after doInBackground. It compares versions whatever the result
		 * string was, so an error only matters through the empty or stale remoteVersion.
		 */
		@Override
		protected void onPostExecute(String result) {
			compareVersions(result);
			
		}
	}
}
