/*
 * Lets the signed-in user turn reminders on or off and pick email or push alerts at 24, 3 and 1
 * hours before. onCreate looks up the views, wires the header, then runs Body, which fills the
 * controls from the reminder values held in WebService before attaching listeners. Each user
 * change starts a change_reminders task carrying one field name and a "0" or "1" value. The task
 * posts that pair to WebService.BASE_URL and shows the server message. When the status is "1", it
 * writes the same field into the local tbl_reminders row and reloads the user details.
 */
package com.CalleDex.CalleDex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.CalleDex.mycustom.RadioGroupPlus;
import com.CalleDex.utils.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Screen for the reminder settings; mContext, sh, uf, ah, jh, dh and eh come from BaseActivity.
 */
public class Screen_Setting_Remainders extends BaseActivity{
	TextView lbl_no_reminder,lbl_remind_me,lbl_home_title;
	RadioButton radio_no_reminder,radio_remind_me;
	RadioGroupPlus radio_group_reminders;
	CheckBox chk_24hour_email,chk_24hour_phone,chk_3hour_email,chk_3hour_phone,chk_1hour_email,chk_1hour_phone;
	/**
	 * Header views: menu_block closes the screen and round_logo_block goes home.
	 */
	View menu_block,round_logo_block;
	/**
	 * no_reminder_block and remind_me_block are the tappable rows around each radio;
	 * remind_me_hidden_block holds the six timing checkboxes and is shown only while "remind me"
	 * is selected.
	 */
	LinearLayout no_reminder_block,remind_me_block,remind_me_hidden_block;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_setting_remainders);
		
		mContext= Screen_Setting_Remainders.this;
		// Must run before Header and Body, which use every field it assigns.
		FindViewById();
		Header();
		Body();
	}
	
	/**
	 * Sets the title and the two header actions; any exception here is caught and dropped, leaving
	 * the header partly wired.
	 */
	public void Header(){
		try{

			lbl_home_title.setText(sh.get_string(R.string.str_settings_reminders_title));

			menu_block.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			round_logo_block.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					uf.get_home_screen();
				}
			});
			
		}catch (Exception e) {
		}
	}
	
	public void FindViewById(){
		try{
			menu_block=findViewById(R.id.menu_block);
			round_logo_block=findViewById(R.id.round_logo_block);
			
			lbl_home_title=(TextView)findViewById(R.id.lbl_home_title);
			
			radio_group_reminders=(RadioGroupPlus)findViewById(R.id.radio_group_reminders);
			radio_no_reminder=(RadioButton)findViewById(R.id.radio_no_reminder);
			radio_remind_me=(RadioButton)findViewById(R.id.radio_remind_me);
			
			lbl_no_reminder=(TextView)findViewById(R.id.lbl_no_reminder);
			lbl_remind_me=(TextView)findViewById(R.id.lbl_remind_me);
			
			chk_24hour_email=(CheckBox)findViewById(R.id.chk_24hour_email);
			chk_24hour_phone=(CheckBox)findViewById(R.id.chk_24hour_phone);
			chk_3hour_email=(CheckBox)findViewById(R.id.chk_3hour_email);
			chk_3hour_phone=(CheckBox)findViewById(R.id.chk_3hour_phone);
			chk_1hour_email=(CheckBox)findViewById(R.id.chk_1hour_email);
			chk_1hour_phone=(CheckBox)findViewById(R.id.chk_1hour_phone);
			
			no_reminder_block=(LinearLayout)findViewById(R.id.no_reminder_block);
			remind_me_block=(LinearLayout)findViewById(R.id.remind_me_block);
			remind_me_hidden_block=(LinearLayout)findViewById(R.id.remind_me_hidden_block);

		}catch (Exception e) {
		}
	}
	
	public void Body(){
		// Restores the saved choice before the group listener is attached at the end of this
		// block, so this check sends no request. A value other than "0" or "1" leaves both radios
		// unchecked and the timing block at its layout visibility.
		if(WebService.setting_reminder.equals("0")){
			radio_group_reminders.check(R.id.radio_no_reminder);
			WebService.setting_reminder="0";
			remind_me_hidden_block.setVisibility(View.GONE);
			
			// The selected option's label is white and the other uses the disabled colour; every
			// handler below keeps this pairing.
			lbl_no_reminder.setTextColor(mContext.getResources().getColor(R.color.white));
			lbl_remind_me.setTextColor(mContext.getResources().getColor(R.color.setting_reminder_disable));
		}else if(WebService.setting_reminder.equals("1")){
			radio_group_reminders.check(R.id.radio_remind_me);
			WebService.setting_reminder="1";
			remind_me_hidden_block.setVisibility(View.VISIBLE);
			
			lbl_no_reminder.setTextColor(mContext.getResources().getColor(R.color.setting_reminder_disable));
			lbl_remind_me.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		
		no_reminder_block.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read before check() so the handler knows whether this row was already selected.
				boolean was_checked = radio_no_reminder.isChecked();
				radio_group_reminders.check(R.id.radio_no_reminder);
				remind_me_hidden_block.setVisibility(View.GONE);
				
				lbl_no_reminder.setTextColor(mContext.getResources().getColor(R.color.white));
				lbl_remind_me.setTextColor(mContext.getResources().getColor(R.color.setting_reminder_disable));
				
				// When the radio was not yet checked, the handler stops here after updating the
				// view. A request with reminder=0 is sent from this handler only when "no
				// reminder" was already the selection.
				if(!was_checked){
					return;
				}
				if(uf.chkinternet()){
					new change_reminders().execute("reminder","0");
				}else{
					ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
				}
			}
		});
		
		remind_me_block.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same flow as the other row but for value "1": the request is sent from here only
				// when "remind me" was already checked.
				boolean was_checked = radio_remind_me.isChecked();
				radio_group_reminders.check(R.id.radio_remind_me);
				remind_me_hidden_block.setVisibility(View.VISIBLE);
				
				lbl_no_reminder.setTextColor(mContext.getResources().getColor(R.color.setting_reminder_disable));
				lbl_remind_me.setTextColor(mContext.getResources().getColor(R.color.white));
				
				if(!was_checked){
					return;
				}
				if(uf.chkinternet()){
					new change_reminders().execute("reminder","1");
				}else{
					ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
				}
			}
		});
		
		// Fires for selection changes made after this point. It repeats the visibility and colour
		// update and sends field "reminder" with 0 or 1. Without a connection it only shows an
		// alert, so the screen shows the new choice while the server and local table keep the old
		// one.
		radio_group_reminders.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_no_reminder:
					remind_me_hidden_block.setVisibility(View.GONE);
					lbl_no_reminder.setTextColor(mContext.getResources().getColor(R.color.white));
					lbl_remind_me.setTextColor(mContext.getResources().getColor(R.color.setting_reminder_disable));
					if(uf.chkinternet()){
						new change_reminders().execute("reminder","0");
					}else{
						ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
					}
					break;
				case R.id.radio_remind_me:
					remind_me_hidden_block.setVisibility(View.VISIBLE);
					lbl_no_reminder.setTextColor(mContext.getResources().getColor(R.color.setting_reminder_disable));
					lbl_remind_me.setTextColor(mContext.getResources().getColor(R.color.white));
					if(uf.chkinternet()){
						new change_reminders().execute("reminder","1");
					}else{
						ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
					}
					break;
				default:
					break;
				}
				
			}
		});
		
		// Each checkbox is checked exactly when its WebService value is "1"; any other value,
		// including an empty string, leaves it unchecked. These run before the listeners below, so
		// loading the screen sends no requests.
		if(WebService.setting_reminder_24_hours_email.equals("1")){
			chk_24hour_email.setChecked(true);
		}else{
			chk_24hour_email.setChecked(false);
		}
		
		if(WebService.setting_reminder_24_hours_push.equals("1")){
			chk_24hour_phone.setChecked(true);
		}else{
			chk_24hour_phone.setChecked(false);
		}
		
		if(WebService.setting_reminder_3_hours_email.equals("1")){
			chk_3hour_email.setChecked(true);
		}else{
			chk_3hour_email.setChecked(false);
		}
		
		if(WebService.setting_reminder_3_hours_push.equals("1")){
			chk_3hour_phone.setChecked(true);
		}else{
			chk_3hour_phone.setChecked(false);
		}
		
		if(WebService.setting_reminder_1_hours_email.equals("1")){
			chk_1hour_email.setChecked(true);
		}else{
			chk_1hour_email.setChecked(false);
		}
		
		if(WebService.setting_reminder_1_hours_push.equals("1")){
			chk_1hour_phone.setChecked(true);
		}else{
			chk_1hour_phone.setChecked(false);
		}
		
		// Each of the six checkbox listeners maps its box to one field name, e.g. unchecking
		// chk_3hour_phone sends before_3h_push=0. The value is "1" when checked and "0" otherwise.
		// The same names are used as tbl_reminders columns after a successful reply.
		chk_24hour_email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(uf.chkinternet()){
						new change_reminders().execute("before_24h_email","1");
					}else{
						ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
					}
				}else{
					if(uf.chkinternet()){
						new change_reminders().execute("before_24h_email","0");
					}else{
						ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
					}
				}
				
			}
		});
		
		chk_24hour_phone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(uf.chkinternet()){
						new change_reminders().execute("before_24h_push","1");
					}else{
						ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
					}
				}else{
					if(uf.chkinternet()){
						new change_reminders().execute("before_24h_push","0");
					}else{
						ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
					}
				}
				
			}
		});
		
		chk_3hour_email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(uf.chkinternet()){
						new change_reminders().execute("before_3h_email","1");
					}else{
						ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
					}
				}else{
					if(uf.chkinternet()){
						new change_reminders().execute("before_3h_email","0");
					}else{
						ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
					}
				}
				
			}
		});
		
		chk_3hour_phone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(uf.chkinternet()){
						new change_reminders().execute("before_3h_push","1");
					}else{
						ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
					}
				}else{
					if(uf.chkinternet()){
						new change_reminders().execute("before_3h_push","0");
					}else{
						ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
					}
				}
				
			}
		});
		
		chk_1hour_email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(uf.chkinternet()){
						new change_reminders().execute("before_1h_email","1");
					}else{
						ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
					}
				}else{
					if(uf.chkinternet()){
						new change_reminders().execute("before_1h_email","0");
					}else{
						ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
					}
				}
				
			}
		});
		
		chk_1hour_phone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(uf.chkinternet()){
						new change_reminders().execute("before_1h_push","1");
					}else{
						ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
					}
				}else{
					if(uf.chkinternet()){
						new change_reminders().execute("before_1h_push","0");
					}else{
						ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
					}
				}
				
			}
		});
	}
	
	/**
	 * Runs one field update per instance. The first parameter is the field name and the second is
	 * its value, so the task expects at least two parameters.
	 */
	class change_reminders extends AsyncTask<String, String, String>{
		/**
		 * strStatusID starts as "0", so if the reply cannot be parsed the local update is skipped.
		 * strError stays empty unless the server sent "msg", and strException holds the parse
		 * failure text that doInBackground returns.
		 */
		String strStatusID="0",strError="",strException="",field="",value="",resultServer="";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the request; onPostExecute closes it on every path, because
			// doInBackground catches its own exceptions.
			ah.Show_Custom_Progress_Dialog();
		}
		
		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Stored in fields so onPostExecute can write the same pair locally.
			field=""+params[0];
			value=""+params[1];
			// Form fields for the request: a fixed action, the session's uid, token and role, then
			// the one field and value to change.
			nameValuePairs.add(new BasicNameValuePair("action", "ChangeReminder"));
			nameValuePairs.add(new BasicNameValuePair("uid", ""+WebService.user_id));
			nameValuePairs.add(new BasicNameValuePair("token", ""+WebService.user_token));
			nameValuePairs.add(new BasicNameValuePair("role", WebService.user_login_type));
			nameValuePairs.add(new BasicNameValuePair("field", ""+field));
			nameValuePairs.add(new BasicNameValuePair("value", ""+value));
			resultServer  = jh.getHttpPost(WebService.BASE_URL,nameValuePairs);
			
			try{
				// Expects a JSON object with string fields "status" and "msg"; a non-JSON reply or
				// a missing key ends up in strException.
				JSONObject json_data 	= new JSONObject(resultServer);
				strStatusID				= json_data.getString("status");
				strError				= json_data.getString("msg");
				
				if(strStatusID.equals("1")){
				}
			}catch(Exception e){
				strException = ""+e.getMessage();
			}
			// Returns an empty string on success, otherwise the exception message, and
			// onPostExecute uses this to decide on error reporting.
			return strException;
		}
		
		@Override
		protected void onPostExecute(String result) {
			ah.Close_Custom_Progress_Dialog();
			// Reports only when error reporting is enabled and an exception message came back; the
			// raw server reply is appended after "@" for context.
			if(WebService.error_report && !sh.check_blank_data(result)){
				eh.new add_error_report().execute("Screen_Settings","CATCH 8:"+result+"@"+resultServer,dh.get_details());
			}
			
			// Shows the server message on both success and failure.
			ah.alert(strError);
			if(strStatusID.equals("1")){
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put(""+field,""+value);
				// Updates only this user's row, setting the column named by field, e.g.
				// reminder='1'. GET_LOGIN_USER_DETAILS then runs so the loaded user details
				// reflect the new row.
				dh.UPDATE("tbl_reminders", hashMap, "user_id='"+WebService.user_id+"'");
				hashMap.clear();
				dh.GET_LOGIN_USER_DETAILS();
			}
		}
		
	}

}
