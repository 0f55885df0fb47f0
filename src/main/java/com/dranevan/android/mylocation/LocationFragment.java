/*
 * Shows a map with the device's last known location and a text panel with its reverse-geocoded
 * address and GPS satellite details. onCreateView reads which providers are on, then either shows
 * a progress dialog and asks the fused client for the last location, or offers the location
 * settings screen. The first fix places a marker, moves the camera and sets locationFound. After
 * that, each satellite-status event from the GPS listener refreshes the satellite text and calls
 * updateLocation, which re-fetches the location and re-runs the address lookup. Addresses arrive
 * asynchronously through AddressHandler into addressText, which both the handler and the GPS
 * listener read. The GPS listener is registered in moveToCurrentLocation and removed in onDestroy.
 */
package com.dranevan.android.mylocation;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class LocationFragment extends Fragment {

	/**
	 * Latest fix from the fused client; stays null until the first successful fetch.
	 */
	protected Location lastLocation;
	private Context context;
	private FusedLocationProviderClient fusedClient;
	private LocationManager locationManager;
	private GoogleMap map;
	ProgressDialog progressDialog;
	TextView gpsView;
	TextView addressView;
	View satInfoView;
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	/**
	 * Must be true for moveToCurrentLocation to do anything; it is set from the provider check in
	 * onCreateView.
	 */
	boolean searching = false;
	/**
	 * Set after the first fix is shown; updateLocation acts only once it is true.
	 */
	boolean locationFound = false;
	MapView mapView;

	/**
	 * Filled by AddressHandler with the "Location details:" text; empty means no address has
	 * arrived yet.
	 */
	String addressText = "";
	String satelliteText = "";
	String locationText = "";

	public LocationFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frag_location, null);

		view.setBackgroundColor(getResources().getColor(R.color.white));

		satInfoView = view.findViewById(R.id.LSatInfo);

		addressView = view.findViewById(R.id.loc);
		gpsView = view.findViewById(R.id.gps);

		// Kept for later callbacks, which use it for permission checks, the fused client and the
		// address lookup.
		context = getContext();
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("Searching...");

		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// In the shown code these two flags are assigned only here, so the GPS listener later
		// works with the provider state seen at creation.
		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		mapView = view.findViewById(R.id.mapView);
		// MapView needs the host's lifecycle forwarded to it; onResume is called right away so the
		// map draws, and later calls come from this fragment's own lifecycle methods.
		mapView.onCreate(savedInstanceState);
		mapView.onResume();
		try {
			MapsInitializer.initialize(getActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				// map stays null until this callback runs, and code that uses map assumes it has.
				map = googleMap;
				// The my-location layer is enabled only with permission, because enabling it
				// without location permission throws a SecurityException.
				if (AppUtils.hasLocationPermission(getActivity()))
					map.setMyLocationEnabled(true);
				map.getUiSettings().b(true);
				map.getUiSettings().a(true);
				map.getUiSettings().c(false);
				map.getUiSettings().d(true);
				map.getUiSettings().e(true);
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
		});

		RadioGroup rg = view.findViewById(R.id.rg_views);
		// The preselected button matches the MAP_TYPE_NORMAL set when the map becomes ready.
		rg.check(R.id.rb_normal);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_normal) {
					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				} else if (checkedId == R.id.rb_satellite) {
					map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				} else if (checkedId == R.id.rb_terrain) {
					map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				} else if (checkedId == R.id.rb_hybrid) {
					map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

				}
			}
		});

		CheckBox infocheck = view.findViewById(R.id.infocheckBox);
		infocheck.setOnClickListener(new View.OnClickListener() { //Checkbox Click Listener
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;

				// GONE hides the satellite panel and also frees its space in the layout.
				if (cb.isChecked())
					showView(satInfoView);
				else
					hideView(satInfoView);
			}
		});

		// Both GPS and network providers must be on; if either is off the user is offered the
		// settings screen instead of a search.
		if (gpsEnabled && networkEnabled) {
			searching = true;
			progressDialog.show();
			moveToCurrentLocation();
		} else {
			searching = false;
			showLocationSettingsDialog();
		}

		return view;
	}

	private void showMarker(double latitude, double longitude, String title, String snippet) {
		// Clearing first keeps only one marker on the map, and each new fix replaces the previous
		// one.
		map.clear();
		MarkerOptions markerOptions = new MarkerOptions()
				.position(new LatLng(latitude, longitude))
				.title(title);
		markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
		map.addMarker(markerOptions);
	}

	private void moveToCurrentLocation() {

		// This condition holds whenever searching is true, whatever locationFound is.
		if (searching && !locationFound || searching && locationFound) {

			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

				try {
					fusedClient = LocationServices.getFusedLocationProviderClient(context);
					// The satellite listener starts only here, so satellite details appear only
					// after a location request with permission.
					locationManager.addGpsStatusListener(gpsStatusListener);

					// getLastLocation returns the cached fix. If it is null, nothing below runs
					// and the progress dialog stays up.
					Task<Location> lastLocationTask = fusedClient.getLastLocation();
					// Passing the activity scopes the listener to it, so the Tasks API drops the
					// listener when that activity stops.
					lastLocationTask.addOnCompleteListener(getActivity(), new OnCompleteListener<Location>() {
						@Override
						public void onComplete(Task<Location> task) {
							if (task.isSuccessful()) {
								if (task.getResult() != null) {
									LocationFragment.this.lastLocation = task.getResult();
									showMarker(lastLocation.getLatitude(), lastLocation.getLongitude(), "current", "");

									// The lookup finishes on another thread, so on the first fix
									// addressText is still empty when locationText is built below.
									AddressLookup.lookupAddress(lastLocation.getLatitude(), lastLocation.getLongitude(), context, new AddressHandler());

									CameraPosition cameraPosition = new CameraPosition.Builder()
											.target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())).zoom(14).build();
									map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

									locationText = addressText + "\n" + satelliteText;

									locationFound = true;

									if (progressDialog.isShowing()) {
										progressDialog.dismiss();
									}

								}
							}
						}
					});
				} catch (Exception e) {
				}

			} else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// Request code 1 is the case handled in onRequestPermissionsResult.
				AppUtils.requestLocationPermission(getActivity(), 1);
			}
		}
	}

	/**
	 * Created on the main thread, so its messages are handled there and it may update views
	 * directly.
	 */
	private class AddressHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			String address;
			switch (message.what) {
				case 1:
					Bundle bundle = message.getData();
					address = bundle.getString("address");
					break;
				default:
					// Any other message code gives an empty address, which shows the placeholder
					// text.
					address = "";
			}
			if (address.isEmpty()) {
				addressView.setText("Fetching Address...");
			} else {
				addressText = "Location details:\n" + address;
				addressView.setText(addressText);
			}
		}
	}

	/**
	 * Repeats the first fetch without moving the camera or touching the progress dialog; with
	 * permission granted but no first fix yet, it does nothing.
	 */
	private void updateLocation() {
		if (locationFound && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			try {
				fusedClient = LocationServices.getFusedLocationProviderClient(context);
				Task<Location> lastLocationTask = fusedClient.getLastLocation();
				lastLocationTask.addOnCompleteListener(getActivity(), new OnCompleteListener<Location>() {
					@Override
					public void onComplete(Task<Location> task) {
						if (task.isSuccessful()) {
							if (task.getResult() != null) {
								LocationFragment.this.lastLocation = task.getResult();
								// The marker title here is "My Location", while the first fix uses
								// "current".
								showMarker(lastLocation.getLatitude(), lastLocation.getLongitude(), "My Location", "");
								AddressLookup.lookupAddress(lastLocation.getLatitude(), lastLocation.getLongitude(), context, new AddressHandler());
							}
						}
					}
				});
			} catch (Exception e) {
			}
		} else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			AppUtils.requestLocationPermission(getActivity(), 1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Pairs with the registration in moveToCurrentLocation.
		locationManager.removeGpsStatusListener(gpsStatusListener);
	}

	//Location Info section
	public GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			// Each loop pass overwrites satelliteText, so only the running count and the last
			// satellite's values remain. With three satellites, the panel shows "Satellite found:
			// 3" with the third satellite's SNR, elevation and PRN.
			if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
				int count = 0;
				try {
					ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
					Iterable<GpsSatellite> satellites = locationManager.getGpsStatus(null).getSatellites();
					for (GpsSatellite s : satellites) {
						count++;
						satelliteText = "Searching for Satellite...\n" +
								"Satellite found: " + count +
								"\nSnr=" + s.getSnr() +
								"\nElevation=" + s.getElevation() +
								"\nPrn=" + s.getPrn();
						if (lastLocation != null) {
							// Appends the Location's own toString output after the satellite
							// lines.
							gpsView.setText(satelliteText + "\n" + lastLocation);
						} else {
							gpsView.setText(satelliteText);
						}
						if (addressText.isEmpty()) {
							addressView.setText("Fetching Address...");
						} else {
							addressView.setText(addressText);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Every satellite-status event triggers a new fetch, marker and geocode while both
				// providers were on at creation.
				if (gpsEnabled && networkEnabled) {
					searching = true;
					updateLocation();
				} else {
					searching = false;
				}
			} else {
				// Other GPS events lead here; setDuration(2000) replaces the indefinite length, so
				// the bar shows for two seconds.
				if (gpsEnabled) {
					Snackbar.make(mapView, "GPS is trying to find your location", Snackbar.LENGTH_INDEFINITE)
							.setDuration(2000)
							.show();
				} else {
					Snackbar.make(mapView, "Location provider is disabled", Snackbar.LENGTH_INDEFINITE)
							.setDuration(2000)
							.show();
				}

			}
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// On grant, a fresh fragment replaces this one, so onCreateView runs its whole
					// flow again with permission.
					ActivityMain.fragmentManager
							.beginTransaction()
							.replace(R.id.frame_container, new LocationFragment())
							.commit();
				} else {
					// On denial, a dialog that cannot be cancelled re-requests the permission when
					// OK is pressed, and it repeats for as long as the user denies.
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setTitle("Location Permission needed");
					builder.setMessage("Without Location Permission app doesn't work. Please. allow it");
					builder.setCancelable(false);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppUtils.requestLocationPermission(getActivity(), 1);
						}
					});
					builder.show();
				}
			}
		}
	}

	public void showLocationSettingsDialog() {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context);
		builder.setTitle("Location provider is not Enabled!");
		builder.setMessage("Do you want to turn on Location service?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Records in preferences that the user chose to open the location settings.
				AppUtils.savePreference(context, "isLocationSettingPerformed", "true");
				Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				context.startActivity(myIntent);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public void hideView(View view) {
		view.setVisibility(View.GONE);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Forwarded because MapView relies on its host to pass on low-memory events.
		mapView.onLowMemory();
	}

}
