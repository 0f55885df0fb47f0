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

	public void addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
		// Calls the listener at once, whereas Play services posts it to the main thread.
		listener.onComplete(this);
	}

	public boolean isSuccessful() {
		return successful;
	}

	public T getResult() {
		return result;
	}
}
