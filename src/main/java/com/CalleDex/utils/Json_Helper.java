/*
 * Sends a form-encoded POST to the server and returns the raw reply text. Parameters are
 * URL-encoded in UTF-8 and joined as name=value pairs with "&", then written with a fixed length.
 * The whole reply body is read back as a UTF-8 string. Any exception, timeouts included, is
 * printed and turns into null, and the connection is disconnected in finally whichever way the
 * method ends. Get_Data_From_Server forwards to it unchanged.
 */
package com.CalleDex.utils;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking HTTP calls to the server. Run from an AsyncTask's background thread.
 */
public class Json_Helper {
	Context mContext;

	public Json_Helper(Context context) {
		this.mContext = context;
	}

	/**
	 * Posts params as a UTF-8 form to url and returns the reply's body as text, or null when the
	 * request fails. Callers parse the text as JSON inside their own try.
	 */
	public String getHttpPost(String url, List<? extends NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				form.append('=');
				// Concatenating with "" turns a null value into the text null instead of throwing,
				// so every pair is sent.
				form.append(URLEncoder.encode("" + pair.getValue(), "UTF-8"));
			}
			// The body is built before connecting because setFixedLengthStreamingMode needs its
			// exact byte count, e.g. action=Login is 12 bytes.
			byte[] body = form.toString().getBytes("UTF-8");

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Both timeouts are in milliseconds: 30 s to connect and 60 s for each read.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			// For status 400 and above the body comes from the error stream, so the server's error
			// text is still returned as text; when that stream is null there is no body and the
			// method returns null.
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				reply.write(buffer, 0, read);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Same request as getHttpPost. */
	public String Get_Data_From_Server(String url, List<? extends NameValuePair> params) {
		return getHttpPost(url, params);
	}
}
