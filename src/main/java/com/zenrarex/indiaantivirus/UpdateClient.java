/*
 * Talks to a SOAP web service whose namespace, endpoint, method names and actions are constants on
 * ICmain. It checks an account, requests a password reset, and moves a file between the device and
 * the server. Each call builds a SoapObject with the user's emailId, plus the password where
 * needed. It wraps that in a SOAP 1.1 envelope marked dotNet with MarshalBase64 registered, sends
 * it through HttpTransportSE and maps the reply text to a status value. Exceptions are printed and
 * turned into the failure value instead of being thrown.
 */
package com.zenrarex.indiaantivirus;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UpdateClient {
	private Context context;

	public UpdateClient(Context context) {
		this.context = context;
	}

	public int verifyCredentials(String username, String password) {
		// Stays -1 when the call fails, the reply is null, or the reply is anything other than
		// "0", "1" or "2"; otherwise it carries the digit the server sent.
		int returnValue = -1;
		MarshalBase64 marshal = new MarshalBase64();

		SoapObject request = new SoapObject(ICmain.serviceBaseUrl,
				ICmain.isUserExistsMethod);

		request.addProperty("emailId", username);
		request.addProperty("password", password);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		marshal.register(envelope);
		// dotNet switches ksoap2 to the encoding that .NET services expect, and every request in
		// this class sets it.
		envelope.dotNet = true;

		try {
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					ICmain.serviceAsmxUrl);
			androidHttpTransport
					.call(ICmain.isUserExistsUrl, envelope);

			Object response = envelope.getResponse();

			if (response != null) {
				if (wrongPassword(response))
					returnValue = 1;
				else if (accountDoesNotExist(response))
					returnValue = 0;
				else if (correctPassword(response))
					returnValue = 2;
			} else
				Log.d("Updqate", "Failure");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	private boolean correctPassword(Object response) {
		// compareTo returning 0 means an exact match with the reply's text.
		return response.toString().compareTo("2") == 0;
	}

	private boolean accountDoesNotExist(Object response) {
		return response.toString().compareTo("0") == 0;
	}

	private boolean wrongPassword(Object response) {
		return response.toString().compareTo("1") == 0;
	}

	public int downloadFile(String username, String password, String path) {
		// 0 means the decoded file was written, and 1 covers every failure, including an error
		// reply, invalid Base64 or a write error.
		int returnValue = 1;
		MarshalBase64 marshal = new MarshalBase64();

		SoapObject request = new SoapObject(ICmain.serviceBaseUrl,
				ICmain.downloadContactsMethod);

		request.addProperty("emailId", username);
		request.addProperty("password", password);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		marshal.register(envelope);
		envelope.dotNet = true;

		try {
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					ICmain.serviceAsmxUrl);
			androidHttpTransport
					.call(ICmain.downloadContactsUrl, envelope);

			Object response = envelope.getResponse();

			if (response != null) {
				// A reply containing either error text counts as a failure; any other reply is
				// decoded as the file's Base64 body.
				if (!response.toString().contains("Invalid Password")
						&& !response.toString().contains("Invalid EmailID")) {
					
					byte[] built = Base64.decode(response.toString(),
							Base64.DEFAULT);
					try {

						// path is relative to the external storage root, an existing file there is
						// overwritten, and its folder must already exist or opening the stream
						// fails with 1 returned.
						String fullPath = Environment.getExternalStorageDirectory().toString() + "/" + path;
						
						File file = new File(fullPath);
						FileOutputStream os = new FileOutputStream(file);
						os.write(built);
						os.flush();
						os.close();

						returnValue = 0;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else
				Log.d("Updqate", "Failure");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}
	
	 public String requestPasswordReset(String username) {
		    // Only the exact reply "OK#Email sent" yields "ok"; every other outcome, including
		    // errors, yields the empty string.
		    String returnValue = "";
			MarshalBase64 marshal = new MarshalBase64();

			SoapObject request = new SoapObject(ICmain.serviceBaseUrl,
					ICmain.getPasswordMethod);

			request.addProperty("emailId", username);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			marshal.register(envelope);
			envelope.dotNet = true;

			try {
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						ICmain.serviceAsmxUrl);
				androidHttpTransport
						.call(ICmain.getPasswordUrl, envelope);

				Object response = envelope.getResponse();

				if (response != null) {
					if (response.toString().compareTo(
							"OK#Email sent") == 0)
						returnValue = "ok";
				} else {
					Log.d("Update", "Failure");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return returnValue;
	  }

	/**
	 * Sends a local file to the service's replace method and returns 0 when the reply text
	 * contains =OK, or 1 for a read failure, a call failure or any other reply.
	 */
	public int uploadFile(String username, String password, String filePath) {
		int returnValue = 1;
		MarshalBase64 marshal = new MarshalBase64();

		SoapObject request = new SoapObject(ICmain.serviceBaseUrl,
				ICmain.uploadContactsReplaceMethod);
		
		byte[] bytes;
		File file = new File(filePath);

		// The whole file is held in memory; a missing file has length 0 here, then fails to open,
		// and 1 is returned.
		bytes = new byte[(int) file.length()];
		BufferedInputStream inputStream;
		try {
			inputStream = new BufferedInputStream(new FileInputStream(file));

			inputStream.read(bytes, 0, bytes.length);
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return returnValue;
		} catch (IOException e) {
			e.printStackTrace();
			return returnValue;
		}
		
		// Base64.DEFAULT breaks the encoded text into lines, and it is sent that way.
		String filebodybase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
		
		request.addProperty("emailId", username);
		request.addProperty("password", password);
		request.addProperty("file", filebodybase64);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		marshal.register(envelope);
		envelope.dotNet = true;

		try {
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					ICmain.serviceAsmxUrl);
			androidHttpTransport
					.call(ICmain.uploadContactsReplaceUrl, envelope);

			// The raw body is read instead of getResponse, and success is judged by "=OK"
			// appearing in its text form.
			SoapObject response = (SoapObject) envelope.bodyIn;

			if (response != null) {
				Log.d("Updqate", "Success");
				if (response.toString().contains("=OK"))
					returnValue = 0;
			} else
				Log.d("Updqate", "Failure");

		} catch (Exception e) {
			e.printStackTrace();
			returnValue = 1;
		}
		
		return returnValue;
	}

	/**
	 * Same upload as uploadFile, but through the upload method that reports duplicates: it returns
	 * 2 when the reply says Already Exists, 0 for =OK, and 1 otherwise; the Already Exists check
	 * runs first.
	 */
	public int uploadFileIfNew(String username, String password, String filePath) {
		int returnValue = 1;
		MarshalBase64 marshal = new MarshalBase64();
		SoapObject request = new SoapObject(ICmain.serviceBaseUrl,
				ICmain.uploadContactsMethod);
		
		byte[] bytes;
		File file = new File(filePath);

		bytes = new byte[(int) file.length()];
		BufferedInputStream inputStream;
		try {
			inputStream = new BufferedInputStream(new FileInputStream(file));

			inputStream.read(bytes, 0, bytes.length);
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return returnValue;
		} catch (IOException e) {
			e.printStackTrace();
			return returnValue;
		}
		
		String filebodybase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
		
		request.addProperty("emailId", username);
		request.addProperty("password", password);
		request.addProperty("file", filebodybase64);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		marshal.register(envelope);
		envelope.dotNet = true;

		try {
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					ICmain.serviceAsmxUrl);
			androidHttpTransport
					.call(ICmain.uploadContactsUrl, envelope);

			SoapObject response = (SoapObject) envelope.bodyIn;

			if (response != null) {
				if(response.toString().contains("Already Exists")){
					returnValue = 2;
				}
				else {
					if(response.toString().contains("=OK")){
					Log.d("Updqate", "Success");
						returnValue = 0;
					}
				}
				
			} else
				Log.d("Updqate", "Failure");

		} catch (Exception e) {
			e.printStackTrace();
			returnValue = 1;
		}
		
		return returnValue;
	}
}
