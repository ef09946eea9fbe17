/*
 * Shared UI helpers: one app-wide untitled progress dialog built from custom_progress_dialog, plus
 * a network availability check.
 */
package com.zenrarex.indiaantivirus;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class UiUtils 
{
	public static Dialog progressDialog;
	
	public static void dismissProgressDialog()
	{
		if(progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}
	public static void showProgressDialog(Context context,String message,boolean cancelable)
	{
		// Overwrites the static reference without dismissing an earlier dialog, so unless
		// dismissProgressDialog runs first, the old one stays on screen and can no longer be
		// dismissed here.
		progressDialog = new Dialog(context);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setCancelable(cancelable);
		// Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog undimmed.
		progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);				
		View item = mInflater.inflate(R.layout.custom_progress_dialog, null);		
		TextView txtMessage	= ((TextView) item.findViewById(R.id.txtProgressMessage));
		txtMessage.setText(message);
		progressDialog.setContentView(item);
		progressDialog.show();
	}
	public static boolean isNetworkAvailable(Context context) 
	{
		// Starts true and turns false when there is no active network, or it is not available, or
		// it is not connected; only a present, available and connected network returns true.
		boolean retVal = true;
		ConnectivityManager connService = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo inetInfo = connService.getActiveNetworkInfo();
		
		retVal = inetInfo == null ? false : retVal;
		if (inetInfo != null)
		{
			retVal = ! inetInfo.isAvailable() ? false : retVal;
			retVal = ! inetInfo.isConnected() ? false : retVal;
		}
		
		return retVal;
	}
}
