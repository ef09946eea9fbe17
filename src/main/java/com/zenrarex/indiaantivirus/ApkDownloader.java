/*
 * Downloads one APK over HTTP in the background, stores it in the app's files directory and hands
 * it to the system package installer while a progress dialog is shown. setDependencies must run
 * before execute, because onPreExecute shows the dialog and downloadApk writes through the
 * context. The URL passes from execute's first argument through doInBackground to downloadApk. Any
 * failure there sets the unavailable flag, which onPostExecute turns into a toast after dismissing
 * the dialog.
 */
package com.zenrarex.indiaantivirus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("rawtypes")
class ApkDownloader extends AsyncTask{
	
	private Context context;
	  ProgressDialog progressDialog;
	  /**
	   * Set to 1 by any exception in downloadApk and never reset, so it describes this task's
	   * single run.
	   */
	  int unavailable = 0;
	  
	 
	  
	  protected Void downloadApk(String ... downloadLink) {
	   try {

	    URL url = new URL(downloadLink[0]);

	    HttpURLConnection c = (HttpURLConnection) url.openConnection();
	    c.setRequestMethod("GET");
	    c.connect();

	    //set the path where we want to save the file: the app's own folder, which other apps cannot write
	    File outputDir = context.getFilesDir();
	    //create a new file, to save the downloaded file
	    File file = new File(outputDir, "temp.apk");

	    if(file.exists()){
	     file.delete();
	    }

	    //readable by other apps, so that the package installer can open it
	    FileOutputStream fos = context.openFileOutput(file.getName(), Context.MODE_WORLD_READABLE);

	    InputStream is = c.getInputStream();

	    byte[] buffer = new byte[1024];
	    int len1 = 0;
	    while ((len1 = is.read(buffer)) != -1) {
	     fos.write(buffer, 0, len1);
	    }
	    fos.flush();
	    fos.close();
	    is.close();
	    
	    Intent intent = new Intent(Intent.ACTION_VIEW);

	    intent.setDataAndType(Uri.fromFile(file),
	                              "application/vnd.android.package-archive");
	    // FLAG_ACTIVITY_NEW_TASK lets the installer start from a context that is not an Activity,
	    // which Android otherwise refuses.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	    context.startActivity(intent);
	   }catch(FileNotFoundException e){
		   // HttpURLConnection also raises FileNotFoundException when the server answers with a
		   // not-found status, so a missing APK ends up here.
		   unavailable = 1;
		   Log.e("File", "FileNotFoundException! " + e);
	   } catch (Exception e) {
		   unavailable = 1;
	             Log.e("UpdateAPP", "Exception " + e);
	   }
	   return null;
	  }
	  
	  public void setDependencies(Context context, ProgressDialog progressDialog){
		  this.context = context;
		  this.progressDialog = progressDialog;
	  }
	  
	  public void showResult(Void result){
		  progressDialog.dismiss();
		  
		  if(unavailable == 1){
			  Toast.makeText(context, "Application not available",Toast.LENGTH_LONG).show();
		  }
	  }

	@Override
	protected Object doInBackground(Object[] params) {
		return downloadApk((String) params[0]);
	}

	@Override
	public void onPostExecute(Object result){
		showResult((Void) result);
	}

	@Override
	public void onPreExecute(){
		progressDialog.show();
	}


}
