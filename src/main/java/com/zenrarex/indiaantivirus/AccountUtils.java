/*
 * Looks up identity details for the rest of the app: the name of the first Google account the
 * AccountManager reports, and the line-1 phone number from TelephonyManager.
 */
package com.zenrarex.indiaantivirus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.telephony.TelephonyManager;

public class AccountUtils{
	
	private static Account findGoogleAccount(AccountManager am)
	{
	    // The array order decides which account is used when several exist, since only index 0 is
	    // read.
	    Account[] accounts = am.getAccountsByType("com.google");        
	    Account account;
	    if (accounts.length>0)
	    {
	      account=accounts[0];
	      return account;
	    }
	    else
	    {
	      return null;    // when zero; prevent crash
	    }
	}
	
	static String getGoogleAccountName(Context context){
		AccountManager am = AccountManager.get(context);
		Account account = findGoogleAccount(am);
		
		return account == null ? null : account.name;
	}
	
	static String getPhoneNumber(Context context){
		TelephonyManager phoneInformation = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        
		return phoneInformation.getLine1Number();
	}
}
