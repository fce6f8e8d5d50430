/*
 * Reads and writes int values in the app's default SharedPreferences. A missing key reads as
 * defValue. apply updates the in-memory value at once and writes to disk asynchronously.
 */
package com.rensanex.app.framework.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {

	public static int getPrefInt(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}
}
