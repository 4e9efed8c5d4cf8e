/*
 * Two AsyncTasks post form parameters to WebService.BASE_URL through a new Json_Helper built on
 * the outer mContext, which is why they are inner classes rather than static ones. Each sends an
 * action name plus the user id and token read from WebService statics on the background thread.
 * doInBackground returns the reply or null on any exception, but no result handler is defined, so
 * the result is dropped.
 */
package com.CalleDex.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Background reports to the server. Fire and forget: replies are not read and nothing is thrown.
 */
public class Error_Helper {
	Context mContext;
	Activity act;

	public Error_Helper(Context context, Activity activity) {
		this.mContext = context;
		this.act = activity;
	}

	/** execute(tag, message, details): tag = screen name, details = Database_Helper.get_details(). */
	public class add_error_report extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("action", "AddErrorReport"));
				// "" + turns a null value into "null" instead of throwing.
				nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
				nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
				nameValuePairs.add(new BasicNameValuePair("device_type", "Android"));
				// execute must be given three strings; with fewer, the index error is caught, null
				// is returned and nothing is sent.
				nameValuePairs.add(new BasicNameValuePair("tag", "" + params[0]));
				nameValuePairs.add(new BasicNameValuePair("message", "" + params[1]));
				nameValuePairs.add(new BasicNameValuePair("details", "" + params[2]));
				return new Json_Helper(mContext).getHttpPost(WebService.BASE_URL, nameValuePairs);
			} catch (Exception e) {
				return null;
			}
		}
	}

	/** execute(pushToken): registers the device's push token for the signed-in user. */
	public class update_device_details extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("action", "UpdateDeviceDetails"));
				nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
				nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
				nameValuePairs.add(new BasicNameValuePair("role", "" + WebService.user_login_type));
				nameValuePairs.add(new BasicNameValuePair("device_type", "Android"));
				// The udid parameter carries the push token passed to execute.
				nameValuePairs.add(new BasicNameValuePair("udid", "" + params[0]));
				return new Json_Helper(mContext).getHttpPost(WebService.BASE_URL, nameValuePairs);
			} catch (Exception e) {
				return null;
			}
		}
	}
}
