/*
 * Drives the whole app under Robolectric: each test starts ActivityMain through start with a faked
 * last known location. It then reads the results from the stub GoogleMap, the latest dialog, text
 * views and the intents the app asked to start. The click helper idles the main looper so posted
 * work runs before the assertions, and address polls until the background lookup has written its
 * text. Satellite events go through ShadowGpsLocationManager, and geocoder answers come from the
 * static list in ShadowTestGeocoder, which a test sets before starting the activity.
 */
package com.dranevan.android.mylocation;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
	/**
	 * The web store page for this package; storePageWithoutStoreAppOpensTheWeb registers a browser
	 * for exactly this URI.
	 */
	private static final String WEB_PAGE = "https://play.google.com/store/apps/details?id=com.dranevan.android.mylocation";
	private final Application app = RuntimeEnvironment.getApplication();
	private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	/**
	 * Kept after start so a test can drive the lifecycle later, with pause and resume or destroy.
	 */
	private ActivityController<ActivityMain> controller;

	/** Starts the app at 51.5, -0.1 with the GPS provider on or off and the network provider on. */
	private ActivityMain start(boolean permitted, boolean gpsOn) {
		// Permission and provider state must be set before setup, which creates and resumes the
		// activity; the tests expect the search to have run by the time start returns.
		if (permitted) {
			shadowOf(app).grantPermissions(FINE);
		}
		shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, gpsOn);
		shadowOf(locationManager).setProviderEnabled(NETWORK_PROVIDER, true);
		Location location = new Location(GPS_PROVIDER);
		location.setLatitude(51.5);
		location.setLongitude(-0.1);
		// Only GPS gets a fix here; the network provider is enabled but has none.
		shadowOf(locationManager).setLastKnownLocation(GPS_PROVIDER, location);
		controller = Robolectric.buildActivity(ActivityMain.class).setup();
		return controller.get();
	}

	private GoogleMap map(ActivityMain activity) {
		GoogleMap[] map = new GoogleMap[1];
		((MapView) activity.findViewById(R.id.mapView)).getMapAsync(googleMap -> map[0] = googleMap);
		return map[0];
	}

	private String markerTitle(ActivityMain activity) {
		// Exactly one marker is required, so a title check also fails if markers pile up.
		assertEquals(1, map(activity).markers.size());
		return map(activity).markers.get(0).title;
	}

	private void click(View view) {
		view.performClick();
		// Idling runs the work the click posted to the main looper before the test asserts.
		shadowOf(getMainLooper()).idle();
	}

	private AlertDialog alert(String title) {
		// The most recently shown dialog; its title is read through appcompat's alertTitle view.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
		return dialog;
	}

	/** Waits for AddressLookup's thread to post an address to the view loc. */
	private String address(ActivityMain activity) throws InterruptedException {
		TextView view = activity.findViewById(R.id.loc);
		// Polls up to 500 times at 10 ms, about five seconds, idling the looper so the posted text
		// lands; on timeout it returns the current text, and the caller's assertion shows it.
		for (int i = 0; i < 500 && !view.getText().toString().contains("Latitude"); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		return view.getText().toString();
	}

	private Intent menu(ActivityMain activity, int item) {
		// clickMenuItem is true only when the activity handled the item; getNextStartedActivity
		// then gives the intent that was started, or null if there was none.
		assertTrue(shadowOf(activity).clickMenuItem(item));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void findMyLocation() {
		ActivityMain activity = start(true, true);
		// The search dialog exists with its message but is already hidden when start returns,
		// since the stub Task answers synchronously.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Searching...", shadowOf(progress).getMessage());
		assertFalse(progress.isShowing());
		MarkerOptions marker = map(activity).markers.get(0);
		assertEquals("current", markerTitle(activity));
		assertEquals(51.5, marker.position.latitude, 0);
		CameraPosition camera = map(activity).cameraPosition;
		assertEquals(-0.1, camera.target.longitude, 0);
		assertEquals(14, camera.zoom, 0);
	}

	@Test
	public void addressOfMyLocation() throws Exception {
		Address address = new Address(Locale.UK);
		address.setAddressLine(0, "1 Main Street");
		address.setLocality("London");
		address.setPostalCode("SW1");
		address.setAdminArea("England");
		address.setCountryName("United Kingdom");
		ShadowTestGeocoder.addresses = Collections.singletonList(address);
		// The expected text shows the layout: address line, then locality and postal code on one
		// line, admin area, country, and finally the coordinates.
		assertEquals("Location details:\n1 Main Street\nLondon SW1\nEngland\nUnited Kingdom\nLatitude:51.5\nLongitude:-0.1", address(start(true, true)));
	}

	@Test
	public void addressWithoutGeocoderResultShowsCoordinatesOnly() throws Exception {
		ShadowTestGeocoder.addresses = Collections.emptyList();
		// With no geocoder result, only the header and the coordinates remain.
		assertEquals("Location details:\nLatitude:51.5\nLongitude:-0.1", address(start(true, true)));
	}

	@Test
	public void radioButtonsSetTheMapType() {
		ActivityMain activity = start(true, true);
		// The two arrays are paired by index; normal comes last, so its check follows a click that
		// set another type.
		int[] buttons = {R.id.rb_satellite, R.id.rb_terrain, R.id.rb_hybrid, R.id.rb_normal};
		int[] types = {GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_NORMAL};
		for (int i = 0; i < buttons.length; i++) {
			click(activity.findViewById(buttons[i]));
			assertEquals(types[i], map(activity).mapType);
		}
	}

	@Test
	public void checkBoxShowsAndHidesSatellitePanel() {
		ActivityMain activity = start(true, true);
		View panel = activity.findViewById(R.id.LSatInfo);
		click(activity.findViewById(R.id.infocheckBox));
		assertEquals(View.VISIBLE, panel.getVisibility());
		click(activity.findViewById(R.id.infocheckBox));
		// A second click hides the panel with GONE, not INVISIBLE.
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void satelliteStatus() throws Exception {
		ActivityMain activity = start(true, true);
		// The cast holds only while ShadowGpsLocationManager is the shadow in force for
		// LocationManager.
		ShadowGpsLocationManager gps = Shadow.extract(locationManager);
		GnssStatus status = new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 7, 30, 45, 90, true, true, true, false, 0, false, 0).build();
		gps.sendGpsEvent(GpsStatus.GPS_EVENT_SATELLITE_STATUS, status);
		String text = ((TextView) activity.findViewById(R.id.gps)).getText().toString();
		// The text ends with the GPS fix's Location.toString, whose rest is not pinned, hence the
		// prefix check.
		assertTrue(text, text.startsWith("Searching for Satellite...\nSatellite found: 1\nSnr=30.0\nElevation=45.0\nPrn=7\nLocation[gps 51.5"));
		// A status event replaces the first marker with one titled My Location, and there is still
		// only one.
		assertEquals("My Location", markerTitle(activity));
		assertTrue(address(activity).startsWith("Location details:\n"));

		// GPS_EVENT_STARTED leads to a snackbar, shown once the looper is idled.
		gps.sendGpsEvent(GpsStatus.GPS_EVENT_STARTED, status);
		shadowOf(getMainLooper()).idle();
		TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
		assertEquals("GPS is trying to find your location", snackbar.getText().toString());

		// Destroying the activity must remove every GpsStatus listener the app added.
		controller.pause().stop().destroy();
		assertTrue(gps.gpsListeners.isEmpty());
	}

	@Test
	public void providerOffOffersSettingsAndSearchesOnReturn() {
		ActivityMain activity = start(true, false);
		// With GPS off the app asks first; accepting opens the location settings and stores the
		// flag that ActivityMain.onResume checks, and no marker is drawn yet.
		click(alert("Location provider is not Enabled!").getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(map(activity).markers.isEmpty());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertEquals("true", PreferenceManager.getDefaultSharedPreferences(app).getString("isLocationSettingPerformed", null));

		shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, true);
		// Pausing and resuming after GPS is enabled reaches onResume, which resets the flag and
		// replaces the fragment; idling runs that commit before the new marker is checked.
		controller.pause().resume();
		shadowOf(getMainLooper()).idle();
		assertEquals("current", markerTitle(activity));
	}

	@Test
	public void providerOffNoClosesTheDialog() {
		start(true, false);
		AlertDialog dialog = alert("Location provider is not Enabled!");
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(dialog.isShowing());
		// Declining starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void grantedPermissionStartsTheSearch() {
		ActivityMain activity = start(false, true);
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// The request uses code 1 and asks for fine location only.
		assertEquals(1, request.requestCode);
		assertArrayEquals(new String[]{FINE}, request.requestedPermissions);
		// The grant is made in the shadow before the result is passed, so checkSelfPermission
		// agrees with the granted answer; the activity hands the result on to its fragments.
		shadowOf(app).grantPermissions(FINE);
		activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
		shadowOf(getMainLooper()).idle();
		assertEquals("current", markerTitle(activity));
	}

	@Test
	public void refusedPermissionExplainsAndAsksAgain() {
		ActivityMain activity = start(false, true);
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// A denial shows an explanation; accepting it makes a new request object, again with code
		// 1.
		activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PERMISSION_DENIED});
		click(alert("Location Permission needed").getButton(DialogInterface.BUTTON_POSITIVE));
		assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void sendEmailAndAppIdea() {
		ActivityMain activity = start(true, true);
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_app_idea));
		// The app-idea dialog fills in the subject; leaving it open does not stop the email dialog
		// below from becoming the latest.
		assertEquals("App Title", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewSubject)).getText().toString());

		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_email));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editTextTo)).setText("me@example.com");
		((EditText) dialog.findViewById(R.id.editTextSubject)).setText("Hello");
		((EditText) dialog.findViewById(R.id.editTextMessage)).setText("Nice app");
		click(dialog.findViewById(R.id.buttonSend));
		// The started intent is a chooser whose EXTRA_INTENT holds the send intent; the message
		// gets a blank line and a signature appended.
		Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("message/rfc822", send.getType());
		assertArrayEquals(new String[]{"me@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hello", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Nice app\n\n-My Location 1.0.5", send.getStringExtra(Intent.EXTRA_TEXT));
		// Sending closes the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void shareApp() {
		Intent chooser = menu(start(true, true), R.id.action_share);
		assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text puts the web store page after a newline and a space.
		assertEquals("My Location\nDownload app from:\n " + WEB_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void storePage() {
		ActivityMain activity = start(true, true);
		// These are the store app's market URIs: details by package for rating, and a publisher
		// search for more apps.
		assertEquals("market://details?id=com.dranevan.android.mylocation", menu(activity, R.id.action_rate).getDataString());
		assertEquals("market://search?q=pub:dranevan", menu(activity, R.id.action_more_apps).getDataString());
	}

	@Test
	public void storePageWithoutStoreAppOpensTheWeb() {
		ActivityMain activity = start(true, true);
		// With checkActivities on, starting an intent that nothing resolves throws; only the web
		// URI has a handler here, so the app falls back to it after the market intent fails.
		shadowOf(app).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_PAGE)), browser);
		assertEquals(WEB_PAGE, menu(activity, R.id.action_rate).getDataString());
	}

	@Test
	public void storePageOfflineOnlyTellsTheUser() {
		ActivityMain activity = start(true, true);
		// A null active network makes isNetworkAvailable false, so no activity starts and a toast
		// explains why.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(menu(activity, R.id.action_rate));
		assertEquals("No network connection available.", ShadowToast.getTextOfLatestToast());
	}
}
