package com.dranevan.android.mylocation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher activity: hosts LocationFragment in frame_container and offers the email, share and
 * store-page helpers in its options menu.
 */
public class ActivityMain extends AppCompatActivity {

	public static FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		fragmentManager = getSupportFragmentManager();
		if (savedInstanceState == null) {
			loadLocationFragment();
		}
	}

	/**
	 * Back from the system location settings, loads the screen again so the search reads the
	 * providers that were just turned on.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (AppUtils.getPreference(this, "isLocationSettingPerformed").equals("true")) {
			AppUtils.savePreference(this, "isLocationSettingPerformed", "false");
			loadLocationFragment();
		}
	}

	private void loadLocationFragment() {
		fragmentManager.beginTransaction().replace(R.id.frame_container, new LocationFragment()).commit();
	}

	/**
	 * The fragment asks for the permission through the activity, so the answer arrives here and is
	 * handed on to the fragments.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (Fragment fragment : fragmentManager.getFragments()) {
			fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_email:
				IntentLauncher.showEmailDialog(this, this, "email");
				return true;
			case R.id.action_app_idea:
				IntentLauncher.showEmailDialog(this, this, "appidea");
				return true;
			case R.id.action_share:
				IntentLauncher.shareApp(this);
				return true;
			case R.id.action_rate:
				IntentLauncher.openStorePage(this, "rateApp", "dranevan", "mylocation");
				return true;
			case R.id.action_more_apps:
				IntentLauncher.openStorePage(this, "developerPage", "dranevan", "mylocation");
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
