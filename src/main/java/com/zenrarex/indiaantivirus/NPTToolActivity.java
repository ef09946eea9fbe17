/*
 * Shows a grid of tool icons packed in a bundled zip and, when one is tapped, either offers to
 * update or launch the matching app if it is installed, or opens NPTToolDetailActivity with its
 * details. onCreate first copies the raw nat.zip and androiddb.dat resources into the app's files
 * folder when they are missing, then starts ZipExtractTask to unpack the zip in the background
 * into the parallel lists entryNames and iconBytes, and reads the catalog text through
 * EncryptedDbReader. The grid gets its adapter only when extraction finishes, so a tapped position
 * indexes both lists in step. The catalog is a '$'-separated list of products with comma-separated
 * fields, and a product matches a tile when its sixth field equals the zip entry name.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NPTToolActivity extends Activity 
{
	/**
	 * Filled by ZipExtractTask in zip order, one element per file entry, alongside entryNames;
	 * index i of both lists describes the same grid tile.
	 */
	ArrayList<byte[]> iconBytes; //image byteArray
	ArrayList<String> entryNames; // nat.zip Contents
	GridView gridView;
	boolean ready;
	private InstalledAppAdapter adapter;
	/**
	 * Shared with the adapter; configureGrid derives the per-column width from the value held
	 * here.
	 */
	static int columnWidth;
	Context context = this;
	
	private EncryptedDbReader catalog;
	String zipPath = "/data/data/com.zenrarex.indiaantivirus/files/nat.zip";
	String filesDir = "/data/data/com.zenrarex.indiaantivirus/files";
	String entryName="";
	/**
	 * Whole catalog text, read once in onCreate and split again on every tap.
	 */
	String catalogData = "";
	
	String downloadUrl = "";//Download URL will be saved here to pass on to Description Page
	/**
	 * Written by each grid tap and read later by the dialog buttons, so a button acts on the most
	 * recently tapped product.
	 */
	static String packageName = ""; // package name
	String version = ""; // version
	
	private void configureGrid() 
	{
	    final float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
	    // Removes four paddings (left and right edges plus two gaps between three columns) and
	    // splits the rest three ways; e.g. 12dp at density 2 is 24px, so a 1080px value becomes
	    // (1080 - 96) / 3 = 328.
	    columnWidth = (int)((columnWidth - padding * 4)/3);
	    gridView.setNumColumns(3);
	    gridView.setColumnWidth(columnWidth);
	    gridView.setStretchMode(GridView.NO_STRETCH);
	    gridView.setPadding((int)padding, (int)padding, (int) padding, (int) padding);
	    gridView.setHorizontalSpacing((int) padding);
	    gridView.setVerticalSpacing((int) padding);
	}

	public static void copyNatResource(String outputFileName, Context context, Integer rawResource) 
			throws IOException 
	{
		OutputStream myOutput 	= new FileOutputStream(outputFileName);
		Resources 	 resources  = context.getResources();
		byte[] 		 buffer     = new byte[4096];
		int 		 bytesread;
		InputStream  myInput    = resources.openRawResource(R.raw.nat);
		// Copies in 4096-byte chunks; a short final read is copied into an array of exactly
		// bytesread bytes so no stale buffer bytes are written, e.g. a 10000-byte resource goes
		// out as 4096 + 4096 + 1808.
		while ((bytesread = myInput.read(buffer)) > 0) {
			if (buffer.length == bytesread) {
				myOutput.write(buffer);
			} else {
				byte[] temp = new byte[bytesread];
				System.arraycopy(buffer, 0, temp, 0, bytesread);
				myOutput.write(temp);
			}
		}
		myInput.close();
		myOutput.flush();
		myOutput.close();
	}
	
	//Downloaded App Check
		private boolean isInstalled(final String packageName, final Context context) 
		{
		    final PackageManager packageManager = context.getPackageManager();
		    boolean installed = false;
		    try 
		    {
		       // getPackageInfo throws NameNotFoundException for a package that is not installed,
		       // so reaching the next line means it is present.
		       packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		       installed = true;
		    } 
		    catch (PackageManager.NameNotFoundException e) 
		    {
		       installed = false;
		    }
		    return installed;
		}
		
		//To extract DB file
	public static void copyDbResource(String outputFileName, Context context, Integer rawResource) 
			throws IOException 
	{
		OutputStream myOutput 	= new FileOutputStream(outputFileName);
		Resources 	 resources  = context.getResources();
		byte[] 		 buffer     = new byte[4096];
		int 		 bytesread;
		InputStream  myInput    = resources.openRawResource(R.raw.androiddb); // copy files from raw folder to local folder 
		while ((bytesread = myInput.read(buffer)) > 0) {
			if (buffer.length == bytesread) {
				myOutput.write(buffer);
			} else {
				byte[] temp = new byte[bytesread];
				System.arraycopy(buffer, 0, temp, 0, bytesread);
				myOutput.write(temp);
			}
		}
		myInput.close();
		myOutput.flush();
		myOutput.close();
	}
	
	//To extract Application icon details Zip file
	public void extractResource(String resourceName, String oFileName, String rFileName)
	{
		// Creates the files folder if needed, then copies only when the target file is absent, so
		// later launches reuse the existing copy.
		File dir = new File(filesDir);
		if (!dir.exists()) 
		{
			dir.mkdirs();
		}
		File outFile = new File(oFileName);
		if (!outFile.exists()) 
		{
			Integer resourceId = getResources().getIdentifier(resourceName, null, null);
			try 
			{
				copyNatResource(oFileName, getApplicationContext(), resourceId);
			} 
			catch (IOException e) 
			{
				outFile.delete(); // a partial copy would never be recopied
				e.printStackTrace();
			}
		}
	}

	public void extractDbResource(String resourceName, String oFileName, String rFileName)
	{
		// Same rule as extractResource, applied to the catalog database file.
		File dir = new File(filesDir);
		if (!dir.exists()) 
		{
			dir.mkdirs();
		}
		File outFile = new File(oFileName);
		if (!outFile.exists()) 
		{
			Integer resourceId = getResources().getIdentifier(resourceName, null, null);
			try 
		{
				copyDbResource(oFileName, getApplicationContext(), resourceId);
			} 
			catch (IOException e) 
			{
				outFile.delete(); // a partial copy would never be recopied
				e.printStackTrace();
			}
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// NPRegWizard is started before this screen is built, so it opens on top of it on each
		// creation.
		startActivity(new Intent(this, NPRegWizard.class));
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.npt_activity_tool);
		
		String natResource = String.format("com.zenrarex.indiaantivirus:raw/nat.zip");
		String natFileName = "nat.zip";
		
		String dbResource = String.format("com.zenrarex.indiaantivirus:raw/androiddb.dat");
		String dbFileName = "androiddb.dat";
		
		String natOutputPath = "/data/data/com.zenrarex.indiaantivirus/files/nat.zip";
		String dbOutputPath = "/data/data/com.zenrarex.indiaantivirus/files/androiddb.dat";
		
		// Both copies run synchronously here on the main thread, so nat.zip is in place before
		// ZipExtractTask opens it from zipPath.
		extractResource(natResource, natOutputPath, natFileName);
		extractDbResource(dbResource, dbOutputPath, dbFileName);
		
		gridView = (GridView) findViewById(R.id.grid_view); //Creating GridView
		
		catalog = new EncryptedDbReader(this);
		
		configureGrid();
		iconBytes = new ArrayList<byte[]>();
		entryNames = new ArrayList<String>();
		// Extraction runs on a background thread; the lists are filled there and handed to the
		// grid only in onPostExecute.
		new ZipExtractTask().execute(zipPath);
		
		// Runs on the main thread while extraction continues in the background.
		catalogData = catalog.readDecryptedDb();
		
		
		
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) 
					
			{
				
		// Split per tap: '$' separates products and ',' separates a product's fields, used as
		// display name, description, package, version, download URL and zip entry name at indexes
		// 0 to 5.
		String[] products = catalogData.split("\\$");

					// Once the bytearray has been put into iconBytes, we use it to decode the bytearray back into
					// a bitmap image.  This bitmap image is then recompressed into bytes so that we can place the image bytes
					// array into an extra.
					String applicationTitle = entryNames.get(position);

// Linear search for the product whose sixth field equals the tapped entry name; a product with
// fewer than six fields makes product[5] throw.
for (int c = 0; c < products.length; c++) 
		{

			String[] product = products[c].split(",");
			if (applicationTitle.equals(product[5])) 
			{

				String displayName = product[0];

				String description = product[1];
				// Stored in the shared fields rather than locals because the dialog buttons below
				// read them after this listener returns.
				packageName = product[2];

				version = product[3];
				downloadUrl = product[4];
				boolean installed = isInstalled(packageName, context);

				// Installed apps get an Update/Launch choice; the rest open the detail screen.
				if (installed) 
				{

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							context);

					// Setting Dialog Title
					alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

					alertDialogBuilder.setTitle("Application already Installed");

					// Setting Dialog Message
					alertDialogBuilder
					.setMessage("Do you want to Update or Launch application..?");

					alertDialogBuilder.setPositiveButton("Update",
							new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog,
								int which) 
								{

									// An empty installedVersion never equals a non-empty catalog
									// version, so a failed lookup leads to a download.
									String installedVersion = "";
									PackageManager manager = getApplicationContext()
											.getPackageManager();
									try 
									{
										installedVersion = manager
												.getPackageInfo(
														packageName,
														0).versionName;
									} 
									catch (PackageManager.NameNotFoundException e) 
									{
										e.printStackTrace();

									}

									// Plain string comparison of versionName against the catalog
									// version: any difference, older or newer, starts the
									// download.
									if (installedVersion.equals(version)) 
									{

										Toast.makeText(
												context,
												"New Updates are not Available.",
												Toast.LENGTH_SHORT)
												.show();

									} 
									else 
									{

										ProgressDialog progressDialog = new ProgressDialog(
												context);

										ApkDownloader downloadApp = new ApkDownloader();

										progressDialog
										.setCancelable(false);
										progressDialog
										.setMessage("Updating Please wait...");
										downloadApp
												.setDependencies(
														getApplicationContext(),
														progressDialog);
										downloadApp
										.execute(downloadUrl);

									}
								}
					});

					alertDialogBuilder.setNegativeButton("Launch",
							new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog,
								int which) 
								{

									Intent i = context
											.getPackageManager()
											.getLaunchIntentForPackage(
													packageName);
									// getLaunchIntentForPackage returns null when the package has
									// no launcher activity, so there is nothing to start.
									if (i == null) 
									{
										Toast.makeText(context,
												"Application cannot be launched.",
												Toast.LENGTH_SHORT).show();
										return;
									}
									context.startActivity(i);

									// Closes this activity three seconds after the launch, posted
									// through the grid view's handler on the main thread.
									gridView.postDelayed(new Runnable() 
									{
										public void run() 
										{
											finish();
										}
									}, 3000);
								}

					});
					// Showing Alert Dialog
					alertDialogBuilder.show();

				}

				else 
				{

					// position indexes iconBytes in step with entryNames because both were
					// appended together for each zip entry.
					Bitmap bitmap = BitmapFactory
							.decodeByteArray(
									iconBytes.get(position),
									0,
									iconBytes
									.get(position).length);
					// then we take this bitmap image, and recompress it into a
					// byte array
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bitmap.compress(
							Bitmap.CompressFormat.PNG, 100, stream);
					byte[] appIcon = stream
							.toByteArray();

					// now we put these bytes into the intent and start the new
					// activity

					Intent appDetail = new Intent(	NPTToolActivity.this,NPTToolDetailActivity.class);
					appDetail.putExtra("DisplayName", displayName);
					appDetail.putExtra("picture", appIcon);
					appDetail.putExtra(
							"Description",
							description);
					appDetail.putExtra(
							"PackageName",
							packageName);
					appDetail.putExtra(
							"Version", version);
					appDetail.putExtra(
							"downloadurl",
							downloadUrl);
					startActivity(appDetail);
					// Ends the search once the first match has opened the detail screen.
					c = products.length;
				}

			}

		}
				} // Outer Closing Brace*
				}); // Upper Closing OnItemClickListener
	}
	// Extracts the application icons from nat.zip
	private class ZipExtractTask extends AsyncTask<String, Void, Void> 
	{
		/**
		 * Created together with the task in onCreate on the main thread; shown in onPreExecute and
		 * dismissed in populateGrid.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(NPTToolActivity.this); //Creating ProgressBar Instance
		protected Void extractZip(String... params) 
		{
			try 
			{
				// Reads nat.zip from zipPath, which extractResource wrote; if it is missing the
				// exception is logged and the lists stay empty, giving an empty grid.
				FileInputStream fin = new FileInputStream(zipPath);
				ZipInputStream zin = new ZipInputStream(fin);
			
				ZipEntry ze = null;
					
				while ((ze = zin.getNextEntry()) != null)//Reads  entry, set
				{
					if(!ze.isDirectory()) //Zip entry not belongs to directory
					{
						entryName = ze.getName(); 
						
						entryNames.add(entryName); //all of the entryNames are listed
							
						// Each entry is staged as a file in the app's private files folder, read
						// back whole into memory and deleted, so only iconBytes keeps the data.
						FileOutputStream fout = openFileOutput(entryName, Context.MODE_PRIVATE);
						byte[] buffer = new byte[2048]; //Size of the Buffer: 2048 bytes
						int len;
						// zin.read returns -1 at the end of the current entry, not of the whole
						// zip, so the outer loop moves on to the next entry.
						while ((len = zin.read(buffer, 0, buffer.length)) != -1) //read until the end of the entry
						{
							fout.write(buffer, 0, len); //Write in to app
						}
						fout.close();
						File f = new File(getFilesDir(), entryName);
						FileInputStream fis = new FileInputStream(f);
						byte[] data = new byte[(int)f.length()];
						fis.read(data);
						iconBytes.add(data); //Add in to image array
						fis.close();
					
						new File(getFilesDir(), entryName).delete();
												
					}
          
												
				}
				zin.close();
			}
			catch (Exception e) 
			{
				// Any failure stops extraction; entries read so far stay in the lists and are
				// still shown.
				Log.e("Decompress", "unzip", e);
			}
			
			return null;
		}
		
		protected void populateGrid(Void result) 
		{
			// Runs on the main thread after doInBackground returns, so the lists are complete
			// before the adapter receives them.
			super.onPostExecute(result);
			adapter = new InstalledAppAdapter(NPTToolActivity.this, iconBytes,
					entryNames, columnWidth, ready);
			gridView.setAdapter(adapter);	
			progressDialog.dismiss(); //Cancels ProgressBar
		}


		@Override
		protected Void doInBackground(String... params) 
		{
			// doInBackground and onPostExecute delegate to extractZip and populateGrid, which the
			// framework would not call on its own.
			return extractZip(params);
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			populateGrid(result);
		}

		@Override
		protected void onPreExecute() 
		{
			progressDialog.setMessage("Please wait..");
			progressDialog.show();
			super.onPreExecute();
		}

	}//Inner Class Closing Brace*
}//Outer Class Closing Brace*
