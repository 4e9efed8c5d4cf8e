/*
 * Shows the page at WebService.MUSIC_URL inside a MediaWebView, behind a progress dialog. Body
 * builds the dialog, configures the WebView and loads the URL; MyWebViewClient keeps later links
 * inside the view, shows the dialog again for each new load and cancels it when a page finishes.
 * Store and intent links open the Play Store instead, and the back key walks the WebView history
 * before closing the screen.
 */
package com.CalleDex.CalleDex;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.CalleDex.mycustom.ProgressWheel;
import com.CalleDex.utils.MediaWebView;
import com.CalleDex.utils.WebService;

public class Screen_Workout_Music_Webview extends BaseActivity {

	TextView lbl_home_title;
	View menu_block, round_logo_block;

	MediaWebView load_view;
	Dialog dialog1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.screen_workout_music_webview);
		FindViewById();
		Header();
		Body();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps back through WebView history and closes the activity only when there
		// is none; returning true consumes the event.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			if (load_view.canGoBack()) {
				load_view.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void FindViewById() {
		try {
			lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);
			menu_block = findViewById(R.id.menu_block);
			round_logo_block = findViewById(R.id.round_logo_block);
			load_view = (MediaWebView) findViewById(R.id.load_view);
		} catch (Exception e) {
			if (WebService.error_report) {
				eh.new add_error_report()
						.execute(new String[] { "Screen_Workout_Music_Webview", "CATCH 1:" + e.getMessage(), dh.get_details() });
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		uf.show_menu_init(mContext, act);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void Header() {
		try {
			lbl_home_title.setText(sh.get_string(R.string.menu_workout_music));
			menu_block.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uf.show_menu(mContext);
				}
			});
			round_logo_block.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uf.get_home_screen();
				}
			});

		} catch (Exception e) {
			if (WebService.error_report) {
				eh.new add_error_report()
						.execute(new String[] { "Screen_Workout_Music_Webview", "CATCH 2:" + e.getMessage(), dh.get_details() });
			}
		}
	}

	public void Body() {
		try {
			
			// The dialog is not cancelable, so the back key cannot dismiss it; only onPageFinished
			// closes it.
			dialog1 = new Dialog(mContext,R.style.DialogCustomTheme);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.screen_custom_dialog);
			dialog1.setCancelable(false);
			// The dialog is sized to the screen minus 80 px in width and 100 px in height, e.g.
			// 1000 x 1820 on a 1080 x 1920 display.
			int width = mContext.getResources().getDisplayMetrics().widthPixels - 80;
			int height = mContext.getResources().getDisplayMetrics().heightPixels - 100;
			dialog1.getWindow().setLayout(width, height);
			dialog1.show();
			ProgressWheel progress_wheel=(ProgressWheel)dialog1.findViewById(R.id.progress_wheel);
			progress_wheel.setBarColor(mContext.getResources().getColor(R.color.app_color));

			WebSettings webSettings = load_view.getSettings();
			webSettings.setDomStorageEnabled(true);
			
			load_view.getSettings().setJavaScriptEnabled(true);
			// A wide viewport with FAR zoom and an initial scale of 70 percent renders the page
			// zoomed out.
			load_view.getSettings().setUseWideViewPort(true);
			load_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);


			load_view.setInitialScale(70);
			load_view.setWebChromeClient(new WebChromeClient());

			load_view.getSettings().setAllowFileAccess(true);

			load_view.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			// With no cache, every load is fetched from the network.
			load_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
			

			// The user agent is replaced entirely by the literal "Android".
			load_view.getSettings().setUserAgentString("Android");

			load_view.loadUrl(""+WebService.MUSIC_URL);
			load_view.setWebViewClient(new MyWebViewClient());
		} catch (Exception e) {
			if (WebService.error_report) {
				eh.new add_error_report().execute(
						new String[] { "Screen_Workout_Music_Webview", "CATCH 3:" + e.getMessage(), dh.get_details() });
			}
		}
	}

	private void openInGooglePlayStore(String AppName, String pkgName) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(); 
	}
	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("URL:"+url);
			 Log.d("URL",url); 
			// Store and intent links open the SoundCloud page on Google Play instead
			if (url.startsWith("market://") || url.startsWith("intent://")) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.soundcloud.android"));
				startActivity(i);
				return true;
			}

			// Loading the URL in this view and returning true keeps navigation inside the app
			// rather than handing it to a browser.
			view.loadUrl(url);
			if(!dialog1.isShowing()){
				dialog1.show();
				}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The dialog is closed whenever a page finishes, whatever the reported progress.
			if (dialog1.isShowing()) {
				dialog1.cancel();
			}
			System.out.println("URL:"+url);
			Log.d("URL",url); 
		}
	}
}
