/*
 * Reads and writes string settings in one private SharedPreferences file named ANTITHEFT_SETTINGS.
 */
package com.zenrarex.indiaantivirus;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

	public static SharedPreferences getPreferences(Context context)
	{
		return context.getSharedPreferences("ANTITHEFT_SETTINGS", Context.MODE_PRIVATE);
	}
	public static void saveString(Context context, String key,String value)
	{
		// Each call opens a fresh editor, and commit writes to disk before returning.
		getEditor(context).putString(key, value).commit();
	}
	public static SharedPreferences.Editor getEditor(Context context)
	{
		return getPreferences(context).edit();
	}
	public static String getString(Context context, String key,String defaultValue)
	{
		return getPreferences(context).getString(key,defaultValue);
	}
}
