/*
 * Shows a web page in a WebView, using the "link" intent extra when it is present and
 * WebService.payment_link otherwise. onCreate binds the views, wires the header buttons, then Body
 * opens a progress dialog that cannot be cancelled and starts loading the URL. MyWebViewClient
 * reopens that dialog on each link navigation and closes it whenever a page finishes. A URL
 * containing result.php sends the user back to the home screen two seconds later. The dialog and
 * the WebView are shared by Body, the client callbacks and onBackPressed, so Body must run after
 * FindViewById has bound load_view.
 */
package com.CalleDex.CalleDex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.CalleDex.mycustom.ProgressWheel;
import com.CalleDex.utils.WebService;

import java.util.Timer;
import java.util.TimerTask;

public class Screen_Client_My_Balance_Webview extends BaseActivity {
    TextView lbl_home_title;
    View menu_block, round_logo_block;
    WebView load_view;
    Dialog dialog1;
    Intent intent;

    /**
     * Starts empty; onCreate always replaces it before Body loads it.
     */
    String url="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = Screen_Client_My_Balance_Webview.this;
        setContentView(R.layout.screen_client_my_balance_webview);

        // Only null falls back to the payment link, so an empty "link" extra is loaded as it
        // stands.
        if (getIntent().getStringExtra("link")!=null) {
            url = getIntent().getStringExtra("link");
        }else {
            url = WebService.payment_link;
        }

        FindViewById();
        Header();
        Body();
    }
    public void FindViewById(){
        try {
            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);
            menu_block = findViewById(R.id.menu_block);
            round_logo_block = findViewById(R.id.round_logo_block);

            load_view = (WebView) findViewById(R.id.load_view);
        }catch (Exception e){
            // Lookup failures are reported only while error reporting is on; otherwise they are
            // swallowed and later steps meet null views.
            if (WebService.error_report) {
                eh.new add_error_report().execute(
                        new String[]{"Screen_Client_My_Balance_Webview", "CATCH 1:" + e.getMessage(), dh.get_details()});
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        uf.show_menu_init(mContext, act);
    }
    public void Header(){
        try {
            lbl_home_title.setText(sh.get_string(R.string.menu_my_balance));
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
        }catch (Exception e){
            if (WebService.error_report) {
                eh.new add_error_report().execute(
                        new String[]{"Screen_Client_My_Balance_Webview", "CATCH 2:" + e.getMessage(), dh.get_details()});
            }
        }
    }
    public void Body(){
        try {
            dialog1 = new Dialog(mContext, R.style.DialogCustomTheme);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setContentView(R.layout.screen_custom_dialog);
            dialog1.setCancelable(false);

            // The dialog is sized to the screen less 80 px of width and 100 px of height; a
            // 1080x1920 display gives a 1000x1820 dialog.
            int mDialogWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            mDialogWidth = mDialogWidth - 80;

            int mDialogHight = mContext.getResources().getDisplayMetrics().heightPixels;
            mDialogHight = mDialogHight - 100;
            dialog1.getWindow().setLayout(mDialogWidth, mDialogHight);

            // Shown before loading starts so it covers the first page until onPageFinished cancels
            // it.
            dialog1.show();

            ProgressWheel wheel = (ProgressWheel) dialog1.findViewById(R.id.progress_wheel);
            wheel.setBarColor(mContext.getResources().getColor(R.color.app_color));

            // The settings are applied before loadUrl so the first page already gets DOM storage,
            // JavaScript and the wide viewport.
            load_view.getSettings().setDomStorageEnabled(true);
            load_view.getSettings().setJavaScriptEnabled(true);
            load_view.getSettings().setUseWideViewPort(true);
            load_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            // Starts the page at 70 percent scale.
            load_view.setInitialScale(70);

            load_view.loadUrl(url+"");
            MyWebViewClient myWebViewClient = new MyWebViewClient();
            load_view.setWebViewClient(myWebViewClient);
        }catch (Exception e){
            if (WebService.error_report) {
                eh.new add_error_report().execute(
                        new String[]{"Screen_Client_My_Balance_Webview", "CATCH 3:" + e.getMessage(), dh.get_details()});
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Each followed link is loaded here and the dialog is shown again, so it stays up
            // until that page finishes.
            load_view.loadUrl(url);
            if (!dialog1.isShowing()) {
                dialog1.show();
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // The dialog is closed whenever a page finishes, whatever the reported progress.
            if (dialog1.isShowing()) {
                dialog1.cancel();
            }
            // Payment result page reached: return to the home screen after a short delay
            if (url.contains("result.php")) {

                // The task runs once, 2000 ms later, on the Timer's own thread.
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing Screen_Home forward and closes the
                // activities above it, and finish then closes this screen.
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        intent = new Intent(mContext, Screen_Home.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                };
                timer.schedule(timerTask, 2000);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back is ignored until the page reports 100 percent progress and the dialog is closed, so
        // the screen cannot be left during a load.
        if (load_view.getProgress() == 100) {
            if (!dialog1.isShowing()) {
                super.onBackPressed();
            }
        }
    }
}
