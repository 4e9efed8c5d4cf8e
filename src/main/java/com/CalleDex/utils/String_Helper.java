/*
 * Small text helpers over the given context: blank and sign checks, quote escaping for local
 * storage, splitting and joining comma-separated lists, and reading string resources.
 * getArrayListFromCommaSeparatedString calls check_blank_data first, so blank input never reaches
 * split. get_Device_Default_Language reads the system configuration so it reports the device's own
 * language even after the app has switched its locale.
 */
package com.CalleDex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Text utilities.
 */
public class String_Helper {
	Context mContext;
	Activity act;

	public String_Helper(Context context) {
		this.mContext = context;
	}

	public String_Helper(Context context, Activity activity) {
		this.mContext = context;
		this.act = activity;
	}

	/** True for null, empty or only white space. The text "null" is not blank. */
	public boolean check_blank_data(String data) {
		return data == null || data.trim().length() == 0;
	}

	/** The string resource in the language the app applied. */
	public String get_string(int resId) {
		return mContext.getResources().getString(resId);
	}

	/** True when the figure is negative ("-12"). */
	public boolean check_number_sign(String number) {
		// Leading white space is trimmed first: " -3" is negative, while "+3" and null are not,
		// and "-" on its own also counts as negative.
		return number != null && number.trim().startsWith("-");
	}

	/** Escapes text for local storage: a single quote is doubled. Plain names pass unchanged. */
	public String getSqlValue(String value) {
		// value must not be null. Example: O'Neil becomes O''Neil, so the quote no longer ends a
		// quoted literal.
		return value.replace("'", "''");
	}

	/** Undoes getSqlValue for display. */
	public String getSqlValue_reverse(String value) {
		// Each pair of quotes becomes one again: O''Neil gives back O'Neil.
		return value.replace("''", "'");
	}

	/** A UTF-8 text part for a multipart request. */
	public ContentBody getMultiplePartParam(String value) {
		return new StringBody(value, ContentType.create("text/plain", Charset.forName("UTF-8")));
	}

	/** Joins the entries with ",". */
	public String getCommaSeparatedString(ArrayList<String> list) {
		StringBuilder joined = new StringBuilder();
		// An empty list gives ""; entries are neither trimmed nor escaped, so an entry that holds
		// a comma comes apart when split again.
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				joined.append(",");
			}
			joined.append(list.get(i));
		}
		return joined.toString();
	}

	/** Splits on ","; blank text gives an empty list. */
	public ArrayList<String> getArrayListFromCommaSeparatedString(String text) {
		ArrayList<String> list = new ArrayList<String>();
		if (!check_blank_data(text)) {
			// String.split drops trailing empty entries but keeps inner ones: "a,,b," gives a, an
			// empty entry, and b. Entries keep their spaces.
			list.addAll(Arrays.asList(text.split(",")));
		}
		return list;
	}

	/** Splits text on sep, e.g. "2024-01-05 10:30:00" on " " gives date and time. */
	public String[] getArrayFromCommaSeparatedString(String text, String sep) {
		// Pattern.quote makes sep literal, so "." splits only at dots and not at every character.
		return text.split(java.util.regex.Pattern.quote(sep));
	}

	/** The part after the last "/". */
	public String getFileNameFromURL(String url) {
		// With no slash lastIndexOf is -1, so the whole text is returned; a trailing slash gives
		// "".
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** Zero-pads to two digits: "5" gives "05". */
	public String get_2_point(String number) {
		// Only a length of 1 is padded: "" and "123" come back unchanged.
		if (number.length() == 1) {
			return "0" + number;
		}
		return number;
	}

	/** Language id of the device's own locale: "2" for Hebrew, "1" (English) otherwise. */
	public String get_Device_Default_Language() {
		// The system configuration, not Locale.getDefault(): BaseActivity.fixLocale replaces
		// the default with the app's chosen language.
		Locale locale = Resources.getSystem().getConfiguration().locale;
		// Java reports Hebrew as "iw" on older runtimes and "he" on newer ones, so both are
		// accepted.
		String language = locale == null ? "" : locale.getLanguage();
		if (language.equals("iw") || language.equals("he")) {
			return "2";
		}
		return "1";
	}
}
