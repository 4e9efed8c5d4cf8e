/*
 * A WebView that turns on JavaScript and lets audio and video start without a user gesture. Every
 * constructor, whether used from code or by layout inflation, ends in init, so both settings
 * always apply.
 */
package com.CalleDex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the music page: JavaScript on, and media may start without a tap.
 */
public class MediaWebView extends WebView {

	public MediaWebView(Context context) {
		super(context);
		init();
	}

	public MediaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MediaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setMediaPlaybackRequiresUserGesture(false);
	}
}
