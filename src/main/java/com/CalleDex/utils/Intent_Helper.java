/*
 * Starts other apps through implicit intents: a plain-text share through the system chooser,
 * either with a given subject and body or with the app's name and its store link, and a mail
 * compose. openGmail calls appInstalledOrNot to decide whether to pin the mail intent to the Gmail
 * package. The helper only builds intents and hands them to startActivity; it keeps nothing but
 * the context and activity passed to the constructor.
 */
package com.CalleDex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.CalleDex.CalleDex.R;

/**
 * Intents to other apps: mail and share sheets.
 */
public class Intent_Helper {
	Context mContext;
	Activity act;

	public Intent_Helper(Context context, Activity activity) {
		this.mContext = context;
		this.act = activity;
	}

	/** Share sheet with the given subject and text. */
	public void CustomShare(String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// The subject is also the chooser's title, and wrapping the intent in createChooser makes
		// the system show the picker even when one app could handle text/plain.
		mContext.startActivity(Intent.createChooser(intent, subject));
	}

	/** Share sheet with the app's name and its store page. */
	public void ShareText() {
		String app_name = mContext.getResources().getString(R.string.app_name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, app_name);
		// The link is built from getPackageName, so it follows the installed package id rather
		// than a fixed text.
		intent.putExtra(Intent.EXTRA_TEXT, app_name + "\nhttps://play.google.com/store/apps/details?id=" + mContext.getPackageName());
		mContext.startActivity(Intent.createChooser(intent, app_name));
	}

	/** True when a package of that name is installed. */
	public boolean appInstalledOrNot(String packageName) {
		try {
			// Only whether the lookup throws matters; the returned PackageInfo is discarded.
			mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Composes a mail to "to", as Screen_Settings does: pinned to Gmail when it is installed,
	 * otherwise left to any mail app.
	 */
	public void openGmail(Activity activity, String[] to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.setType("message/rfc822");
		if (appInstalledOrNot("com.google.android.gm")) {
			intent.setPackage("com.google.android.gm");
		}
		// Started from the activity argument, not from mContext or act.
		activity.startActivity(intent);
	}
}
