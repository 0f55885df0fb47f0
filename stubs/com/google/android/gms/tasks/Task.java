// Stand-in for Google Play services' Task: complete when made.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {

	private final boolean successful;
	private final T result;

	public Task(boolean successful, T result) {
		this.successful = successful;
		this.result = result;
	}

	public void a(Activity activity, OnCompleteListener<T> listener) {
		listener.a(this);
	}

	public boolean b() {
		return successful;
	}

	public T c() {
		return result;
	}
}
