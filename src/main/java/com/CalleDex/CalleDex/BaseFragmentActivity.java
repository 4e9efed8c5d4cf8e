/*
 * Applies the app language before anything else is loaded, then builds the helper objects that
 * subclasses reach through fields. fixLocale records in myLocale the locale it applied, and it
 * also sets that locale as the process-wide default. onResume compares myLocale with the current
 * default. If another screen has switched the language in the meantime, the activity is recreated,
 * which runs onCreate and so fixLocale again with the new choice.
 */
package com.CalleDex.CalleDex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.CalleDex.utils.Alert_Helper;
import com.CalleDex.utils.Bitmap_Helper;
import com.CalleDex.utils.Database_Helper;
import com.CalleDex.utils.Date_Helper;
import com.CalleDex.utils.Error_Helper;
import com.CalleDex.utils.Intent_Helper;
import com.CalleDex.utils.Json_Helper;
import com.CalleDex.utils.Map_Helper;
import com.CalleDex.utils.String_Helper;
import com.CalleDex.utils.Utility_Function;
import com.CalleDex.utils.WebService;

import java.util.Locale;

/**
 * BaseActivity for screens that host support fragments (Screen_Tracking_Payments_Tab): the same
 * helpers and fields, set in onCreate, and the same language handling. BaseActivity.fixLocale
 * only takes a BaseActivity, so this class has its own.
 */
public class BaseFragmentActivity extends FragmentActivity {
	public Context mContext;
	/**
	 * Static, so every onCreate of any instance replaces it, and all instances share the one built
	 * by the most recently created screen.
	 */
	public static Utility_Function uf;
	Json_Helper jh;
	public Activity act;
	Intent intent;
	Bitmap_Helper bh;
	Alert_Helper ah;
	public Date_Helper dth;
	Database_Helper dh;
	Map_Helper mh;
	Error_Helper eh;
	public String_Helper sh;
	Intent_Helper ih;

	/**
	 * Locale applied by the last fixLocale on this instance: null before the first call, and null
	 * again once onResume has asked for a recreate.
	 */
	private Locale myLocale = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// before super.onCreate, so that resources loaded afterwards use the chosen language
		fixLocale();
		super.onCreate(savedInstanceState);
		mContext = this;
		act = this;
		// Built after super.onCreate and after mContext and act are set, because these helpers are
		// given this activity.
		uf = new Utility_Function(mContext, act);
		dh = new Database_Helper(mContext, act);
		ah = new Alert_Helper(mContext);
		jh = new Json_Helper(mContext);
		bh = new Bitmap_Helper(mContext);
		dth = new Date_Helper();
		mh = new Map_Helper();
		eh = new Error_Helper(mContext, act);
		sh = new String_Helper(mContext, act);
		ih = new Intent_Helper(mContext, act);
		uf.permission_StrictMode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (myLocale != null) {
			// the language was changed meanwhile: build the screen again in the new one
			if (!myLocale.getLanguage().equals(Locale.getDefault().getLanguage())) {
				// Cleared so this instance asks for at most one recreate; the rebuilt screen sets
				// it again in fixLocale. Example: the screen was built with "en" and another
				// screen then set "iw" as default, so on resume "en" differs from "iw" and the
				// screen is rebuilt in Hebrew.
				myLocale = null;
				recreate();
			}
		}
	}

	/** this method is to change app language **/

	@SuppressLint("NewApi")
	public void fixLocale() {
		String appLocale;
		// "2" selects Hebrew ("iw") with right-to-left layout, anything else English
		if (WebService.user_language_name.equals("2")) {
			appLocale = "iw";
			getWindow().getDecorView().setLayoutDirection(android.util.LayoutDirection.RTL);
		} else {
			appLocale = "en";
			getWindow().getDecorView().setLayoutDirection(android.util.LayoutDirection.LTR);
		}

		Locale locale = new Locale(appLocale);
		// Process-wide default: every open screen's onResume compares against it, so changing it
		// here makes the others rebuild when they come back.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		Resources res = getResources();
		// Pushes the locale into this activity's resources, so strings and layouts loaded from
		// here on use the chosen language.
		res.updateConfiguration(config, res.getDisplayMetrics());
		myLocale = locale;
	}

}
