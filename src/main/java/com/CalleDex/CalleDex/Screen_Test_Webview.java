/*
 * Shows the page at WebService.MUSIC_URL in a MediaWebView with JavaScript and DOM storage on. A
 * modal progress dialog covers loading, and links open inside the same view. When the screen
 * pauses, it requests transient audio focus on the music stream.
 */
package com.CalleDex.CalleDex;

import android.app.ProgressDialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.CalleDex.utils.MediaWebView;
import com.CalleDex.utils.WebService;

public class Screen_Test_Webview extends BaseActivity{

	MediaWebView load_view;
	String strURL="";
	ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_test_webview);
	
		strURL=WebService.MUSIC_URL;

		load_view = (MediaWebView) findViewById(R.id.load_view);
		
		// Non-cancellable, so the user cannot dismiss it; onPageFinished is the only place that
		// closes it.
		pd=new ProgressDialog(mContext);
		pd.setMessage("Please wait Loading...");
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
	
		
		load_view.getSettings().setDomStorageEnabled(true);
		load_view.getSettings().setJavaScriptEnabled(true);
		// Wide viewport with FAR zoom and a 70 percent initial scale makes the page render zoomed
		// out.
		load_view.getSettings().setUseWideViewPort(true);
		load_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR); 
		load_view.setInitialScale(70);
		
		load_view.loadUrl(strURL);
		
		load_view.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every clicked URL in this view and returns true so the system browser is
				// not opened, then shows the dialog again for the new page.
				view.loadUrl(url);
				if(!pd.isShowing()){
					pd.show();
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Dismisses whenever a page finishes, whatever the reported progress.
				if(pd.isShowing()){
					pd.dismiss();
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Asks for transient focus on STREAM_MUSIC while paused; the listener ignores every focus
		// change, so later focus events have no effect here.
		AudioManager manager = (AudioManager)getSystemService(AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener()
        {   
            @Override
            public void onAudioFocusChange(int focusChange) 
            {   
            }
        };
        manager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}
}
