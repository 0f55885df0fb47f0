package com.dranevan.android.mylocation;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the GpsStatus API work as Android lets it for an app that targets 28: keeps and removes the
 * listeners, reports the satellites of the GnssStatus that a test sends, and tells the listeners the
 * event.
 */
@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {

	final List<GpsStatus.Listener> gpsListeners = new ArrayList<>();
	private GnssStatus gnssStatus;

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return gpsListeners.add(listener);
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		gpsListeners.remove(listener);
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		return GpsStatus.create(gnssStatus, 0);
	}

	public void sendGpsEvent(int event, GnssStatus status) {
		gnssStatus = status;
		for (GpsStatus.Listener listener : gpsListeners) {
			listener.onGpsStatusChanged(event);
		}
	}
}
