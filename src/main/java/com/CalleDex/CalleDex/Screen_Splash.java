/*
 * Startup screen that loads saved preferences and the stored login, then at once opens the login
 * screen or the home screen that matches the user's role. Before leaving, it sets the app locale
 * from the saved language choice.
 */
package com.CalleDex.CalleDex;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.CalleDex.utils.WebService;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Screen_Splash extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.screen_splash);
		uf.loadSavedPreferences();
		try{
			dh.GET_LOGIN_USER_DETAILS();
			
			Timer t = new Timer();
			// A zero-delay TimerTask runs the routing on the timer's own thread rather than inside
			// onCreate.
			t.schedule(new TimerTask() {

				@Override
				public void run() {
					// A blank user_id means no stored login, so the user is sent to Screen_Login;
					// otherwise "Client" and "Trainer" pick their own home screens.
					if(sh.check_blank_data(WebService.user_id)){
						intent=new Intent(mContext, Screen_Login.class);
						set_language();
					}else{
						set_language();
						if(WebService.user_login_type.equals("Client")){
                            intent=new Intent(mContext, Screen_Home.class);
						}else if(WebService.user_login_type.equals("Trainer")){
							intent=new Intent(mContext, Screen_Home_Trainer.class);
						}
					}
					
					System.out.println("UserID"+WebService.user_id);
					
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					// Cancelling stops the timer thread once its single task has run.
					t.cancel();
				}
				
			}, 0);
			
		}catch (Exception e) {
			ah.Show_Alert_Dialog("CATCH:"+e.getMessage());
			if(WebService.error_report){
				eh.new add_error_report().execute("Screen_Splash","CATCH 2:"+e.getMessage(),dh.get_details());
			}
		}
	}
	
	/**
	 * A saved language value of "2" selects the "iw" locale, and any other value selects "en". The
	 * process default locale and this context's resources are both changed before the next screen
	 * starts.
	 */
	public void set_language(){
		if(WebService.user_language_name.equals("2")){
			Configuration config = new Configuration();
			Locale locale = new Locale("iw");
			Locale.setDefault(locale);
			config.locale = locale;
			getResources().updateConfiguration(config, null);
		}else{
			Configuration config = new Configuration();
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			config.locale = locale;
			getResources().updateConfiguration(config, null);
		}
	}

}
