/*
 * Base activity that screens can extend. Before its own creation it applies the user's language
 * and layout direction, then builds a fresh set of helper objects bound to this activity and makes
 * sure the local storage folders exist. fixLocale records the locale it applied in myLocale, and
 * onResume checks that against the default locale to recreate the activity after a language
 * change. Utility_Function is static, so all instances share the one built last.
 */
package com.CalleDex.CalleDex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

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

import java.io.File;
import java.util.Locale;

public class BaseActivity extends Activity {
	public Context mContext;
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
	File local_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the window's layout direction and the resource locale
		// are in place before the base class does its own setup.
		BaseActivity.fixLocale(this);
		super.onCreate(savedInstanceState);
		mContext = this;
		act = this;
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
		create_dir();
	}

	/**
	 * mkdir makes only the final path element and its result is not checked, so a folder whose
	 * parent is absent is left missing without any error; the base LOCAL_URL folder is made first.
	 */
	public void create_dir() {
		local_path = new File(WebService.LOCAL_URL);
		if (local_path.exists() == false) {
			local_path.mkdir();
		}

		local_path = new File(WebService.LOCAL_IMAGE_URL);
		if (local_path.exists() == false) {
			local_path.mkdir();
		}
		local_path = new File(WebService.LOCAL_PROFILE_IMAGE_URL);
		if (local_path.exists() == false) {
			local_path.mkdir();
		}
		local_path = new File(WebService.LOCAL_WORKOUT_IMAGE_URL);
		if (local_path.exists() == false) {
			local_path.mkdir();
		}
		
		local_path = new File(WebService.LOCAL_CLIENT_IMAGE_URL);
		if (local_path.exists() == false) {
			local_path.mkdir();
		}

	}

	private Locale myLocale = null;

	@Override
	protected void onResume() {
		super.onResume();
		if (myLocale != null) {
			if (myLocale.getLanguage() != Locale.getDefault().getLanguage()) {
				myLocale = null;
				recreate();
			}
		}
	}

	/** this method is to change app language **/

	@SuppressLint("NewApi")
	public static void fixLocale(Context c) {
		String appLocale;
		// A user_language_name of "2" picks "iw" with right-to-left layout; any other value picks
		// "en" with left-to-right. The cast means c must be a BaseActivity.
		if (WebService.user_language_name.equals("2")) {
			appLocale = "iw";
			((BaseActivity) c).getWindow()
					.getDecorView()
					.setLayoutDirection(
							android.util.LayoutDirection.RTL);
		} else {
			appLocale = "en";
			((BaseActivity) c).getWindow()
					.getDecorView()
					.setLayoutDirection(
							android.util.LayoutDirection.LTR);
		}

		Locale locale = appLocale != null && !appLocale.isEmpty() ? new Locale(
				appLocale) : null;
		if (locale != null) {
			// Sets the process-wide default locale, which onResume later compares with the locale
			// stored below.
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			Resources res = c.getResources();
			res.updateConfiguration(config, res.getDisplayMetrics());
			if (c instanceof BaseActivity)
				((BaseActivity) c).myLocale = locale;
		}
	}

}
