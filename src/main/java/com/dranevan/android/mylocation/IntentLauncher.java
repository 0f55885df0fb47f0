/*
 * Static helpers that hand work to other apps through intents: an in-app dialog that composes an
 * email and passes it to a chooser, a plain-text share of this app's store link, and opening a
 * store page in the store app or, failing that, in a browser.
 */
package com.dranevan.android.mylocation;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class IntentLauncher {
	/**
	 * type must not be null. The value "appidea" relabels the subject field, the message hint and
	 * the title for sending an app idea; any other value leaves the plain email form.
	 */
	public static void showEmailDialog(final Activity activity, final Context context, String type) {
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.dialouge_email);
		dialog.setTitle("Send Email");
		final EditText to = dialog.findViewById(R.id.editTextTo);
		final EditText subject = dialog.findViewById(R.id.editTextSubject);
		final EditText message = dialog.findViewById(R.id.editTextMessage);

		if (type.equals("appidea")) {
			TextView heading = dialog.findViewById(R.id.textViewSubject);
			heading.setText("App Title");

			message.setHint("Description of your App");

			dialog.setTitle("Send App idea");
		}

		Button sendButton = dialog.findViewById(R.id.buttonSend);

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final String mailTo = to.getText().toString();
				final String subject_title = subject.getText().toString();
				final String message_body = message.getText().toString();

				// The type message/rfc822 lets the chooser offer email apps. The body gets the
				// app's full name and a fixed version suffix appended.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo});
				intent.putExtra(Intent.EXTRA_SUBJECT, subject_title);
				intent.putExtra(Intent.EXTRA_TEXT, message_body + "\n\n-" + context.getResources().getString(R.string.appFullName) + " 1.0.5");
				intent.setType("message/rfc822");

				try {
					context.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
				} catch (android.content.ActivityNotFoundException ex) {
					// With no email app, the typed values are written back, with the message now
					// including that suffix. The handler returns before dismiss, so the dialog
					// stays open.
					to.setText(mailTo);
					subject.setText(subject_title);
					message.setText(message_body + "\n\n-" + context.getResources().getString(R.string.appFullName) + " 1.0.5");
					AppUtils.showMessage(context, "No email client installed.");
					return;

				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public static void shareApp(Context context) {
		String appName = context.getResources().getString(R.string.appFullName);

		// The store link is built from this app's own package name.
		String url = "Download app from:\n https://play.google.com/store/apps/details?id=" + context.getPackageName();

		String message = appName + "\n" + url;

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.setType("text/plain");

		context.startActivity(Intent.createChooser(intent, "Share via"));

	}

	public static void openStorePage(Context context, String userChoice, String developer, String app) {

		String playUri = null, webUri = null;

		// userChoice must be "openApp", "rateApp" or "developerPage"; otherwise both URIs stay
		// null. For developer "acme" and app "notes", openApp targets
		// details?id=com.acme.android.notes.
		if (userChoice.equals("openApp")) {
			playUri = "market://details?id=com." + developer + ".android." + app;
			webUri = "https://play.google.com/store/apps/details?id=com." + developer + ".android." + app;
		} else if (userChoice.equals("rateApp")) {
			playUri = "market://details?id=" + context.getPackageName();
			webUri = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
		} else if (userChoice.equals("developerPage")) {
			playUri = "market://search?q=pub:" + developer;
			webUri = "https://play.google.com/store/search?q=pub:" + developer;
		}

		// The network check comes first; without a connection no intent is started.
		if (AppUtils.isNetworkAvailable(context)) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playUri)));
			} catch (ActivityNotFoundException anfe) {
				// If no app handles the market: scheme, the same page opens through its https URL
				// instead.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
			}

		} else {
			AppUtils.showNoNetworkMessage(context);
		}


	}

}
