/*
 * Base fragment that, when attached, applies the user's language and layout direction to its host
 * activity and builds helper objects bound to that activity. Most helpers are static, so every
 * fragment shares the set built by whichever fragment attached last, and those helpers hold a
 * reference to that fragment's activity. onResume recreates the host activity when myLocale is set
 * and its language differs from the current default locale.
 */
package com.CalleDex.CalleDex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.app.Fragment;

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

public class BaseFragment extends Fragment {
	public static Context mContext;
	public static Utility_Function uf;
	public static Json_Helper jh;
	public Activity act;
	public Intent intent;
	public static Bitmap_Helper bh;
	public static Alert_Helper ah;
	public Date_Helper dth;
	public static Database_Helper dh;
	public Map_Helper mah;
	public static Error_Helper eh;
	public static String_Helper sh;
	public Intent_Helper ih;

	@Override
	public void onAttach(Context context) {
		// Runs before super.onAttach; fixLocale takes its window from getActivity() and its
		// resources from the context passed in, here also the host activity.
		fixLocale(getActivity());
		super.onAttach(context);
		mContext = getActivity();
		act = getActivity();
		uf = new Utility_Function(mContext, act);
		ah = new Alert_Helper(mContext);
		jh = new Json_Helper(mContext);
		bh = new Bitmap_Helper(mContext);
		dth = new Date_Helper();
		dh = new Database_Helper(mContext, act);
		mah = new Map_Helper();
		sh = new String_Helper(mContext, act);
		ih = new Intent_Helper(mContext, act);
		uf.permission_StrictMode();
	}

	private Locale myLocale = null;

	@Override
	public void onResume() {
		super.onResume();
		if (myLocale != null) {
			if (myLocale.getLanguage() != Locale.getDefault().getLanguage()) {
				myLocale = null;
				getActivity().recreate();
			}
		}
	}

	/** this method is to change app language **/

	@SuppressLint("NewApi")
	public void fixLocale(Context c) {
		String appLocale;
		// Same rule as the activity version: "2" selects "iw" and right-to-left, any other value
		// selects "en" and left-to-right.
		if (WebService.user_language_name.equals("2")) {
			appLocale = "iw";
			getActivity().getWindow()
					.getDecorView()
					.setLayoutDirection(
							android.util.LayoutDirection.RTL);
		} else {
			appLocale = "en";
			getActivity().getWindow()
					.getDecorView()
					.setLayoutDirection(
							android.util.LayoutDirection.LTR);
		}

		Locale locale = appLocale != null && !appLocale.isEmpty() ? new Locale(
				appLocale) : null;
		if (locale != null) {
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			Resources res = c.getResources();
			// Only the locale is set on the new Configuration before it replaces the resources'
			// configuration.
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}

}
