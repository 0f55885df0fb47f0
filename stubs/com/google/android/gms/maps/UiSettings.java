// Stand-in for Google Play services' UiSettings: keeps the five control switches that the app sets.
package com.google.android.gms.maps;

public class UiSettings {

	final boolean[] switches = new boolean[5];

	public void a(boolean on) {
		switches[0] = on;
	}

	public void b(boolean on) {
		switches[1] = on;
	}

	public void c(boolean on) {
		switches[2] = on;
	}

	public void d(boolean on) {
		switches[3] = on;
	}

	public void e(boolean on) {
		switches[4] = on;
	}
}
