/*
 * Reverse-geocodes one coordinate pair on a new background thread and reports the result to the
 * caller's Handler in a Message whose Bundle holds an "address" string. A successful lookup yields
 * a multi-line address followed by the coordinates; a failed or empty lookup yields the
 * coordinates alone.
 */
package com.dranevan.android.mylocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AddressLookup {

	public static void lookupAddress(final double latitude, final double longitude, final Context context, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				String result = null;
				try {
					List<Address> list = geocoder.getFromLocation(
							latitude, longitude, 1);
					// The Geocoder may return null or an empty list, which leaves result null so
					// the coordinate-only text is sent.
					if (list != null && list.size() > 0) {
						String addressLine = list.get(0).getAddressLine(0);
						String locality = list.get(0).getLocality();
						String adminArea = list.get(0).getAdminArea();
						String country = list.get(0).getCountryName();
						String postalCode = list.get(0).getPostalCode();
						// Missing parts become empty strings so they never print as "null"; with
						// no postal code, the second line for Springfield reads "Springfield "
						// with a trailing space.
						if (null == locality) {
							locality = "";
						}
						if (null == adminArea) {
							adminArea = "";
						}
						if (null == country) {
							country = "";
						}
						if (null == postalCode) {
							postalCode = "";
						}
						result = addressLine + "\n" + locality + " " + postalCode + "\n" + adminArea + "\n" + country
								+ "\nLatitude:" + Double.toString(latitude)
								+ "\nLongitude:" + Double.toString(longitude);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The finally block sends a message even when the lookup threw, and both
					// branches set what to 1, so the receiver cannot tell the two cases apart by
					// code.
					Message msg = Message.obtain();
					msg.setTarget(handler);
					if (result != null) {
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("address", result);
						msg.setData(bundle);
					} else {
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("address", "Latitude:"
								+ Double.toString(latitude)
								+ "\nLongitude:"
								+ Double.toString(longitude));
						msg.setData(bundle);
					}
					msg.sendToTarget();
				}
			}
		}.start();
	}

}
