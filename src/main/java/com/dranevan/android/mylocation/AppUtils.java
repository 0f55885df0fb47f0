/*
 * Static wrappers over Android services: short toasts, the active-network check, the fine-location
 * permission check and request, and string values in the default shared preferences, which
 * ActivityMain uses to remember a trip to the location settings.
 */
package com.dranevan.android.mylocation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

/**
 * Static helpers for messages, the network check, the location permission and preferences.
 */
public class AppUtils {

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no default network, and that counts as
		// offline.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void showNoNetworkMessage(Context context) {
		showMessage(context, "No network connection available.");
	}

	public static boolean hasLocationPermission(Activity activity) {
		return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	public static void requestLocationPermission(Activity activity, int requestCode) {
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
	}

	public static void savePreference(Context context, String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// read straight after already sees the new value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
	}

	public static String getPreference(Context context, String key) {
		// A missing key gives an empty string, never null, so callers such as
		// ActivityMain.onResume can call equals on the result directly.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

}
