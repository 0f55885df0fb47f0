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

	/**
	 * Reverse-geocodes on a new thread and always posts exactly one message to the handler.
	 */
	public static void lookupAddress(final double latitude, final double longitude, final Context context, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				String result = null;
				try {
					List<Address> list = geocoder.getFromLocation(
							latitude, longitude, 1);
					if (list != null && list.size() > 0) {
						String n0 = list.get(0).getAddressLine(0);
						String n1 = list.get(0).getLocality();
						String n2 = list.get(0).getAdminArea();
						String n3 = list.get(0).getCountryName();
						String n4 = list.get(0).getPostalCode();
						if (null == n1) {
							n1 = "";
						}
						if (null == n2) {
							n2 = "";
						}
						if (null == n3) {
							n3 = "";
						}
						if (null == n4) {
							n4 = "";
						}
						result = n0 + "\n" + n1 + " " + n4 + "\n" + n2 + "\n" + n3
								+ "\nLatitude:" + Double.toString(latitude)
								+ "\nLongitude:" + Double.toString(longitude);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Message msg = Message.obtain();
					msg.setTarget(handler);
					if (result != null) {
						// what is 1 on both paths, so the receiving handler always takes its
						// address branch.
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
