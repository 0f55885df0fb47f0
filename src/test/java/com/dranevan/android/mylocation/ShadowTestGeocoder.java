package com.dranevan.android.mylocation;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Stands in for the geocoding service: every Geocoder answers with the addresses a test sets.
 */
@Implements(Geocoder.class)
public class ShadowTestGeocoder {

	public static List<Address> addresses;

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return addresses;
	}
}
