/*
 * Shows one catalog tool passed in by NPTToolActivity and lets the user launch it if installed, or
 * download and install its APK. onCreate copies the intent's text extras into fields, starts
 * BitmapLoadTask to decode the icon bytes in the background and fill the image, name and
 * description views afterwards, and attaches a confirmation dialog to the install button.
 * Confirming either starts the app's launcher activity or, when there is none, runs
 * AppDownloadTask, which saves the download as temp.apk in the files folder and hands it to the
 * system package installer.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NPTToolDetailActivity extends Activity {

	ImageView toolImage;
	TextView description;
	TextView name;
	ImageButton install;
	Context context = this;
	EncryptedDbReader catalogDecrypted = new EncryptedDbReader(context);

	String displayName = "";
	String descript = "";
	String packagename = "";
	String version = "";
	String downloadurl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.npt_activity_tool_detail);

		toolImage = (ImageView) findViewById(R.id.toolImage); 
		description = (TextView) findViewById(R.id.toolDescription);
		name = (TextView) findViewById(R.id.toolName);
		install = (ImageButton) findViewById(R.id.buttoninstall);

		// Keys match those NPTToolActivity puts into the intent; getExtras() is null when the
		// activity is started without extras, which would fail here.
		Bundle bundle = getIntent().getExtras();
		displayName = bundle.getString("DisplayName");
		descript = bundle.getString("Description"); 
		packagename = bundle.getString("PackageName");
		version = bundle.getString("Version");
		downloadurl = bundle.getString("downloadurl");
		System.out.println("package" + packagename);
		System.out.println("URL" + downloadurl);


		// The texts are set in the task's onPostExecute, so name and description stay blank until
		// the icon has been decoded.
		BitmapLoadTask loadTask = new BitmapLoadTask();
		loadTask.execute();
		install.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);

				// Setting Dialog Title
				alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
				alertDialogBuilder.setTitle("Install Application");

				// Setting Dialog Message
				alertDialogBuilder.setMessage("Do you want to install application..?");


				// The positive button only dismisses the dialog; the install action is attached to
				// the negative button.
				alertDialogBuilder.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				});

				alertDialogBuilder.setNegativeButton("Install",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								ProgressDialog progressDialog = new ProgressDialog(
										context);

								try {
									PackageManager manager = context.getPackageManager();
									// A null launch intent is turned into NameNotFoundException so
									// the catch below handles every not-installed case with a
									// download.
									Intent i = manager
											.getLaunchIntentForPackage(packagename);
									if (i == null) {
										throw new PackageManager.NameNotFoundException();
									}
									i.addCategory(Intent.CATEGORY_LAUNCHER);
									startActivity(i);
								} catch (PackageManager.NameNotFoundException e) {
									AppDownloadTask downloadTask = new AppDownloadTask();
									progressDialog.setCancelable(false);
									progressDialog.setMessage("Downloading...");
									// attach must come before execute, since onPreExecute shows
									// the dialog stored by attach.
									downloadTask.attach(getApplicationContext(),
											progressDialog);
									downloadTask.execute(downloadurl);
								}


							}
						});


				alertDialogBuilder.show();    
			}
		});
	}

	private class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
		private ProgressDialog progressDialog = new ProgressDialog(
				NPTToolDetailActivity.this);

		@Override
		protected Bitmap doInBackground(Void... params) 
		{

			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			// Reads the PNG bytes NPTToolActivity put under "picture"; decoding runs off the main
			// thread.
			final byte byteArray[] = extras.getByteArray("picture");
			Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
					byteArray.length);
			return bitmap;

		}

		@Override
		protected void onPostExecute(Bitmap result) 
		{
			super.onPostExecute(result);
			// Dismissing the dialog and updating the views happen here on the main thread.
			progressDialog.dismiss();
			toolImage.setImageBitmap(result);
			description.setText(descript);
			name.setText(displayName);
		}

		@Override
		protected void onPreExecute() 
		{
			progressDialog.setMessage("Please wait..");
			progressDialog.show();
			super.onPreExecute();
		}

	}
	/**
	 * Downloads the URL given to execute into temp.apk and starts the installer; the context
	 * passed to attach is used for file access and for starting activities.
	 */
	public class AppDownloadTask extends AsyncTask<String, Void, Void> 
	{
		ProgressDialog progressDialog;
		private Context context;
		/**
		 * Set to 1 by either catch block on the background thread and read in onDownloadFinished.
		 */
		int unavailable = 0;

		public void attach(Context context,ProgressDialog progres) 
		{
			this.context = context;
			progressDialog = progres;

		}

		protected Void downloadApk(String... params) 
		{
			try {

				// Only params[0] is used; a malformed URL throws and is reported as unavailable.
				final URL url = new URL(params[0]);
				// Create Download Instance
				HttpURLConnection c;
				c = (HttpURLConnection) url.openConnection();
				c.setRequestMethod("GET");
				c.connect();
				// The app's own folder, which other apps cannot write
				File outputDir = context.getFilesDir();
				File outputFile = new File(outputDir, "temp.apk");
				// Any earlier temp.apk is removed first so the new download replaces it.
				if (outputFile.exists()) 
				{
					outputFile.delete();
				}

				// Readable by other apps, so that the package installer can open it
				FileOutputStream fos = context.openFileOutput(outputFile.getName(), Context.MODE_WORLD_READABLE);
				InputStream is = new BufferedInputStream(url.openStream());
				byte[] buffer = new byte[1024];
				int len1 = 0;
				while ((len1 = is.read(buffer)) != -1) 
				{
					fos.write(buffer, 0, len1);
				}
				fos.flush();
				fos.close();
				is.close();
				// ACTION_VIEW with the package-archive MIME type opens the system installer;
				// FLAG_ACTIVITY_NEW_TASK is needed because the context here is the application
				// context, not an activity.
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(outputFile),
						"application/vnd.android.package-archive");
				install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(install);

			} 
			catch (FileNotFoundException e)
			{
				// HttpURLConnection raises FileNotFoundException for a missing resource such as an
				// HTTP 404, which ends up as the same "not available" message.
				unavailable = 1;
				Log.e("File", "FileNotFoundException! "+e);
			} 
			catch (Exception e) 
			{
				unavailable = 1;
				Log.e("UpdateAPP", "Exception " + e);
			}

			return null;

		}

		public void onDownloadFinished(Void result) 
		{
			progressDialog.dismiss();

			if (unavailable == 1) 
			{
				Toast.makeText(context, "Application not available",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Void doInBackground(String... params) 
		{
			// doInBackground and onPostExecute delegate to downloadApk and onDownloadFinished; the
			// installer is started from the background thread inside downloadApk.
			return downloadApk(params);
		}

		@Override
		public void onPostExecute(Void result) 
		{
			onDownloadFinished(result);
		}

		@Override
		public void onPreExecute() {
			progressDialog.show();
		}
	}



}
