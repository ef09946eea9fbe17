/*
 * Downloads signature database updates. A background task fetches an index file from basePath,
 * reads the files it lists, and downloads each one whose local copy fails a CRC32 and size check.
 * The task runs when the start button is tapped, or once when MainActivity.updateRequest asks for
 * a scheduled start, each time after a connectivity check. Progress reaches the UI through
 * runOnUiThread and statusHandler. The task ends by messaging handler, which re-enables the button
 * and reports the result. error, total and filecnt are reset before each run, and updated at its
 * start.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.zip.CRC32;
import java.util.zip.Checksum;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NpUpdateActivity extends Activity {
	private RelativeLayout startButton;
	NetworkChecker nc;
	TextView updateDate,tvStatus;
	ProgressBar progressBar;
	/**
	 * Base URL for both the index and the listed files; each listed file is fetched from here with
	 * ".bin" appended to its name.
	 */
	public static String basePath = "http://downloads.example/android/";
	Boolean connected = false;
	/**
	 * Set when the index's signature differs from last_update or when any file is downloaded; it
	 * decides which dialog handler shows.
	 */
	Boolean updated = false ;
	/**
	 * Set by any download or parsing failure. When it is set, handler shows no dialog, because a
	 * toast has already reported the error.
	 */
	Boolean error = false;
	int total=0;
	int filecnt=0;
	
	/**
	 * The update date known before this run, loaded in onCreate and compared with the index's
	 * signature value.
	 */
	String last_update="";
	/**
	 * Built as a field on the main thread, so its messages are handled there; it receives the
	 * single completion message sent at the end of performUpdate.
	 */
	private Handler handler = new Handler() {
	    public void handleMessage(Message msg) {
	    	tvStatus.setText("");
	    	startButton.setEnabled(true);
	    	if (error)
	    		return;
	    	
	    	if (updated)
	    	{
	    		
	    		new AlertDialog.Builder(NpUpdateActivity.this)
		    	.setTitle("NPAV Update")
		    	.setMessage("Antivirus successfully updated.")
		    	.setPositiveButton("OK", new DialogInterface.OnClickListener()
		    	{
		    		public void onClick(DialogInterface dialog, int which) {
		    			
		    		}
		    	})
		    	.show();
	
	    	}
	    	else
	    	{
	    		new AlertDialog.Builder(NpUpdateActivity.this)
		    	.setTitle("NPAV Update")
		    	.setMessage("No need to update database\n\nAntivirus already updated.")
		    	.setPositiveButton("OK", new DialogInterface.OnClickListener()
		    	{
		    		public void onClick(DialogInterface dialog, int which) {
		    	
		    		}
		    	})
		    	.show();
	    	}
	    	// Re-reads the date, because performUpdate stores the index's signature value under
	    	// UPD_DATE.
	    	String date_ = getSharedPreferences("UPDPREF", MODE_PRIVATE).getString("UPD_DATE","");
	    	if(date_.compareTo("")!=0)
	 	    {
	 	    	date_="Update Date : " + date_;
	 	    	updateDate.setText(date_);
	 	    	
	 	    }
	    	else
	    	{
	    		updateDate.setText("Please update database");
	    	}
			
	     }
	};
	
	final Handler statusHandler = new Handler()
	{
	@Override
	public void handleMessage(Message msg) 
	{
	// Shows the text carried under "filecntandname", which the background task sends while
	// downloading the index and each file.
	String temp = msg.getData().getString( "filecntandname" );
	
	tvStatus.setText(temp);
	
	}
	};


	
	/**
	 * Feeds the file into csum in 1 KB blocks and returns its value. On an I/O error, such as a
	 * missing file, it returns the checksum of whatever was read, which is 0 for a fresh CRC32
	 * that read nothing.
	 */
	public long computeChecksum(Checksum csum, String fname)
	{
	try {
		String filesDir=getAppDataPath()+"/files";
		FileInputStream fis = new FileInputStream(fileInDir(filesDir, fname));
	BufferedInputStream bufferFile = new BufferedInputStream(fis);
	int BUFF_SIZE = 1024;
	byte[] buffer = new byte[BUFF_SIZE];
	int val;
	while ((val = bufferFile.read(buffer)) >= 0) {
	csum.update(buffer, 0, val);
	}
	bufferFile.close();
	fis.close();
	} catch (IOException e) {
	e.printStackTrace();
	}

	return csum.getValue();
	}
	
	private File fileInDir(String dir, String name) throws IOException
	{
		// Both paths are made canonical, so ".." parts and links are resolved before the check. A
		// name that resolves outside dir throws IOException instead of returning a file.
		File base = new File(dir).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator))
			throw new IOException("Invalid file name: " + name);
		return target;
	}
	
	/**
	 * Returns false only when the CRC32 matches and the file exists with a length equal to size;
	 * any other outcome, or an exception, means the file must be downloaded.
	 */
	Boolean needsDownload(String file, String size, String checksum)
	{
		try
		{
			CRC32 crc = new CRC32();
			long filechecksum = computeChecksum(crc, file);
			
			// toHexString drops leading zeros and the result is uppercased. The index must
			// therefore list checksums the same way: a CRC of 0x0A1B must be written "A1B".
			String hex = Long.toHexString(filechecksum);
			
			hex = hex.toUpperCase();
			
			if (hex.compareTo(checksum) != 0)
				return true;
			
			String localSize = "0";
			
			try
			{
				String filesDir=getAppDataPath()+"/files";
				
				File f = fileInDir(filesDir, file);
				
					
					if (f.exists())
					{
						long len = f.length();
						localSize = Long.toString(len);
						
						
						
						// Sizes are compared as decimal strings, so "2048" matches a 2048-byte
						// file but "02048" does not.
						if (localSize.compareTo(size) == 0)
							return false;	
						
					}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
					
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
		
	}
	
	/**
	 * Falls back to the package name itself if the package cannot be found.
	 */
	public String getAppDataPath()
	{
	PackageManager m = getPackageManager();
	String appDataPath = getPackageName();
	try {
	PackageInfo p = m.getPackageInfo(appDataPath, 0);
	appDataPath = p.applicationInfo.dataDir;
	} catch (PackageManager.NameNotFoundException e) {
	Log.w("yourtag", "Error Package name not found ", e);
	}
	return appDataPath;
	}
	 /**
	  * May be called from the background task; the toast and the status reset run on the UI
	  * thread.
	  */
	 void showToast(final String message)
	  {
	  runOnUiThread(new Runnable() {
	            public void run() {
	            Toast toast = Toast.makeText(NpUpdateActivity.this, message, Toast.LENGTH_LONG);
	            toast.show();
	            tvStatus.setText("");
	      }
	 });
	  }
	
	int bytes_total=0;
	/**
	 * Saves into the files directory. The index keeps its name, while every other file has ".bin"
	 * removed, so abc.db.bin is saved as abc.db. Failures show a toast and set error instead of
	 * throwing, so performUpdate moves on to the next file.
	 */
	void downloadFile(String fileUrl, String fileName) {
	HttpURLConnection urlConnection = null;
	FileOutputStream fileOutput = null;
	try {

		URL url = new URL(fileUrl);
		urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setRequestMethod("GET");
		urlConnection.connect();
		
		if (fileName.compareTo("malupd.ini") != 0)
		fileName = fileName.replace(".bin", "");
		
		else
		{
			String message = "Downloading index file, Please Wait...";
	
			
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString( "filecntandname", message );
			msg.setData( data );
			statusHandler.sendMessage( msg );
			
		}
		
		String filesDir=getAppDataPath()+"/files";
		 File f = new File(filesDir);
		 
		 if (f.exists() == false)
			 f.mkdir();
		
		
		
		// The server's answer is asked for first, so a failed download leaves the old file as it is
		InputStream inputStream = urlConnection.getInputStream();

		fileOutput = new FileOutputStream(fileInDir(filesDir, fileName));


		
		 if(fileOutput == null) 
		 { 
		 Log.d("Update","error"); 
		 }

		// getContentLength returns -1 when the server sends no length; the value becomes the
		// progress bar's maximum.
		totalSize = urlConnection.getContentLength();
		bytes_total = 0;
		
		// View calls are posted to the UI thread because this code runs inside the background
		// task.
		runOnUiThread(new Runnable() {
			public void run() {
				progressBar.setMax(totalSize);
			}
		});
		
		

		byte[] buffer = new byte[1024];
		int bufferLength = 0;

		while ((bufferLength = inputStream.read(buffer)) > 0) {
		fileOutput.write(buffer, 0, bufferLength);
		// bytes_total is a field, so each posted Runnable reads its value when it runs rather than
		// at the moment it was posted.
		bytes_total += bufferLength;
		
		runOnUiThread(new Runnable() {
			public void run() {
				progressBar.setProgress(bytes_total );
			}
		});
		}
		//close the output stream when complete //
		fileOutput.close();
		
	runOnUiThread(new Runnable() {
	public void run() {
	
	}
	});
	} catch (final MalformedURLException e) {
		showToast("Error in connecting to udate server");
		e.printStackTrace();		
		error = true;
	} catch (final IOException e) {
		showToast("Error : " + e.getMessage());
		e.printStackTrace();
		error = true;
	} catch (final Exception e){
		showToast("Error : " + e.getMessage());
		error = true;
	} finally {
		// Closes the output and the connection on every path, including after the close inside the
		// try block.
		try { if (fileOutput != null) fileOutput.close(); } catch (IOException e) { }
		if (urlConnection != null) urlConnection.disconnect();
	}
	} 

	void initProgressBar(String baseUrl) 
	{
		progressBar = (ProgressBar) findViewById(R.id.pbDefault);
		progressBar.setProgress(0);
	}
	
	  int totalSize=0;

	  /**
	   * doInBackground runs performUpdate on a worker thread. The other hooks do nothing;
	   * completion is reported through handler, not through onPostExecute.
	   */
	  public class UpdateTask extends AsyncTask<Void, Integer,Void> {
			int progress = 0;
			
			@Override
			protected Void doInBackground(Void... params) {
				
				return runUpdate(params);
			}

			protected Void runUpdate(Void... param) {
				
				performUpdate();
				
				return null;
			}
			
			protected void onPostExecute(Void result) {	
				onResult(result);
			}
			
			protected void onProgressUpdate(Integer... values) {
				onProgress(values);
			}
			
			protected void onResult(Void result) {
				
			}
			
			protected void onProgress(Integer... values) {
				notifyProgress();
			}
			
			public void notifyProgress() {
				
			}
			
			protected void onPreExecute() {
				progress = 0;
			}
			
			/**
			 * Downloads the index first, then reads it line by line. "[Version]" is skipped, and
			 * until a "Files=" line is seen, header lines are checked for "Signature=" and
			 * "Files=". Lines beginning with "$" list files as comma-separated triples of name,
			 * size and checksum.
			 */
			void performUpdate()
			{
				
				String UPDATE_FILE = basePath + "malupd.ini";
				downloadFile(UPDATE_FILE, "malupd.ini");
				DataInputStream in = null;
		
				try {
					updated = false ;
		
					// Open the file for reading
					String filesDir=getAppDataPath()+"/files";
					 
					// Reads whatever copy of the index is on disk; without one, this throws and
					// the catch below reports it.
					FileInputStream fstream = new FileInputStream(new File(filesDir, "/malupd.ini"));
					 
					// Convert our input stream to a BufferedReader
					in = new DataInputStream(fstream);
					BufferedReader reader = new BufferedReader(new InputStreamReader(in), 8192);
					
					
					String line = "";
					boolean firstSection = true;
					
					while ((line = reader.readLine()) != null) {
						
						if (line.compareTo("[Version]") == 0)
							continue;
						

						
						if (firstSection == true)
						{
							
							if (line.contains("Signature=")) 
							{
								// Splits on spaces and takes the second token of each pair, so
								// "Signature= X" yields X. That value is stored as the update date
								// and compared with last_update.
								StringTokenizer st = new StringTokenizer(line, " ");
								while (st.hasMoreTokens())
								{	st.nextToken();
									String val = st.nextToken();
									
									
									SharedPreferences prefs=getSharedPreferences("UPDPREF", MODE_PRIVATE);
									SharedPreferences.Editor e=prefs.edit();
									e.putString("UPD_DATE",val);
									e.commit();
									
									if (last_update.compareToIgnoreCase((val))!=0) {
										updated = true;
										
										last_update=val;
									}									
								}
								continue;
							}
							
							if (line.contains("Files=")) 
							{
								firstSection = false;
								// The number after "=" becomes the download total shown in the
								// status, so "Files=12" gives 12. This line also ends the header
								// section.
								StringTokenizer st = new StringTokenizer(line, "=");
								if (st.hasMoreTokens())
								{	st.nextToken();
									String val = st.nextToken();
									total = Integer.parseInt(val);
								}
								continue;
							}
						}
						
						if (line.startsWith("$")) 
						{
							StringTokenizer st = new StringTokenizer(line, ",");
							
							// Each pass consumes one triple, so "$a.db,100,FF,$b.db,200,EE" covers
							// two files; the "$" is stripped from each name.
							while (st.hasMoreTokens())
							{
								String file = st.nextToken();
								String size = st.nextToken();
								String checksum = st.nextToken();
								
								file = file.replace("$", "");
								
								filecnt++;
								String filecount = "Please Wait.. Downloading : " + filecnt +  "/" + total;
								
								Message msg = new Message();
								Bundle data = new Bundle();
								data.putString( "filecntandname", filecount );
								msg.setData( data );
								statusHandler.sendMessage( msg );
								
								
								
								Boolean bNeedsDownload = needsDownload(file, size, checksum);
							
								if (bNeedsDownload)
								{
									updated = true;
									
									// The server copy has ".bin" appended; downloadFile strips it
									// again for the local name.
									file = file + ".bin";
									String url = basePath + file;
									
									
									
									downloadFile(url, file);
									
									// Pauses one second between file downloads.
									Thread.sleep(1000);
									
								}
							}
						}
						
					}

				} catch (Exception e) {
					System.err.println("Error: " + e.getMessage());
					showToast("Error in reading the update index");
					error = true;
				} finally {
					try { if (in != null) in.close(); } catch (IOException e) { }
				}
				
				progressBar.setProgress(0);	
				Message completeMessage = new Message();
				Bundle b = new Bundle();
						
				completeMessage.setData(b);
				// Always sent, even after an error, so that handler re-enables the start button.
				handler.sendMessage(completeMessage);
			}
	  }	  
	    
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
		
		// Starts the registration wizard before this screen's own setup.
		Intent intent =new Intent(NpUpdateActivity.this,NPRegWizard.class);
	    startActivity(intent);

	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.npupdate);
	    
	    updateDate=(TextView) findViewById(R.id.tvUpdateDate);
	    tvStatus=(TextView) findViewById(R.id.tvStatus);
	    startButton = (RelativeLayout) findViewById(R.id.startBtn);
	    nc = new NetworkChecker(getApplicationContext());
	    
	    // Without a stored date, the build time of the APK's classes.dex entry is stored and shown
	    // instead. last_update takes the same value so the index's signature is compared against
	    // it.
	    String date_ = getSharedPreferences("UPDPREF", MODE_PRIVATE).getString("UPD_DATE","");
	    if(date_.compareTo("")!=0)
	    {
	    	updateDate.setText("Update date : " + date_);
	    	last_update=date_;
	    }
	    else
	    {
	    	String reqdate="";
	    	try {
				ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), 0);
				ZipFile zf = new ZipFile(ai.sourceDir);
				ZipEntry ze = zf.getEntry("classes.dex");
				long time = ze.getTime();
				
			    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			    reqdate = sdf.format(new Date(time));
			    SharedPreferences prefs=getSharedPreferences("UPDPREF", MODE_PRIVATE);
				SharedPreferences.Editor e=prefs.edit();
				e.putString("UPD_DATE",reqdate);
				e.commit();
				
			} catch (Exception e) {
					
			}
	 	    updateDate.setText("Update date : " + reqdate);
	 	    last_update=reqdate;
	    	
	    }
			
	    // A scheduled start requested through MainActivity.updateRequest begins the update at
	    // once; the request is cleared so it runs only once.
	    if (MainActivity.updateRequest.contains("StartScheduleYP")) {
	    
	    	connected = nc.isConnected();
			MainActivity.updateRequest = "";
			
		    
		    if (connected == false)
		    {
		    	    	
		    	new AlertDialog.Builder(this)
            	.setTitle("Connection Error")
            	.setMessage("Please check the Internet connection.")
            	.setPositiveButton("OK", new DialogInterface.OnClickListener()
            	{
            		public void onClick(DialogInterface dialog, int which) {
            		
            		}
            	})
            	.show();

            	return;
		    }

	    	// The button stays disabled until handler receives the completion message.
	    	startButton.setEnabled(false);
			total=0;
			filecnt = 0;
			error = false;
			initProgressBar(basePath);
			
		    new UpdateTask().execute();
	    
	    }
	    
	    startButton.setOnClickListener(new View.OnClickListener() 
		{
		
		  	
			public void onClick (final View v) 
			{	
				connected = nc.isConnected();
			    
			    if (connected == false)
			    {
			    	    	
			    	new AlertDialog.Builder(NpUpdateActivity.this)
	            	.setTitle("Connection Error")
	            	.setMessage("Please check the Internet connection.")
	            	.setPositiveButton("OK", new DialogInterface.OnClickListener()
	            	{
	            		public void onClick(DialogInterface dialog, int which) {
	            		
	            		}
	            	})
	            	.show();

	            	return;
			    }
			    
			    startButton.setEnabled(false);
				total=0;
				
				filecnt = 0;
				error = false;
				initProgressBar(basePath);
		
			    new UpdateTask().execute();
			}
		});
	    
	  }
	
}
