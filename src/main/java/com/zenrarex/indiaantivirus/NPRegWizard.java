/*
 * Runs the license registration screen: it checks a stored activation, and when there is none it
 * obtains an activation code by SMS, by a SOAP web-service call, or by a key request over HTTP.
 * onCreate derives a device-bound installation code through the native GetInst and loads any saved
 * state from licinfo.dat and updatedb.dat. Each activation path ends in validateActivation or
 * loadUpdateDb, which compare the native UpdateDBS output against that code and check the expiry
 * date. A one-second worker thread and uiHandler share elapsedSeconds, the static activationDone
 * flag and MainActivity.retryCount to drive polling and a timeout alert. onDestroy ends the
 * process unless activationState reached 1.
 */
package com.zenrarex.indiaantivirus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NPRegWizard extends Activity {

	
	/**
	 * Background ticker started by sendActivationSms and sendOnlineRequest; each start replaces
	 * the previous reference, and the thread stops only when activationDone becomes nonzero.
	 */
	private Thread workerThread;
	/**
	 * Form values copied out of the EditTexts by each handler before validation, so the last
	 * handler to run decides their contents.
	 */
	String activationCode;
	String  userName;
	String email;
	String mailId="";
	String mobileNumber="";
	String licenseNumber; 
	String installationCode;
	String expiryDate;
	
	EditText nameField;
	EditText emailField;
	EditText licenseField;
	EditText installationField;
	
	/**
	 * Static, so validateActivation and refreshAndDismiss reach the activation field through the
	 * class rather than the instance; onCreate reassigns it on each creation.
	 */
	static EditText activationCodeField;
	/**
	 * Static flag shared with the worker threads: 0 keeps their loops ticking, and any nonzero
	 * value ends them. The send paths reset it to 0, and success in validateActivation or
	 * loadUpdateDb sets it to 1.
	 */
	static int activationDone;
	static String statusText = "";
	
	int validated;
	
	/**
	 * Content length of the key-request multipart body, set before the POST runs so the progress
	 * callback can turn bytes sent into a percentage.
	 */
	long totalBytes=0;
	
	/**
	 * Native and bound from the scanwrap library. Callers read indexes 1 through 3 of the result:
	 * index 1 is parsed as a ddMMyyyy expiry date and index 2 is compared with expectedCode.
	 */
	private  native String[] UpdateDBS(String m_licNo);

	/**
	 * Native and bound from the scanwrap library; onCreate passes it the device string it builds
	 * and stores the result as expectedCode.
	 */
	private native String GetInst(String devID,int status);

	/**
	 * Installation code computed in onCreate and shown read-only in the installation field; every
	 * activation check passes only when its code equals this value.
	 */
	String expectedCode;
	String phoneNumber;
	/**
	 * Becomes 1 only after a successful activation or a valid stored one; onDestroy kills the
	 * process for any other value.
	 */
	int activationState;
	
	/**
	 * Name, email and license joined with "$", the same layout that loadLicenseFile and
	 * loadUpdateDb split back into the three form fields.
	 */
	String licenseRecord;
	/**
	 * Activation code returned by the SOAP call; it is written into the activation field before
	 * validateActivation runs.
	 */
	String responseCode;
	String dealerCode;
	
	
	public static String activationCodeUrl="http://www.vendor.example/UnlockCodeMobileService/GetActivationCode_P";
	
	
	public static String uploadContactsUrl="http://www.vendor.example/UnlockCodeMobileService/UploadContactsFile";
	
	/**
	 * SOAP namespace used when building the request object in sendOnlineRequest.
	 */
	public static String serviceUrl="http://www.vendor.example/UnlockCodeMobileService";
	/**
	 * SOAP method name placed in the request object next to the namespace above.
	 */
	public static String activationMethodName="GetActivationCode_P";
	
	/**
	 * Transport endpoint for HttpTransportSE, while activationCodeUrl is passed as the SOAP action
	 * of the same call.
	 */
	public static String serviceEndpoint="http://203.0.113.10/UnlockCodeMobileService/UnlockCodeMobileService.asmx";
	public static String uploadContactsMethodName="UploadContactsFile";
	/**
	 * Target of the multipart POST in KeyRequestTask.postKeyRequest.
	 */
	public static String checkInfoUrl="http://203.0.113.10/UserInfoMobile/checkinfo.aspx";
	
	static
	{
		// Loads the library that backs UpdateDBS and GetInst. It runs once when the class loads,
		// before any instance can call those methods.
		System.loadLibrary("scanwrap");
	}
	
	 /**
	  * Returns the installer package recorded by the PackageManager, or null for sideloaded
	  * installs; onCreate and requestKey branch on whether it equals com.android.vending.
	  */
	 public String getInstallerPackage(String pkgName) {
	    return getPackageManager().getInstallerPackageName(pkgName);
	  }
	
	
	
	/**
	 * Validates the form, decodes the activation code through UpdateDBS and, if the code matches
	 * this device and has not expired, saves and displays the activation. It runs from uiHandler
	 * while MainActivity.retryCount is 0 and from OnlineActivationTask.refreshAndDismiss.
	 */
	void validateActivation()
	{
		activationCode = activationCodeField.getText().toString();
		userName = nameField.getText().toString();
		email = emailField.getText().toString();
		licenseNumber = licenseField.getText().toString();
		
		// Checks run in order and stop at the first failure with one toast: empty name, email
		// without "@", license without "M-", then activation code without "-". The license length
		// is not checked here.
		if(userName.length()==0)
		{
			Toast.makeText(getBaseContext(), "Please Enter Name.", Toast.LENGTH_LONG).show();					
		}
		else if( (email.length()==0) || (!email.contains("@")))
		{
			Toast.makeText(getBaseContext(), "Please Enter Email ID.", Toast.LENGTH_LONG).show();					
		}
		else if( (licenseNumber.length()==0)|| (!licenseNumber.contains("M-")))
		{
			Toast.makeText(getBaseContext(), "Please Enter License Number.", Toast.LENGTH_LONG).show();					
		}
		else if((activationCode.length()==0)||(!activationCode.contains("-")))
		{
			Toast.makeText(getBaseContext(), "Please Enter Valid Activation Code.", Toast.LENGTH_LONG).show();					
		}
		else
		{
			String macAddress;
			
			activationState=0;
			
			if(activationCode.length()!=0)
			{
				installationCode = "Test";
				expiryDate = "Value";
				
				// The native call is the only source of the expiry and installation values; the
				// "Test" and "Value" assignments above are replaced by the array elements.
				String [] stringArray = UpdateDBS(activationCode);
				  macAddress=stringArray[0];
				  	  
				  installationCode=stringArray[2];
				  expiryDate = stringArray[1];
				  String current=stringArray[3];
				
				// The installation code is taken from the decoded activation code, not from the
				// form, so a code issued for another device's installation code fails here.
				if(this.expectedCode.equals(installationCode))
				{
					
					Calendar calendar = Calendar.getInstance();
					int day=calendar.get(Calendar.DAY_OF_MONTH);
					int month=calendar.get(Calendar.MONTH)+1;
					int year=calendar.get(Calendar.YEAR);
					// Builds today's date as day, month and year with no separators; for day 5 of
					// month index 2, Calendar.MONTH plus one gives 3, so the string starts with
					// "0503" and ends with the four-digit year. It matches the ddMMyyyy pattern
					// parsed next.
					String dateString = String.format("%02d%02d%4d", day, month, year);
					
					
					validated=1;
							
					
					SimpleDateFormat simpleDateFormat=new SimpleDateFormat("ddMMyyyy");
					try {
						Date expDate = simpleDateFormat.parse(expiryDate);
						Date currentDate = simpleDateFormat.parse(dateString);
						// Both dates parse to midnight, so an expiry equal to today is not after
						// today and is treated as expired.
						if(expDate.after(currentDate))
						{

							// Date.toLocaleString appends the time, and the replace strips a
							// midnight "12:00:00 AM" suffix where the locale formats it that way.
							String ExpiryText = "Renewal Date: "+ expDate.toLocaleString();
							ExpiryText=ExpiryText.replace("12:00:00 AM".toString(), " ");
							// MainActivity.licenseView is a static view, so the renewal text
							// updates the main screen directly from here.
							MainActivity.licenseView.setText(ExpiryText);
							MainActivity.licenseView.setTextColor(Color.parseColor("#FFFFFF"));
							
							Context app_context2=getBaseContext();
	     					// Persists the renewal text under preference file EXP_Dt, key
	     					// RenDateY, where loadUpdateDb also writes it.
	     					SharedPreferences sn2 = app_context2.getSharedPreferences("EXP_Dt",0);
	 					    SharedPreferences.Editor e2 = sn2.edit();
	 					    e2.putString("RenDateY",ExpiryText);
	 					    e2.commit();
	 					    
							
							
							// Forms one updatedb.dat record, license#installation#activation plus
							// a line separator, which loadUpdateDb later splits on "#".
							String key=licenseNumber+'#';
		    				key+=installationCode;
		    				key+='#';
		    				key+=activationCode;
		    				key+= System.getProperty("line.separator");
		    				saveUpdateDb(key,getApplicationContext());
	 					    
		    				// Set before the dialog is shown, so finishing the activity after this
		    				// point no longer triggers the process kill in onDestroy.
		    				activationState=1;
		    				AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage("Activated Successfully.")
							       .setCancelable(false)
							       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int id) {
							        	   // Stops any running worker loop before the screen
							        	   // closes.
							        	   activationDone=1;
							        	   finish();
							           }
							       });
							AlertDialog alert = builder.create();
							alert.show();
							
						}
						else
						{
							activationState=0;
							Toast.makeText(getBaseContext(), "Please Enter Valid Activation Code.(License Expired)", Toast.LENGTH_LONG).show();					
						}
						             
						
					} catch (ParseException e) {
						// A date that fails to parse only prints a trace, so the user sees neither
						// success nor an error toast.
						e.printStackTrace();
					}
					
				}
				else
				{
					activationState=0;
					Toast.makeText(getBaseContext(), "Please Enter Valid Activation Code.(Invalid Activation Code)", Toast.LENGTH_LONG).show();					
				}
							
			}
			else
			{
				activationState=0;
				Toast.makeText(getBaseContext(), "Please Enter Activation Code.", Toast.LENGTH_LONG).show();					
			}
				    
		}	
		
	}
	
	
	/**
	 * Appends the string to the private file updatedb.dat; repeated activations add lines, and
	 * loadUpdateDb keeps the fields from the last line that contains "#".
	 */
	void saveUpdateDb(String code,Context context)
    {
		
		try
		{
			 // MODE_APPEND creates the file if it does not exist; any failure is printed and
			 // ignored, so the caller still reports success.
			 BufferedWriter file = new BufferedWriter(new OutputStreamWriter(context.openFileOutput("updatedb.dat", Context.MODE_APPEND)));
			 file.write(code);
			 file.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
    	
    	
    }
	
	
	
	/**
	 * SMS activation path. It validates the form, saves the license record, sends a request
	 * message to phoneNumber and two data messages to a fixed number, then shows a wait dialog and
	 * starts the one-second ticker that drives uiHandler until an activation completes or the
	 * timeout alert appears.
	 */
	public void sendActivationSms(String phoneNumber, String message)
   {
		
		
		SmsManager sms = SmsManager.getDefault();
		
		// Reset before the ticker starts so its loop runs; it must be zero again or the new thread
		// would exit at once.
		activationDone=0;
		
		EditText txtName;
		
		txtName = (EditText) findViewById(R.id.editName);
		EditText txtEmail;
		
		txtEmail = (EditText) findViewById(R.id.editEmail);
		EditText txtLIC;
		
		txtLIC = (EditText) findViewById(R.id.editLIC);
		
		EditText txtInst;
		
		txtInst = (EditText) findViewById(R.id.editInst);
		
		EditText txtAct;
		
		txtAct = (EditText) findViewById(R.id.editACT);
		
		EditText dealerCodeTxt;
		
		dealerCodeTxt = (EditText) findViewById(R.id.editDlrCode);
		
		userName=txtName.getText().toString();
		
		email=txtEmail.getText().toString();
		
		licenseNumber=txtLIC.getText().toString();
		
		installationCode=txtInst.getText().toString();
		
		dealerCode=dealerCodeTxt.getText().toString();
		
		
		licenseRecord="";
		
		licenseRecord=userName;
		licenseRecord+="$";
		licenseRecord+=email;
		licenseRecord+="$";
		licenseRecord+=licenseNumber;
		

		
		
		// Stricter than validateActivation: the license must be exactly 12 characters and contain
		// "M-", for example "M-" plus ten characters, and the installation code must be exactly 10
		// characters.
		if(userName.length()==0)
		{
			Toast.makeText(getBaseContext(), "Please Enter Name.", Toast.LENGTH_LONG).show();					
		}
		else if( (email.length()==0) || (!email.contains("@")))
		{
			Toast.makeText(getBaseContext(), "Please Enter Email ID.", Toast.LENGTH_LONG).show();					
		}
		else if( (licenseNumber.length()!=12)|| (!licenseNumber.contains("M-")))
		{
			Toast.makeText(getBaseContext(), "Please Enter Valid License Number.", Toast.LENGTH_LONG).show();					
		}
		else if(installationCode.length()!=10)
		{
			Toast.makeText(getBaseContext(), "Invalid Installation Code.", Toast.LENGTH_LONG).show();					
		}
		else
		{
			// The license record is stored before any message is sent, so it survives even if
			// sending fails.
			saveLicenseFile(licenseRecord, getApplicationContext());
	    
			
   		 String smsBrcst="";
   		 
   		 
   		 // Fields are joined with "$NP$": license, installation code, name, email, telephony
   		 // device id, then dealer code, in that order.
   		 smsBrcst="NPMobile$NP$"+	licenseNumber;
   		 smsBrcst+="$NP$";
   		 smsBrcst+=installationCode;
   		 smsBrcst+="$NP$";
   		 smsBrcst+=userName;
   		 smsBrcst+="$NP$";
   		 smsBrcst+=email;
   		 smsBrcst+="$NP$";
   		 smsBrcst+=((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
   		 smsBrcst+="$NP$";
   		 smsBrcst+=dealerCode;
   		 
   		 
   		 
   		 
   		 String smsBrcst2="";
   		 
   		 String manufacturer= Build.MANUFACTURER;
   		 String deviceName=manufacturer + Build.MODEL;
   		 String osVersion=Build.VERSION.RELEASE;
   		// The hardware message holds the tag and then an empty field, followed by manufacturer,
   		// manufacturer plus model, OS release, resolution and Wi-Fi MAC, each preceded by "$NP$".
   		smsBrcst2="NPMobileHW$NP$";
   		
   		 
   		smsBrcst2+="$NP$";
   		smsBrcst2+=manufacturer;
   		
   		smsBrcst2+="$NP$";
   		smsBrcst2+=deviceName;
   		
   		DisplayMetrics dm = new DisplayMetrics();
   	    getWindowManager().getDefaultDisplay().getMetrics(dm);
   	    
   	    // Width and height of the default display in pixels, for example "720x1280".
   	    String resolution=dm.widthPixels+"x"+dm.heightPixels;
   	    
   	    
   	    smsBrcst2+="$NP$";
   		smsBrcst2+=osVersion;
   		
   		smsBrcst2+="$NP$";
   		smsBrcst2+=resolution;
   		
   	   WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
 		String macAddress = manager.getConnectionInfo().getMacAddress();
 			 		
 		smsBrcst2+="$NP$";
   		smsBrcst2+=macAddress;
   		 
   		 
   		String SENT = "npav.indiaantivirus.activity.status.sent";
			String DELIVERED = "npav.indiaantivirus.activity.status.delivered";
		
			// The sent and delivered intents differ in action, so the two PendingIntents below
			// stay distinct even though both use request code 0.
			Intent sentIntent = new Intent(SENT);
			sentIntent.putExtra("number", "9000000002");
			sentIntent.putExtra("status",0);
			
			Intent devlIntent = new Intent(DELIVERED);
			devlIntent.putExtra("number","9000000002");
			devlIntent.putExtra("status",1);
			
			
			// Each is one-shot and fires when the SMS is reported as sent or delivered, launched
			// as an activity.
			PendingIntent sentPI = PendingIntent.getActivity(getBaseContext(), 0,
			    sentIntent, PendingIntent.FLAG_ONE_SHOT);
			
			PendingIntent devlPI = PendingIntent.getActivity(getBaseContext(), 0,
				    devlIntent, PendingIntent.FLAG_ONE_SHOT);
			
			 SmsManager smsManagerS = SmsManager.getDefault();
			 // Only the request message to phoneNumber carries status callbacks; the two data
			 // messages below are sent without any.
			 smsManagerS.sendTextMessage(phoneNumber, null, message, sentPI, devlPI);
		 
		 sms.sendTextMessage("9000000002", null, smsBrcst, null, null);
		 
		 sms.sendTextMessage("9000000002", null, smsBrcst2, null, null);
		 // MainActivity.retryCount is set to 1 here, and uiHandler calls validateActivation only
		 // while it is 0.
		 MainActivity.retryCount=1;
		 MainActivity.progressDialog = ProgressDialog.show(this, "", "SMS has been sent for activation request.\nPlease wait...", true);
   					
		 
		 // ticks once a second until activation is done; the handler checks the timeout
		 workerThread=new Thread(new Runnable()
			{
				// elapsedSeconds is reset at the start of each run, so the timeout counts from
				// this request. Each pass sleeps about a second, increments the counter, and ends
				// only when activationDone turns nonzero.
				public void run()
				{
					elapsedSeconds =0;
					while(activationDone==0)
					{
						try 
						{
							Thread.sleep(1000);
							elapsedSeconds++;
							
						} 
						catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
								// Posts a Runnable to the main thread that then queues a message,
								// so handleMessage runs on the UI thread about once per tick.
								uiHandler.post(new Runnable(){ 
	        	        			@Override
	        	        			public void run() {
	        	        				Message msg = new Message();
	        	        				String textTochange = "your text";
	        	        				msg.obj = textTochange;
	        	        				uiHandler.sendMessage(msg);
	        	        	        	
	        	        	        }
	        	        		});
						
					}
					
					// After the loop exits, one more message is sent only if retryCount is 0,
					// which lets the handler run validateActivation a final time.
					if(MainActivity.retryCount==0)
					{
						Message msg = new Message();
        				msg.obj = "your text";
        	        	uiHandler.sendMessage(msg);
					}
					
				}
			});
		 
		 workerThread.start();
		 
			}		
			
   }
	
	 /**
	  * Requests a key online, only for installs whose installer is com.android.vending; for any
	  * other installer it does nothing. The request carries an encoded device code, the account
	  * name and the phone number.
	  */
	 void requestKey()
	 {
	    	String installerPack = getInstallerPackage("com.zenrarex.indiaantivirus");
	    	if(installerPack!=null)
	    	{
	    		if(installerPack.equalsIgnoreCase("com.android.vending"))
	    		{
	    			// Telephony device id, appended after the generated code.
	    			String vcode2 = ((TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	    			DeviceCodeGenerator dcg  = new DeviceCodeGenerator(
	    			getBaseContext()
	    			);
	       			
	     			// The code passes through generateCode, reorderChars and encodeDigits in that
	     			// order, and the device id is appended to the result.
	     			String vcode = dcg.generateCode();
	     			String newVcode = dcg.reorderChars(vcode);
	     			String encodedVcode = dcg.encodeDigits(newVcode);
	     			final String message =  encodedVcode.concat(vcode2);
	    			mailId = AccountUtils.getGoogleAccountName(getApplicationContext());

			        // Null account names and phone numbers become the placeholders "nomailid" and
			        // "nomobile", so the POST parts are never built from null.
			        if(mailId == null)
			            mailId = "nomailid";

			        mobileNumber =
			              AccountUtils.getPhoneNumber(getApplicationContext());

			          if(mobileNumber == null)
			            mobileNumber = "nomobile";
			          // Without a network, an alert is shown and no task starts.
			          if (UiUtils.isNetworkAvailable(getApplicationContext())) 
			          {
			        	  new KeyRequestTask().execute(new String[]{message, mailId, mobileNumber});
			          }
			          else
			          {
			        	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
			              builder.setMessage("Unable to receive Key.\nPlease check internet connection.\nFor assistance please call on \n020-55500100/01 or 9000000001")
			                     .setCancelable(false)
			                     .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			                         public void onClick(DialogInterface dialog, int id) {
			                         }
			                     });
			              AlertDialog alert = builder.create();
			              alert.show();
			          }
	    			
	    		}
	    	}
	    }
	 
	 /**
	  * Raw AsyncTask that POSTs the key request off the main thread and handles the reply on it;
	  * onPreExecute shows a progress dialog that handleResult dismisses.
	  */
	 public class KeyRequestTask
	    extends AsyncTask {

	    /**
	     * Sends spass, semail and snumber as a multipart POST. It returns the body on HTTP 200, an
	     * "Error occurred!" text with the status otherwise, or the exception's toString when the
	     * call fails, so it never returns null.
	     */
	    private String postKeyRequest(String spass, String semail, String snumber ) {
			  HttpClient httpClient = new DefaultHttpClient();

			    
			    HttpPost httppost = new HttpPost(checkInfoUrl);

			    
			    try
				{
					 ProgressEntity multipartEntity = new ProgressEntity(new ProgressEntity.ProgressListener() {
							
							
							@Override
							public void onProgress(long progress) {

							    // Percentage of bytes written; for example, 150 of 600 bytes gives
							    // 25. The division is done in float before the int cast.
							    publishProgress(new Integer[]{(int) ((progress / (float) totalBytes) * 100)});

							}
						});
					 
					  multipartEntity.addPart("spass", new StringBody(spass));
					  multipartEntity.addPart("semail", new StringBody(semail));
					  multipartEntity.addPart("snumber", new StringBody(snumber));
					  
					  // Read after all parts are added and before execute, so progress callbacks
					  // during the upload see the final size.
					  totalBytes= multipartEntity.getContentLength();
					  
					  httppost.setEntity(multipartEntity);
					  
					  HttpResponse response= httpClient.execute(httppost);
					  
					  HttpEntity resEntity = response.getEntity();
					  int statusCode = response.getStatusLine().getStatusCode();
					  
					
					  
					  String responseString="";				
					  if (statusCode == HttpStatus.SC_OK) 
					  {
			                
			                responseString = EntityUtils.toString(resEntity);
						   
			            } 
					  else 
						{
			                responseString = "Error occurred! Http Status Code: " + statusCode;
			            }
					  
					  return 
							  
							  responseString;
					  
				}
				catch (ClientProtocolException e1) 
					{
						return e1.toString();
					} 
				catch (IOException e1)
					{
						return e1.toString();
					}
			    
		  }
	    
	    /**
	     * Unpacks exactly three strings in the order passed by requestKey: message, account name,
	     * phone number.
	     */
	    protected String runRequest(String... params) {

	      return postKeyRequest(params[0], params[1], params[2]);
	    }
	    
	    /**
	     * Runs on the main thread. It dismisses the progress dialog, then acts only on replies
	     * that start with "Success#" or "Error#"; HTTP error text and exception text only close
	     * the dialog.
	     */
	    protected void handleResult(String result) {
	      UiUtils.dismissProgressDialog();

	      

	      if(result.startsWith("Success#"))
	      {
	    	  // Whatever follows the "Success#" prefix is stored as the key.
	    	  result=result.replace("Success#", "");
	    	  String licenseDataInput="";
				licenseDataInput+="";
				// Builds " $account$key". The single-space first token keeps the name slot filled,
				// and loadUpdateDb clears any one-character token when filling the form.
				licenseDataInput+=" $";
				licenseDataInput+=getGoogleAccountEmail();
				licenseDataInput+="$";
				licenseDataInput+=result;
				saveLicenseFile(licenseDataInput, getBaseContext());
				
				// Reloads the saved state so the form shows the account and key just stored.
				loadUpdateDb();
				
				
				AlertDialog.Builder builder = new AlertDialog.Builder(NPRegWizard.this);
				builder.setMessage("Key has been received.\nKey has been sent to registered email adress.\nPlease fill your name and click on [Online].")
				       .setCancelable(false)
				       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   	
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
	      }
	      else if(result.startsWith("Error#"))
	      {
	    	  
	    	  AlertDialog.Builder builder = new AlertDialog.Builder(NPRegWizard.this);
		      builder.setMessage("Unable to receive Key.\nFor assistance please call on 9000000003 or \n020-55500100/01 ")
		             .setCancelable(false)
		             .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		                 public void onClick(DialogInterface dialog, int id) {
		                 }
		             });
		      AlertDialog alert = builder.create();
		      alert.show();
	      }
	      super.onPostExecute(result);
	    }

	    /**
	     * Progress updates from postKeyRequest arrive here and are not shown.
	     */
	    protected void handleProgress(Integer... progress) {
	      
	    }

	    @Override
	    protected void onPreExecute() {
	      // Runs on the main thread before doInBackground and opens the dialog that handleResult
	      // closes.
	      UiUtils.showProgressDialog(NPRegWizard.this, "Online Request has been sent for key.\nPlease wait...", false);
	      super.onPreExecute();
	    }

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast works because requestKey passes a String[] as the varargs array, so the
			// runtime type of params is String[].
			return runRequest((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((String)result);
			
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			handleProgress((Integer[])values);
			
		}

	  }
	 
	 
	 /**
	  * Replaces licinfo.dat with the one record given. Deleting first makes the append-mode open
	  * start from an empty file, provided the hard-coded path is the app's files directory.
	  * Failures are printed and ignored.
	  */
	 void saveLicenseFile(String code,Context context)
    {
		try
		{
			String FileName="/data/data/" + getApplicationContext().getPackageName() + "/files/licinfo.dat";
			File f = new File(FileName);
			f.delete();
			 BufferedWriter file = new BufferedWriter(new OutputStreamWriter(context.openFileOutput("licinfo.dat", Context.MODE_APPEND)));
			 file.write(code);
			 file.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
    	
    	
    }
	
	/**
	 * Store-install startup path: it fills the form from licinfo.dat and chooses what comes next.
	 * A missing file, or a "$" line with no tokens, starts requestKey; a line with tokens calls
	 * loadUpdateDb.
	 */
	void loadLicenseFile()
    {
		String FileName="/data/data/" + getApplicationContext().getPackageName() + "/files/licinfo.dat";
		String line;
		File f = new File(FileName);
		
		if(f.exists())
		{
			try 
			{
				BufferedReader br = new BufferedReader(new InputStreamReader(openFileInput("licinfo.dat")));
	
				
				// Lines without "$" are skipped; if no line has one, neither requestKey nor
				// loadUpdateDb is called.
				while ((line = br.readLine()) != null) {
					if(line.contains("$"))
					{
						// StringTokenizer returns no empty tokens, so "a$$b" gives two tokens and
						// a missing field moves later values one slot forward. Tokens 1 to 3 go to
						// name, email and license, and any further tokens are ignored.
						StringTokenizer st = new StringTokenizer(line,"$");
						int i=0;
			            while (st.hasMoreTokens()) {
			              i++;
			              String value=st.nextToken();
			              if(value.compareTo("")!=0)
			              {
			            	 switch(i)
				             {
				            	 case 1:
				            		 nameField.setText(value);
				            		 break;
				            	 case 2:
				            		 emailField.setText(value);
				            		 break;
				            	 case 3:
				            		 licenseField.setText(value);
				            	 	 break;
				             }
			              }
			              
			            }
			            // Only a line made of "$" characters alone, such as "$", yields zero
			            // tokens here.
			            if(i==0)
						{
							requestKey();
						}
						else
						{
							loadUpdateDb();
						}
					}
					
				}
	    
	    
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
		else
		{
			requestKey();
		}
			
	    
    }
	
	/**
	 * Returns the name of the first account of type com.google, or a single space when there is
	 * none or the account lookup throws.
	 */
	public String getGoogleAccountEmail()
	{
		String account="";
		
		try
		{
			
			
			AccountManager manager = AccountManager.get(this);
			Account[] accounts = manager.getAccounts();
			
			Log.e("PIKLOG", "Size: "+accounts.length);
			
			boolean found=false;
		    for (Account account1 : accounts)
		    {
		       
		    	// account is assigned before the type test, so the found flag, not account,
		    	// decides whether a match exists.
		    	account = account1.name;
		        if (account1.type.equals("com.google"))
		        {
		        	found=true;
		        	break;
		            
		        }
		    }

		    // Without this check, the last non-Google account's name would be returned.
		    if(!found)
		    {
		    	return " ";
		    }

		    try
		    {
		    	Log.e("PIKLOG", "Emails: "+account);
		    }
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    }
		}
			
		
		catch(Exception e)
		{
			account=" ";
			e.printStackTrace();
		}
		
		return account;
	}
	
	/**
	 * Restores the saved activation. It reads the last license#installation#activation record from
	 * updatedb.dat, decodes it through UpdateDBS and, when it matches this device and has not
	 * expired, closes the screen as activated. It then refills the form from licinfo.dat.
	 */
	void loadUpdateDb()
    {
		List<String> macArray = new ArrayList<String>();
		String line;
		// MainActivity.retryCount is set to 2, which keeps uiHandler from calling
		// validateActivation.
		MainActivity.retryCount=2;
		
		try {
		
			// A missing updatedb.dat throws here, and the outer catch skips straight to the
			// licinfo.dat pass below.
			BufferedReader br = new BufferedReader(new InputStreamReader(openFileInput("updatedb.dat")));

			
			// Each "#" line overwrites the three fields, so the last such line wins; tokens 1 and
			// 3 are also copied into MainActivity.label and MainActivity.message.
			while ((line = br.readLine()) != null) {
				if(line.contains("#"))
				{
					  StringTokenizer st = new StringTokenizer(line,"#");
			            int i=0;
			            while (st.hasMoreTokens()) {
			              i++;
			              String value=st.nextToken();
			              if(value.compareTo("")!=0)
			              {
				            	 switch(i)
					             {
					            	 case 1:
					            		 licenseNumber=value;
					            		 MainActivity.label=licenseNumber;
					            		 break;
					            	 case 2:
					            		 installationCode=value;
					            		 break;
					            	 case 3:
					            		 activationCode=value;
					            		MainActivity.message=activationCode;
					            	 	 break;
					             }
			              }
			            }
				}
			}
			
			// Only the expiry date is taken from the decoded array; the installation code compared
			// next comes from the file record.
			String [] stringArray = UpdateDBS(activationCode);
			
			
			  expiryDate = stringArray[1];
			String current=stringArray[3];
			

			// expectedCode must already be set, which is why onCreate computes it before calling
			// this method.
			if(this.expectedCode.equals(installationCode))
			{
				Calendar calendar = Calendar.getInstance();
				int day=calendar.get(Calendar.DAY_OF_MONTH);
				int month=calendar.get(Calendar.MONTH)+1;
				int year=calendar.get(Calendar.YEAR);
				String dateString = String.format("%02d%02d%4d", day, month, year);
				
				
				validated=1;
						
				
				SimpleDateFormat simpleDateFormat=new SimpleDateFormat("ddMMyyyy");
				try {
					Date expDate = simpleDateFormat.parse(expiryDate);
					
					// The renewal text is saved before the expiry check, so preferences hold the
					// date even for an expired license.
					String renewDate="Renewal Date: "+ expDate.toLocaleString();
					
					renewDate=renewDate.replace("12:00:00 AM".toString(), " ");
					
					Context app_context2=getBaseContext();
 					SharedPreferences sn2 = app_context2.getSharedPreferences("EXP_Dt",0);
				    SharedPreferences.Editor e2 = sn2.edit();
				    e2.putString("RenDateY",renewDate);
				    e2.commit();
					
					
					Date currentDate = simpleDateFormat.parse(dateString);
					
					if(expDate.after(currentDate))
					{
						activationState=1;
						
						// whole days left until the renewal date
						int diff = (int)((expDate.getTime() - currentDate.getTime()) / 86400000L);
				    	
						// Stores the whole days remaining as text; for an expiry ten days after
						// today, the millisecond difference divided by one day gives "10".
						MainActivity.notice="";
						MainActivity.notice+=diff;
				    	
						// Static flag on NPFastScan, set only when the stored activation is still
						// valid.
						NPFastScan.initState=1;
		        		activationDone=1;
						// finish only schedules the close, so the licinfo.dat pass below still
						// runs.
						finish();			
					
					}
					else if(MainActivity.state==1)
					{
						// An expired or mismatched record closes the screen only when
						// MainActivity.state is 1; otherwise the form stays open for a new
						// activation.
						finish();
					}
					             
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			else
			{
				if(MainActivity.state==1)
	        	{
	        		finish();
	        	}
			}
			    
		}
		catch (Exception e) 
		{
			// Any failure in the stored-activation part, including a missing file, is printed and
			// the form is still filled below.
			e.printStackTrace();
		}
		
		
		try {
			
			// Second pass over licinfo.dat that fills the form without starting requestKey or
			// calling this method again.
			BufferedReader br = new BufferedReader(new InputStreamReader(openFileInput("licinfo.dat")));

			
			while ((line = br.readLine()) != null) {
				if(line.contains("$"))
				{
					StringTokenizer st = new StringTokenizer(line,"$");
					int i=0;
		            while (st.hasMoreTokens()) {
		              i++;
		              String value=st.nextToken();
		              if(value.compareTo("")!=0)
		              {
		            	  // A one-character token, such as the " " name placeholder written after
		            	  // a key request, is shown as an empty field.
		            	  if(value.length()==1)
		            	  {
		            		  value="";
		            	  }
			            	 switch(i)
				             {
				            	 case 1:
				            		 nameField.setText(value);
				            		 break;
				            	 case 2:
				            		 emailField.setText(value);
				            		 break;
				            	 case 3:
				            		 licenseField.setText(value);
				            	 	 break;
				             }
		              }
			            	 
			              }
			            
					
				}
				
			}
    
    
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
	}
	
	
	
	/**
	 * Seconds counted by the current worker thread; uiHandler treats values above 124, about two
	 * minutes, as a timeout.
	 */
	int elapsedSeconds;	
	/**
	 * Set to 0 by the SMS and online buttons and to 1 once the timeout alert is shown, so the
	 * alert appears once per request even though ticks continue.
	 */
	int dialogShown;
	
	/**
	 * Created with the no-argument constructor during activity construction, so it binds to the
	 * main thread's looper and handleMessage runs on the UI thread.
	 */
	private Handler uiHandler = new Handler()
	{
		@Override
	    public void handleMessage(Message msg) 
	    {
			// Validates on each tick only while MainActivity.retryCount is 0; the send paths set
			// it to 1 and loadUpdateDb sets it to 2.
			if(MainActivity.retryCount==0)
			{
				validateActivation();
			}
			   
			// From tick 125 onward the wait dialog is dismissed on every message, and the alert
			// below is gated by dialogShown.
			if(elapsedSeconds>124)
			{
				MainActivity.progressDialog.dismiss();
				if(dialogShown==0)
				{
					dialogShown=1;
					AlertDialog.Builder builder = new AlertDialog.Builder(NPRegWizard.this);
		  			builder.setMessage("Unable to receive Activation Code.\nFor assistance please call on \n020-55500100/01 or 9000000001")
		  			       .setCancelable(false)
		  			       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		  			           public void onClick(DialogInterface dialog, int id) {
		  			           }
		  			       });
		  			AlertDialog alert = builder.create();
		  			alert.show();
		  			dialogShown=1;
				}
			}
			  
	    }
	};
	
	
	/**
	 * Sets up the screen in a required order: it computes expectedCode first, because
	 * loadLicenseFile and loadUpdateDb compare against it, then loads saved state and shows the
	 * permission notice. It then fixes the installation field to the computed code and wires the
	 * Finish, SMS and Online buttons.
	 */
	public void onCreate(Bundle savedInstanceState) 
    {
		 try 
		 {
	        // Blocks the main thread for one second before any setup.
	        Thread.sleep(1000);
	     } catch (InterruptedException e) 
	     {
	        e.printStackTrace();
	     }
		super.onCreate(savedInstanceState);
        setContentView(R.layout.npregwizard);
       
        
        
        // A null device id concatenates as "null", so vcode2 becomes "null4"; its length of 5 is
        // under 15 and takes the fallback.
        String vcode2 = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        vcode2+="4";
        
        // without a usable device id, derive the code from build properties
        if(vcode2.length()<15 || vcode2.contentEquals("000000000000000") )
        {
        	// The fallback is "25", then one digit for each of 13 build strings (its length mod
        	// 10), then "4", 16 characters in all; a BOARD string of 12 characters gives the digit
        	// 2.
        	vcode2="";
        	vcode2+=25;
        	vcode2+=Build.BOARD.length()%10;
        	vcode2+=Build.BRAND.length()%10;
        	vcode2+=Build.CPU_ABI.length()%10;
        	vcode2+=Build.DEVICE.length()%10;
        	vcode2+=Build.DISPLAY.length()%10;
        	vcode2+=Build.HOST.length()%10;
        	vcode2+=Build.ID.length()%10;
        	vcode2+=Build.MANUFACTURER.length()%10;
        	vcode2+=Build.MODEL.length()%10;
        	vcode2+=Build.PRODUCT.length()%10;
        	vcode2+=Build.TAGS.length()%10;
        	vcode2+=Build.TYPE.length()%10;
        	vcode2+=Build.USER.length()%10;
        	vcode2+="4";
        }
        else
        {
        	// A usable id ends up with "44" appended, one "4" from before the check and one here.
        	vcode2+="4";
        }
        
        
        phoneNumber = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        
		// Computed once per creation; all later comparisons and the installation field use this
		// value.
		expectedCode = GetInst(vcode2.toString(),1);
		activationState=0;
		nameField = (EditText) findViewById(R.id.editName);
		emailField = (EditText) findViewById(R.id.editEmail);
		licenseField = (EditText) findViewById(R.id.editLIC);
		installationField = (EditText) findViewById(R.id.editInst);
		activationCodeField = (EditText) findViewById(R.id.editACT);
		
		// Prefilled with the "M-" prefix that every license check requires.
		licenseField.setText("M-");
		
		
		// Zero lets uiHandler validate on each tick; loadUpdateDb, which runs next on most paths,
		// changes it to 2.
		MainActivity.retryCount=0;
		
		
		// Store installs go through licinfo.dat and may request a key; any other installer, or
		// none, goes straight to the stored activation.
		String installerPack = getInstallerPackage("com.zenrarex.indiaantivirus");
    	if(installerPack!=null)
    	{
    		if(installerPack.equalsIgnoreCase("com.android.vending"))
    		{
    			EditText dealerCodeText= (EditText) findViewById(R.id.editDlrCode);
    			loadLicenseFile();
    		}
    		else
    		{
    			loadUpdateDb();
    		}
    	}
    	else
    	{
    		loadUpdateDb();
    	}
		
		
		// Shown on every creation, after the saved state is loaded, so it can appear over a screen
		// that loadUpdateDb has already asked to finish.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Example Mobile AntiVirus Security uses the Device Administrator permission.")
               .setCancelable(false)
               .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	  
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
        
		
		// Not focusable, so the user cannot edit the code that the server-issued activation must
		// match.
		installationField.setText(expectedCode);
		installationField.setFocusable(false);
		
		
		
		
		// Finish button: the same checks and activation as validateActivation, with the license
		// check also rejecting values longer than 12 characters.
		final Button activateButton1 = (Button) findViewById(R.id.lay_finish);
        activateButton1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	
            	
            	activationCode = activationCodeField.getText().toString();
        		userName = nameField.getText().toString();
        		email = emailField.getText().toString();
        		licenseNumber = licenseField.getText().toString();
        		
        		if(userName.length()==0)
        		{
        			Toast.makeText(getBaseContext(), "Please Enter Name.", Toast.LENGTH_LONG).show();					
        		}
        		else if( (email.length()==0) || (!email.contains("@")))
        		{
        			Toast.makeText(getBaseContext(), "Please Enter Email ID.", Toast.LENGTH_LONG).show();					
        		}
        		else if( (licenseNumber.length()==0)|| (!licenseNumber.contains("M-")||licenseNumber.length()>12))
        		{
        			Toast.makeText(getBaseContext(), "Please Enter License Number.", Toast.LENGTH_LONG).show();					
        		}
        		else if((activationCode.length()==0)||(!activationCode.contains("-")))
        		{
        			Toast.makeText(getBaseContext(), "Please Enter Valid Activation Code.", Toast.LENGTH_LONG).show();					
        		}
        		else
        		{
        			String macAddress;
        			
        			activationState=0;
        			
        			if(activationCode.length()!=0)
        			{
        				installationCode = "Test";
        				expiryDate = "Value";
        				
        				String [] stringArray = UpdateDBS(activationCode);
        				  macAddress=stringArray[0];
        				  	  
        				  installationCode=stringArray[2];
        				  expiryDate = stringArray[1];
        				  String current=stringArray[3];
        				
        				if(NPRegWizard.this.expectedCode.equals(installationCode))
        				{
        					
        					Calendar calendar = Calendar.getInstance();
        					int day=calendar.get(Calendar.DAY_OF_MONTH);
        					int month=calendar.get(Calendar.MONTH)+1;
        					int year=calendar.get(Calendar.YEAR);
        					String dateString = String.format("%02d%02d%4d", day, month, year);
        					
        					
        					validated=1;
        							
        					
        					SimpleDateFormat simpleDateFormat=new SimpleDateFormat("ddMMyyyy");
        					try {
        						Date expDate = simpleDateFormat.parse(expiryDate);
        						Date currentDate = simpleDateFormat.parse(dateString);
        						if(expDate.after(currentDate))
        						{

        							String ExpiryText = "Renewal Date: "+ expDate.toLocaleString();
        							ExpiryText=ExpiryText.replace("12:00:00 AM".toString(), " ");
        							MainActivity.licenseView.setText(ExpiryText);
        							MainActivity.licenseView.setTextColor(Color.parseColor("#FFFFFF"));
        							
        							Context app_context2=getBaseContext();
        	     					SharedPreferences sn2 = app_context2.getSharedPreferences("EXP_Dt",0);
        	 					    SharedPreferences.Editor e2 = sn2.edit();
        	 					    e2.putString("RenDateY",ExpiryText);
        	 					    e2.commit();
        	 					    
        							
        							String key=licenseNumber+'#';
        		    				key+=installationCode;
        		    				key+='#';
        		    				key+=activationCode;
        		    				key+= System.getProperty("line.separator");
        		    				saveUpdateDb(key,getApplicationContext());
        	 					    
        		    				activationState=1;
        		    				AlertDialog.Builder builder = new AlertDialog.Builder(NPRegWizard.this);
        							builder.setMessage("Activated Successfully.")
        							       .setCancelable(false)
        							       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        							           public void onClick(DialogInterface dialog, int id) {
        							        	   // Unlike validateActivation, this Ok handler does
        							        	   // not set activationDone, so a running worker thread
        							        	   // keeps ticking after the screen closes.
        							        	   finish();
        							           }
        							       });
        							AlertDialog alert = builder.create();
        							alert.show();
        							
        						}
        						else
        						{
        							activationState=0;
        							Toast.makeText(getBaseContext(), "Please Enter Valid Activation Code.(License Expired)", Toast.LENGTH_LONG).show();					
        						}
        						             
        						
        					} catch (ParseException e) {
        						e.printStackTrace();
        					}
        					
        				}
        				else
        				{
        					activationState=0;
        					Toast.makeText(getBaseContext(), "Please Enter Valid Activation Code.(Invalid Activation Code)", Toast.LENGTH_LONG).show();					
        				}
        							
        			}
        			else
        			{
        				activationState=0;
        				Toast.makeText(getBaseContext(), "Please Enter Activation Code.", Toast.LENGTH_LONG).show();					
        			}
        				    
        		}	
            	
            }
        });
        
		
		
		// SMS button: re-arms the timeout alert and starts the SMS activation path with a fixed
		// number and body.
		final Button activateButton2 = (Button) findViewById(R.id.lay_sms);
        activateButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	dialogShown=0;
            	NPRegWizard.this.sendActivationSms("55500000","ActNow");
            		            	
            }

            
        });
        
        // Online button: validates the form on the main thread, then starts OnlineActivationTask
        // when the network is available.
        final Button activateButton3 = (Button) findViewById(R.id.lay_online);
        activateButton3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	
            	
            	responseCode ="";
            	
            	EditText txtName;
        		
        		txtName = (EditText) findViewById(R.id.editName);
        		EditText txtEmail;
        		
        		txtEmail = (EditText) findViewById(R.id.editEmail);
        		EditText txtLIC;
        		
        		txtLIC = (EditText) findViewById(R.id.editLIC);
        		
        		EditText txtInst;
        		
        		txtInst = (EditText) findViewById(R.id.editInst);
        		
        		EditText txtAct;
        		
        		txtAct = (EditText) findViewById(R.id.editACT);
        		
        		userName=txtName.getText().toString();
        		
        		email=txtEmail.getText().toString();
        		
        		licenseNumber=txtLIC.getText().toString();
        		
        		installationCode=txtInst.getText().toString();
        		
        		
        		licenseRecord="";
        		
        		licenseRecord=userName;
        		licenseRecord+="$";
        		licenseRecord+=email;
        		licenseRecord+="$";
        		
        		
        		// The license must be exactly 12 characters and contain "M-", and the installation
        		// code exactly 10 characters; a failure shows a toast and nothing is sent.
        		if(userName.length()==0)
        		{
        			Toast.makeText(getBaseContext(), "Please Enter Name.", Toast.LENGTH_LONG).show();					
        		}
        		else if( (email.length()==0) || (!email.contains("@")))
        		{
        			Toast.makeText(getBaseContext(), "Please Enter Email ID.", Toast.LENGTH_LONG).show();					
        		}
        		else if( (licenseNumber.length()==12)&& (licenseNumber.contains("M-")))
        		{
        			if(installationCode.length()!=10)
            		{
            			Toast.makeText(getBaseContext(), "Invalid Installation Code.", Toast.LENGTH_LONG).show();					
            		}
            		else
            		{
            			NetworkChecker networkChecker=new NetworkChecker(getApplicationContext());
                		Boolean networkAvailable=false;
                		networkAvailable=networkChecker.isAvailable();
                		if(networkAvailable)
                		{
                			
                			dialogShown=0;
                			// MainActivity.progressDialog is static; refreshAndDismiss or the
                			// timeout tick in uiHandler closes it.
                			MainActivity.progressDialog = ProgressDialog.show(NPRegWizard.this, "", "Online Request has been sent for activation.\nPlease wait...", true);
                   					
                			
                			OnlineActivationTask oat=new OnlineActivationTask();
                    		// Runs with an empty Void array; all inputs are read from the form
                    		// inside the task.
                    		oat.execute(new Void[0]);
                    		
                			
                		}
                		else
                		{
                			
                			String message="Please check your internet connection and try again.";
        	      			
                			message+=System.getProperty("line.separator");
                			
        	      			AlertDialog.Builder builder = new AlertDialog.Builder(NPRegWizard.this);
        	      			builder.setMessage(message)
        	      			       .setCancelable(false)
        	      			       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        	      			           public void onClick(DialogInterface dialog, int id) {  	        	      			        	   
        	      				           }
        	      			       });
        	      			AlertDialog alert = builder.create();
        	      			alert.show();
                			
                		}
            	
            	}}
        		else
        			Toast.makeText(getBaseContext(), "Please Enter Valid License Number.", Toast.LENGTH_LONG).show();
         
            	}
            	
        });
        
        
        
    }
	
	/**
	 * Raw AsyncTask for the SOAP activation. doInBackground runs sendOnlineRequest, and a reply is
	 * passed to the main thread through publishProgress, where refreshAndDismiss validates it;
	 * onPostExecute does nothing.
	 */
	public class OnlineActivationTask extends AsyncTask
	{
		int retries=0;
		
		protected Void runInBackground(Void... params) 
		{
			sendOnlineRequest();
			return null;
		}
		
		protected void handleResult(Void result) 
		{
			
		}
		
		/**
		 * Progress is used only as a signal that a reply arrived; the value is ignored.
		 */
		protected void handleProgress(Integer... progress) 
		{
			refreshAndDismiss();
		}
		
		@Override
		protected void onPreExecute()
		{}
		
		/**
		 * Runs on the main thread. It puts the server code into the activation field, validates
		 * it, then dismisses the wait dialog whatever the result.
		 */
		public void refreshAndDismiss()
		{
			activationCodeField.setText(responseCode);
			validateActivation();
			MainActivity.progressDialog.dismiss();
		}
		
		@Override
		protected Object doInBackground(Object[] params)
		{
			return runInBackground((Void[])params);
		}
		
		@Override
		protected void onPostExecute(Object result)
		{
			handleResult((Void)result);
		}
		
		@Override
		protected void onProgressUpdate(Object[] values)
		{
			handleProgress((Integer[])values);
		}
		
		/**
		 * Runs on the background thread. It repeats the form checks, saves the license record,
		 * starts the ticker, then makes a blocking SOAP call whose first result property becomes
		 * responseCode.
		 */
		public void sendOnlineRequest()
   {
		 
		 activationDone=0;
		
		 responseCode ="";
		 	
 		EditText txtName;
 		
 		txtName = (EditText) findViewById(R.id.editName);
 		EditText txtEmail;
 		
 		txtEmail = (EditText) findViewById(R.id.editEmail);
 		EditText txtLIC;
 		
 		txtLIC = (EditText) findViewById(R.id.editLIC);
 		
 		EditText txtInst;
 		
 		txtInst = (EditText) findViewById(R.id.editInst);
 		
 		EditText txtAct;
 		
 		txtAct = (EditText) findViewById(R.id.editACT);
 		
 		EditText dealerCodeText;
 		dealerCodeText= (EditText) findViewById(R.id.editDlrCode);
 		
 		dealerCode=dealerCodeText.getText().toString();
 		
 		userName=txtName.getText().toString();
 		
 		email=txtEmail.getText().toString();
 		
 		licenseNumber=txtLIC.getText().toString();
 		
 		installationCode=txtInst.getText().toString();
 		
 		
 		licenseRecord="";
 		
 		licenseRecord=userName;
 		licenseRecord+="$";
 		licenseRecord+=email;
 		licenseRecord+="$";
 		licenseRecord+=licenseNumber;
 		
 		if(userName.length()==0)
 		{
 			Toast.makeText(getBaseContext(), "Please Enter Name.", Toast.LENGTH_LONG).show();					
 		}
 		else if( (email.length()==0) || (!email.contains("@")))
 		{
 			Toast.makeText(getBaseContext(), "Please Enter Email ID.", Toast.LENGTH_LONG).show();					
 		}
 		else if( (licenseNumber.length()==12)&& (licenseNumber.contains("M-")))
 		{
 			if(installationCode.length()!=10)
     		{
     			Toast.makeText(getBaseContext(), "Invalid Installation Code.", Toast.LENGTH_LONG).show();					
     		}
     		else
     		{
     			// Saves the name, email and license record before the network call, as the SMS
     			// path does.
     			saveLicenseFile(licenseRecord, getApplicationContext());
  	    		
	         	 String vcode2 = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	 	    	   
			  	 MainActivity.retryCount=1;
    	    	 
	 	           // Each addProperty adds a named parameter, in this order, to the SOAP method
	 	           // built from serviceUrl and activationMethodName.
	 	           SoapObject request = new SoapObject(serviceUrl, activationMethodName);
	 	         
	 	           request.addProperty("LicenseCode", licenseNumber);
	 	           
	         	 request.addProperty("InstallationCode", installationCode);
	         	 
	         	 
	         	 request.addProperty("Name",userName);
	         	 
	         	
	         	 request.addProperty("Mobile",phoneNumber);
	         	 
	         	 request.addProperty("Email",email);
	         	 request.addProperty("IMEICode",vcode2);
	         	 
	         	 
	         	 request.addProperty("DlrCode",dealerCode);
	         	
	         	    DisplayMetrics dm = new DisplayMetrics();
	         	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	         	    
	         	   String resolution=dm.widthPixels+"x"+dm.heightPixels;
	         	   request.addProperty("Resolution",resolution);
	    	    	
	    	    	String manufacturer= Build.MANUFACTURER;
	    	   		String deviceName=manufacturer + Build.MODEL;
	    	   		
	         	 request.addProperty("MobileCompany",manufacturer);
	         	 
	         	 request.addProperty("OSVersion",Build.VERSION.RELEASE);
	         	request.addProperty("MobileModel",deviceName);
	         	 
	         	 WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	      		String macAddress = manager.getConnectionInfo().getMacAddress();
	      			 		
	      		 // The Wi-Fi MAC address is sent as OtherHWInfo.
	      		 request.addProperty("OtherHWInfo",macAddress);
	      		 
	         	 
	         	 MainActivity.retryCount=1;
	        	 
	        	  // ticks once a second until activation is done; the handler checks the timeout
	        	  workerThread=new Thread(new Runnable()
	        		{
	        			public void run()
	        			{
	        				elapsedSeconds =0;
	        				while(activationDone==0)
	        				{
	        					try 
	        					{
	        						Thread.sleep(1000);
	        						elapsedSeconds++;
	        						
	        					} 
	        					catch (InterruptedException e) 
	        					{
	        						e.printStackTrace();
	        					}
	        							uiHandler.post(new Runnable(){ 
	        	        	        			@Override
	        	        	        			public void run() {
	        	        	        				Message msg = new Message();
	        	        	        				String textTochange = "your text";
	        	        	        				msg.obj = textTochange;
	        	        	        				uiHandler.sendMessage(msg);
	        	        	        	        	
	        	        	        	        }
	        	        	        		});
	        					
	        				}
	        				
	        				if(MainActivity.retryCount==0)
	        				{
	        					Message msg = new Message();
		        				msg.obj = "your text";
		        	        	uiHandler.sendMessage(msg);
	        				}
	        				
	        			}
	        		});
	        	 
	        	 workerThread.start();
    	 
    	 SoapSerializationEnvelope e= new SoapSerializationEnvelope(
    	 110);
    	 
    	 e.setOutputSoapObject(request);
    	 // ksoap2's dotNet flag adjusts the envelope encoding for a .NET web service.
    	 e.dotNet = true;
    	 
    	 				
    	 final HttpTransportSE androidHttpTransport = new HttpTransportSE(
    	 serviceEndpoint);
    	
    	 try 
    	 {	
    	 // Blocks this background thread until the endpoint answers or the transport throws.
    	 androidHttpTransport.call(activationCodeUrl,e);
    	 
    	  final SoapObject result1 = (SoapObject)e.bodyIn;
    	  
    	  if(result1!=null)
    	  {
    		  
    		  // Only the first property of the response body is read and kept as text.
    		  responseCode = result1.getProperty(0).toString();
    		  
    		  
    		  // Sends the reply to onProgressUpdate on the main thread, which reaches
    		  // refreshAndDismiss.
    		  publishProgress(new Integer[]{1});
    	      
    	  }
    	  else
    	  {
    		 
    		  Toast.makeText(getApplicationContext(), "No Response", Toast.LENGTH_LONG).show();
    	  }
    	     
    	 	 } 
    	     catch (Exception e1) 
    	     {
    	    	  // On failure only a trace is printed; the wait dialog stays until the timeout
    	    	  // tick in uiHandler dismisses it.
    	    	  e1.printStackTrace();
    	    	 } 
     			 
     		}
 		}
 		else
 		{
 			Toast.makeText(getBaseContext(), "Please Enter Valid License Number.", Toast.LENGTH_LONG).show();
 		}
    	 
   }
		
	}
	
	/**
	 * Leaving the screen without a successful activation ends the whole app process, not just this
	 * activity.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		
		if(activationState!=1)
		{
			// Kills the current process by its own pid right after super.onDestroy, so no later
			// teardown code runs.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
   
	}

}
