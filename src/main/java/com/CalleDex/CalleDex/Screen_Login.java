/*
 * Runs the sign-in screen: the user picks a Client or Trainer role and English or Hebrew, types
 * email and password, and the login task posts them to WebService.BASE_URL, then passes the
 * returned profile, statistics, reminders and, for trainers, subscription rows to dh.INSERT and
 * opens the home screen for that role. The static WebService.user_login_type and
 * WebService.user_language_name are shared between the radio listeners, the tasks and
 * set_language. onCreate must inflate the layout before FindViewById looks up views, and Body
 * attaches listeners to those views afterwards. onResume re-applies the saved or device language
 * each time the screen returns. A second task, fblogin, fetches a Facebook profile through a Graph
 * request and sends it to the server as a social login.
 */
package com.CalleDex.CalleDex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalleDex.mycustom.RadioGroupPlus;
import com.CalleDex.utils.WebService;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.iid.FirebaseInstanceId;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for the login form; helpers such as sh, uf, ah, dh, eh, jh, dth and the mContext and
 * intent fields are inherited from BaseActivity.
 */
public class Screen_Login extends BaseActivity {

	RelativeLayout facebook_layout;
	EditText txt_email, txt_password;
	TextView txt_forgot_password, txt_register, txt_terms_condition;
	Button btn_signin;
	CheckBox chk_terms_condition;
	View myprofile_info_icon, english_block, hebrew_block;
	String labelmsg = "";
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so the two
     * must use the same value.
     */
    public static final int RequestPermissionCode  = 7 ;
	RadioGroupPlus radio_group_login_type, radio_group_language_type;
	LinearLayout login_type_block, language_type_block, signup_block;

	//Facebook Config
	private CallbackManager callbackManager;
	private LoginButton btn_facebooklogin;
	/**
	 * Read only by generateHashkey, which looks up the signatures of this package name rather than
	 * of the running app.
	 */
	public static final String PACKAGE = "com.trainer.clientapp";
	String emailid,username;
	private String android_id;
	/**
	 * Written by the Graph callback inside fblogin, then read there to build the social-login
	 * request and shown in its result dialog; each starts as "" and keeps its last value if a
	 * lookup fails.
	 */
	String facebookid = "";
	String facebookname = "";
	String facebookemail = "";
	String facebookfirstname = "";
	String facebooklastname = "";

	/**
	 * Both lists are cleared in login.onPreExecute and then replaced with the comma-split values
	 * parsed from the profile.
	 */
	ArrayList<String> specialization= new ArrayList<String>();
	ArrayList<String> workout_type= new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any listener is built, because the listeners and the error reports use
		// mContext.
		mContext = this;
		//region Facebook Config
		FacebookSdk.sdkInitialize(this);
		// The callbacks registered here have empty bodies, so a Facebook login result forwarded
		// from onActivityResult has no further effect on this screen.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
			}
			@Override
			public void onCancel() {

			}
			@Override
			public void onError(FacebookException exception) {

			}
		});
		// endregion
		setContentView(R.layout.screen_login);
		FindViewById();
		// Body runs after FindViewById because it attaches click listeners to btn_signin,
		// txt_forgot_password and txt_register, which FindViewById assigns.
		Body();
	}
	/**
	 * For each signature of PACKAGE, this hashes the signature bytes and logs the Base64 text of
	 * the hash; a failure, such as the package not being installed, goes to the error report when
	 * WebService.error_report is on.
	 */
	public void generateHashkey(){
			try {
				PackageInfo info = getPackageManager().getPackageInfo(PACKAGE, PackageManager.GET_SIGNATURES);
		for (Signature signature : info.signatures) {
		// A fresh digest is made for each signature so that one hash does not include bytes from a
		// previous one.
		MessageDigest md = MessageDigest.getInstance("SHA");
		md.update(signature.toByteArray());
		// digest() resets the digest, so compute the hash once
		String hashKey = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
		// Base64.NO_WRAP keeps the hash on one line with no trailing newline, so the logged text
		// can be copied as it is.
		Log.d("Hash KEY", "" + hashKey);

			System.out.print("Hash KEY:" + hashKey);
		}
	} catch (Exception e) {
		if(WebService.error_report){
			// The same reporting pattern is used throughout the class: a tag for the screen, a
			// "CATCH n:" label that tells the catch sites apart, and dh.get_details().
			eh.new add_error_report().execute("Screen_Login","CATCH 0:" + e.getMessage(),dh.get_details());
		}
	}
	}

	//region Find View By Id
	public void FindViewById() {
		// All setup shares one try block, so an exception partway through, such as a missing view,
		// skips every later lookup and listener in this method.
		try {
			//region Facebook Config
			btn_facebooklogin = (LoginButton) findViewById(R.id.SigbInWithFacebook);

			facebook_layout = (RelativeLayout) findViewById(R.id.facebook_layout);
			// The Facebook area is hidden here and in every role branch below, so it never appears
			// on this screen.
			facebook_layout.setVisibility(View.GONE);
			//endregion
			signup_block=(LinearLayout)findViewById(R.id.signup_block);
			txt_register=(TextView)findViewById(R.id.txt_register);
			login_type_block=(LinearLayout)findViewById(R.id.login_type_block);
			language_type_block= (LinearLayout) findViewById(R.id.language_type_block);
			radio_group_login_type = (RadioGroupPlus) findViewById(R.id.radio_group_login_type);
			radio_group_language_type = (RadioGroupPlus) findViewById(R.id.radio_group_language_type);
			txt_forgot_password = (TextView) findViewById(R.id.txt_forgot_password);
			english_block= findViewById(R.id.english_block);
			hebrew_block= findViewById(R.id.hebrew_block);

	//		region Radio Group Config
			if(WebService.user_login_type.equals("Client")){
				radio_group_login_type.check(R.id.radio_client);
				WebService.user_login_type="Client";
				facebook_layout.setVisibility(View.GONE);
				// Clients have no sign-up link. Only the Trainer branch shows signup_block, whose
				// txt_register opens the trainer sign-up screen.
				signup_block.setVisibility(View.GONE);
			}else
			if(WebService.user_login_type.equals("Trainer")){
				WebService.user_login_type="Trainer";
				radio_group_login_type.check(R.id.radio_trainer);
				facebook_layout.setVisibility(View.GONE);
				signup_block.setVisibility(View.VISIBLE);
			}

			// Changing the role updates the shared static field, which decides both the "role"
			// parameter of the login request and which home screen onPostExecute opens.
			radio_group_login_type.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroupPlus arg0, int arg1) {
					switch (arg1){
					case R.id.radio_client:
					{
						WebService.user_login_type= "Client";
						facebook_layout.setVisibility(View.GONE);
						signup_block.setVisibility(View.GONE);
						break;
					}
					case R.id.radio_trainer:
					{
						WebService.user_login_type= "Trainer";
						facebook_layout.setVisibility(View.GONE);
						signup_block.setVisibility(View.VISIBLE);
						break;
					}
					}
				}
			});
			//endregion

//			region Default Language Selected
			Cursor cursor_log_details = WebService.SDB.rawQuery("SELECT * FROM tbl_user_language", null);
			// The cursor is used only for its row count; the language value itself is read from
			// the static field.
			if (cursor_log_details.getCount() > 0) {
				if(WebService.user_language_name.equals("2")){
					radio_group_language_type.check(R.id.radio_hebrew);
					set_language();
				}else{
					radio_group_language_type.check(R.id.radio_english);
					set_language();
				}
			} else {
				if(sh.get_Device_Default_Language().equals("2")){
					radio_group_language_type.check(R.id.radio_hebrew);
					get_language("2");
				}else{
					radio_group_language_type.check(R.id.radio_english);
					get_language("1");
				}
			}
//			endregion


			radio_group_language_type.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroupPlus arg0, int arg1) {
					switch (arg1){
					case R.id.radio_english:
					{
						get_language("1");
						Intent intent = getIntent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); //No Animation
						startActivity(intent);
						overridePendingTransition(0, 0);//No Animation
						break;
					}
					case R.id.radio_hebrew:
					{
						get_language("2");
						Intent intent = getIntent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); //No Animation
						startActivity(intent);
						overridePendingTransition(0, 0);//No Animation
						break;
					}
					}
				}
			});

			// Tapping the English block does the same as choosing the English radio, without
			// checking the radio first.
			english_block.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					get_language("1");
					Intent intent = getIntent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); //No Animation
					startActivity(intent);
					overridePendingTransition(0, 0);//No Animation
				}
			});

			hebrew_block.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					get_language("2");
					// This assigns the inherited intent field rather than a local variable, unlike
					// the English handler.
					intent = getIntent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); //No Animation
					startActivity(intent);
					overridePendingTransition(0, 0);//No Animation
				}
			});

			txt_email = (EditText) findViewById(R.id.txt_email);
			txt_password = (EditText) findViewById(R.id.txt_password);
			txt_terms_condition=((TextView) findViewById(R.id.txt_terms_condition));
			// Html.fromHtml turns markup in the terms string into styled text for the label.
			txt_terms_condition.setText(Html.fromHtml(sh.get_string(R.string.str_signup_termsandcondition)));
			myprofile_info_icon=findViewById(R.id.myprofile_info_icon);
			chk_terms_condition=(CheckBox)findViewById(R.id.chk_terms_condition);
			btn_signin = (Button) findViewById(R.id.btn_signin);
			// The terms label and the info icon both open the same terms link.
			txt_terms_condition.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					uf.open_terms_condition_link(mContext);
				}
			});


			myprofile_info_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					uf.open_terms_condition_link(mContext);
				}
			});

		} catch (Exception e) {
			if(WebService.error_report){
				eh.new add_error_report().execute("Screen_Login","CATCH 1:" + e.getMessage(),dh.get_details());
			}
		}
	}
	//endregion
	@SuppressLint("NewApi") @Override
	protected void onResume() {
		// Re-running the language selection here makes a screen that comes back to the front show
		// the saved language again, not only a freshly created one.
		super.onResume();
//			region Default Language Selected
		Cursor cursor_log_details = WebService.SDB.rawQuery("SELECT * FROM tbl_user_language", null);
		if (cursor_log_details.getCount() > 0) {
			if(WebService.user_language_name.equals("2")){
				radio_group_language_type.check(R.id.radio_hebrew);
				set_language();
			}else{
				radio_group_language_type.check(R.id.radio_english);
				set_language();
			}
		} else {
			if(sh.get_Device_Default_Language().equals("2")){
				radio_group_language_type.check(R.id.radio_hebrew);
				get_language("2");
			}else{
				radio_group_language_type.check(R.id.radio_english);
				get_language("1");
			}
		}
		// getLayoutDirection needs API 17, which is why @SuppressLint("NewApi") is on this method.
		// Under a right-to-left locale such as Hebrew, the role and language blocks are forced
		// left-to-right so their options keep the same order in both languages.
		int layout = getResources().getConfiguration().getLayoutDirection();
		if (layout == View.LAYOUT_DIRECTION_RTL) {
			login_type_block.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			language_type_block.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
//			endregion
	}
	//region Body
    public void Body() {
        // Asks for storage permission as soon as the screen is built; sign-in checks the
        // permission again before logging in.
        try {
			if (!CheckingPermissionIsEnabledOrNot()) {
				RequestMultiplePermission();
			}
        	txt_forgot_password.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent = new Intent(mContext, Screen_Forgotpassword.class);
					startActivity(intent);
				}
			});

			// The checks run in order and stop at the first failure: empty email, bad email
			// format, empty password, unchecked terms. For example, a valid email with an empty
			// password shows only the password-blank alert. Once all pass, the internet check and
			// then the permission check must both succeed before the login task starts.
			btn_signin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						if (sh.check_blank_data(txt_email.getText().toString())) {
							ah.alert(mContext.getResources().getString(R.string.str_login_email_blank_error));
						} else if (!uf.isValidEmail(txt_email.getText().toString())) {
							ah.alert(mContext.getResources().getString(R.string.str_login_email_validation_error));
						} else if (sh.check_blank_data(txt_password.getText().toString())) {
							ah.alert(mContext.getResources().getString(R.string.str_login_password_blank_error));
						} else if (!chk_terms_condition.isChecked()) {
							ah.alert(mContext.getResources().getString(R.string.str_signup_error_select_terms));
						} else {
							if (uf.chkinternet()) {
								if (CheckingPermissionIsEnabledOrNot()) {
									// The messaging token is stored in android_id and sent as
									// "udid"; the string concatenation in the request turns a null
									// token into the text "null".
									android_id = FirebaseInstanceId.getInstance().getToken();
									System.out.println("AndroidID:" + android_id);
									String email = txt_email.getText().toString().trim();
									// The fields are trimmed here, after validation has already
									// checked the untrimmed text.
									String password = txt_password.getText().toString().trim();
									Screen_Login.login obj_Login = new login();
									// args[0] is the email and args[1] the password in
									// doInBackground.
									obj_Login.execute(email, password);
								} else {
									// If permission is still missing, the request is shown again
									// instead of logging in; the user has to tap sign in once more
									// after granting it.
									RequestMultiplePermission();
								}
							} else {
								ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
							}
						}
					} catch (Exception e) {
						if (WebService.error_report) {
							eh.new add_error_report().execute("Screen_Login", "CATCH 2:" + e.getMessage(), dh.get_details());
						}
					}
				}
			});

			// Opens the trainer sign-up screen; the link is only visible while the Trainer role is
			// selected.
			txt_register.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent = new Intent(mContext, Screen_Trainer_Signup.class);
					startActivity(intent);
				}
			});}catch (Exception e){
					if(WebService.error_report){
						eh.new add_error_report().execute("Screen_Login","CATCH 3:" + e.getMessage(),dh.get_details());
					}
				}
		}
	//endregion

	//region RequestMultiplePermission
	private void RequestMultiplePermission() {

		// Creating String Array with Permissions.
		ActivityCompat.requestPermissions(Screen_Login.this, new String[]
				{
						Manifest.permission.WRITE_EXTERNAL_STORAGE
				}, RequestPermissionCode);

	}
	// endregion

	//region onRequestPermissionsResult
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		// Only this screen's request code is handled. An empty grantResults array, which happens
		// when the request is interrupted, leads to no action.
		switch (requestCode) {

			case RequestPermissionCode:

				if (grantResults.length > 0) {

					// Only index 0 is read because a single permission was requested.
					boolean WriteExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;


					if (WriteExternalStorage ) {

					} else {

						// A denial only shows an alert; a grant does nothing more, and the login
						// waits for the next tap on sign in.
						ah.alert("Permission Denied");

					}
				}

				break;
		}
	}
	//endregion

//	region CheckingPermissionIsEnabledOrNot
	public boolean CheckingPermissionIsEnabledOrNot() {

		// Checks against the application context and returns true only for PERMISSION_GRANTED.
		int WriteExternalStoragePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

		return WriteExternalStoragePermissionResult == PackageManager.PERMISSION_GRANTED;
	}
//endregion

	//region Facebook Config
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook login request code
		if(requestCode==64206) {
			try {
				// Results with this request code are forwarded to the Facebook callback manager;
				// any exception it throws is caught and ignored.
				callbackManager.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) { }
		}
	}
	//endregion

	//region Set Language
	public void set_language()
	{
		// Only "1" selects English. Any other value, including "2" or an empty string, selects the
		// "iw" locale, which is Java's code for Hebrew. Locale.setDefault changes the process-wide
		// default, and updateConfiguration applies the locale to this activity's resources.
		if(WebService.user_language_name.equals("1")){
			Configuration config = new Configuration();
			Locale locale = new Locale ( "en" );
			Locale.setDefault ( locale );
			config.locale = locale;
			getResources ().updateConfiguration ( config, null);
		}else{
			Configuration config = new Configuration();
			Locale locale = new Locale ( "iw" );
			Locale.setDefault ( locale );
			config.locale = locale;
			getResources ().updateConfiguration ( config, null);
		}
	}
	//endregion

	//region get_language
	public void get_language(String user_languagetype)
	{
		// The static language is set before saving in both branches, and set_language then applies
		// it. With existing rows, dh.UPDATE receives an empty condition string; with none, the
		// value is written with dh.INSERT. For example, get_language("1") sets the name to "1",
		// saves it, and switches the resources to "en".
		if(dh.TOTAL_ROW("tbl_user_language")>0){
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_language","" + user_languagetype );
			WebService.user_language_name = "" + user_languagetype;
			dh.UPDATE("tbl_user_language", map,"");
			map.clear();
		}
		else{
			dh.REMOVE("tbl_user_language");
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_language","" + user_languagetype );
			WebService.user_language_name = "" + user_languagetype;
			dh.INSERT("tbl_user_language",map);
			map.clear();
		}
		set_language();
	}
	//endregion
	@Override
	public void onBackPressed() {
	}

	//region Web Services
	class login extends AsyncTask<String, String, String> {
		/**
		 * Kept as a field so onPostExecute can add the raw server reply to the error report.
		 */
		String resultServer;
		/**
		 * Starts as "0", so if the request or parsing fails before a status is read, onPostExecute
		 * takes the failure path and alerts strError, which may still be empty.
		 */
		String strStatusID = "0";
		String strError = "";
		String strException = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request. The six tables and both lists are emptied
			// first, so rows from an earlier session never mix with the new ones, and they stay
			// empty if the login fails.
			dh.REMOVE("tbl_user_details");
			dh.REMOVE("tbl_user_specializations");
			dh.REMOVE("tbl_user_workout_type");
			dh.REMOVE("tbl_statistic");
			dh.REMOVE("tbl_reminders");
			dh.REMOVE("tbl_subscription_detail");
			specialization.clear();
			workout_type.clear();
			ah.Show_Custom_Progress_Dialog();
		}

		/**
		 * Builds form fields for the "Login" action; "role" and "language" come from the shared
		 * static fields at the time the task runs.
		 */
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "Login"));
            params.add(new BasicNameValuePair("role", "" + WebService.user_login_type));
			params.add(new BasicNameValuePair("email", args[0]));
			params.add(new BasicNameValuePair("password", args[1]));
			params.add(new BasicNameValuePair("device_type", "Android"));
			params.add(new BasicNameValuePair("udid",""+android_id));
			params.add(new BasicNameValuePair("language","" + WebService.user_language_name ));
			params.add(new BasicNameValuePair("gmt_offset","" + dth.GET_UTC_TIME() ));
			resultServer = jh.getHttpPost(WebService.BASE_URL,params);

			try {
				JSONObject reader = new JSONObject(resultServer);
				// "status" and "msg" are read first. A missing key throws, and the catch below
				// turns the exception message into the return value.
				strStatusID = reader.getString("status");
				strError = reader.getString("msg");
				if(strStatusID.equals("1")) {
					JSONObject data = new JSONObject(reader.getString("data"));
					JSONObject profile = new JSONObject(data.getString("profile"));
					// Trainer replies carry a "subscription" object and trainer-only profile
					// fields; any other role goes to the client parsing branch below.
					if(WebService.user_login_type.equals("Trainer")){
						JSONObject subscription = new JSONObject(data.getString("subscription"));
						// With status "1", one row is written per entry of subscription_detail, so
						// an empty array writes none. Any other status writes exactly one row
						// whose fields are empty except subscription_status.
						if(subscription.getString("subscription_status").equals("1")){
							JSONArray jsonArray_subscription = new JSONArray(subscription.getString("subscription_detail"));

							for (int j = 0; j < jsonArray_subscription.length(); j++) {
								JSONObject subDetailObj = jsonArray_subscription.getJSONObject(j);
								Map<String, String> subscription_detail_map = new HashMap<String, String>();
								subscription_detail_map.put("trainer_id", "" + subDetailObj.getString("trainer_id"));
								subscription_detail_map.put("start_date", "" + subDetailObj.getString("start_date"));
								subscription_detail_map.put("end_date", "" + subDetailObj.getString("end_date"));
								subscription_detail_map.put("payment_date", "" + subDetailObj.getString("payment_date"));
								subscription_detail_map.put("amount", "" + subDetailObj.getString("amount"));
								subscription_detail_map.put("status", "" + subDetailObj.getString("status"));
								// Double quotes are stripped from the notes text before it is
								// stored.
								subscription_detail_map.put("notes", "" + subDetailObj.getString("notes").toString().replace("\"", ""));
								subscription_detail_map.put("is_current", "" + subDetailObj.getString("is_current"));
								subscription_detail_map.put("sub_type", "" + subDetailObj.getString("sub_type"));
								subscription_detail_map.put("cancel_date", "" + subDetailObj.getString("cancel_date"));
								subscription_detail_map.put("client_start_date", "" + subDetailObj.getString("client_start_date"));
								subscription_detail_map.put("client_end_date", "" + subDetailObj.getString("client_end_date"));
								subscription_detail_map.put("client_purchase_date", "" + subDetailObj.getString("client_purchase_date"));
								subscription_detail_map.put("subscription_status", "" + subscription.getString("subscription_status"));
								dh.INSERT("tbl_subscription_detail", subscription_detail_map);
								subscription_detail_map.clear();
							}
						}else{
								Map<String, String> subscription_detail_map = new HashMap<String, String>();
								subscription_detail_map.put("trainer_id", "");
								subscription_detail_map.put("start_date", "");
								subscription_detail_map.put("end_date", "");
								subscription_detail_map.put("payment_date", "");
								subscription_detail_map.put("amount", "");
								subscription_detail_map.put("status", "");
								subscription_detail_map.put("notes", "");
								subscription_detail_map.put("is_current", "");
								subscription_detail_map.put("sub_type", "");
								subscription_detail_map.put("cancel_date", "");
								subscription_detail_map.put("client_start_date", "");
								subscription_detail_map.put("client_end_date", "");
								subscription_detail_map.put("client_purchase_date", "");
								subscription_detail_map.put("subscription_status", "" + subscription.getString("subscription_status"));
								dh.INSERT("tbl_subscription_detail", subscription_detail_map);
								subscription_detail_map.clear();
						}
						Map<String, String> map = new HashMap<String, String>();
						map.put("uid","" + profile.getString("uid") );
						map.put("date_added","" + profile.getString("date_added") );
						// For these fields, the key name is passed through sh.getSqlValue before
						// the profile lookup, while plain keys such as "uid" are used as written.
						map.put("username","" + profile.getString(sh.getSqlValue("username")) );
						map.put("email","" + profile.getString("email") );
						map.put("fname","" + profile.getString(sh.getSqlValue("fname")) );
						map.put("lname","" + profile.getString(sh.getSqlValue("lname")) );
						map.put("about_me","" + profile.getString(sh.getSqlValue("about_me")) );
						map.put("profile_image","" + profile.getString("profile_image") );
						map.put("login_token","" + profile.getString("login_token") );
						map.put("user_login_type","" + WebService.user_login_type );
						map.put("user_language","" + profile.getString("language") );
						// This second put on "user_language" replaces the first, so the row keeps
						// the language in use when the request was sent. The static field is then
						// set to the profile's language just before the insert.
						map.put("user_language","" + WebService.user_language_name );
						map.put("user_phone","" + profile.getString("phone") );
						// Trainer rows store the address, payment and is_new columns empty, so
						// tbl_user_details has the same columns for both roles.
						map.put("user_home_address","" );
						map.put("user_workout_address","" );
						map.put("user_home_address_place_id","" );
						map.put("user_home_address_lat","" );
						map.put("user_home_address_lng","");
						map.put("user_workout_address_place_id","");
						map.put("user_workout_address_lat", "");
						map.put("user_workout_address_lng", "");
						map.put("amount_due","" );
						map.put("payment_link","" );
						map.put("paypal_email","" + profile.getString("paypal_email") );
						map.put("is_new","");
						WebService.user_language_name = profile.getString("language");
						dh.INSERT("tbl_user_details",map);
						map.clear();

						if(!sh.check_blank_data(profile.getString("specialization"))) {
							// The comma-separated specialization text is split and written as one
							// row per entry, each tagged with the profile uid.
							specialization = sh.getArrayListFromCommaSeparatedString("" + profile.getString(sh.getSqlValue("specialization")));
							if (specialization.size() > 0) {
								for (int z = 0; z < specialization.size(); z++) {
									{
										Map<String, String> map_user_specializations_id = new HashMap<String, String>();
										map_user_specializations_id.put("user_id", "" + profile.getString("uid"));
										map_user_specializations_id.put("specializations_text", "" + sh.getSqlValue("" + specialization.get(z)));
										dh.INSERT("tbl_user_specializations", map_user_specializations_id);
										map_user_specializations_id.clear();
									}
								}
							}
						}

						// "statistic" holds objects keyed "7" and "30". Each becomes one
						// tbl_statistic row with that number stored as workout_time_period, so
						// every trainer login writes two rows.
						JSONObject statistic = new JSONObject(profile.getString("statistic"));
						JSONObject seven = new JSONObject(statistic.getString("7"));
						Map<String, String> map_statistic_seven = new HashMap<String, String>();
						map_statistic_seven.put("workout_diff", "" + seven.getString("workout_diff"));
						map_statistic_seven.put("workout_total", "" + seven.getString("workout_total"));
						map_statistic_seven.put("revenue_diff", "" + seven.getString("revenue_diff"));
						map_statistic_seven.put("revenue_total", "" + seven.getString("revenue_total"));
						map_statistic_seven.put("clients_diff", "" + seven.getString("clients_diff"));
						map_statistic_seven.put("clients_total", "" + seven.getString("clients_total"));
						map_statistic_seven.put("workout_time_period", "7");
						map_statistic_seven.put("user_id", "" + profile.getString("uid"));
						dh.INSERT("tbl_statistic", map_statistic_seven);
						map_statistic_seven.clear();

						JSONObject thirty = new JSONObject(statistic.getString("30"));
						Map<String, String> map_statistic_thirty = new HashMap<String, String>();
						map_statistic_thirty.put("workout_diff", "" + thirty.getString("workout_diff"));
						map_statistic_thirty.put("workout_total", "" + thirty.getString("workout_total"));
						map_statistic_thirty.put("revenue_diff", "" + thirty.getString("revenue_diff"));
						map_statistic_thirty.put("revenue_total", "" + thirty.getString("revenue_total"));
						map_statistic_thirty.put("clients_diff", "" + thirty.getString("clients_diff"));
						map_statistic_thirty.put("clients_diff", "" + thirty.getString("clients_diff"));
						map_statistic_thirty.put("clients_total", "" + thirty.getString("clients_total"));
						map_statistic_thirty.put("workout_time_period", "30");
						map_statistic_thirty.put("user_id", "" + profile.getString("uid"));
						dh.INSERT("tbl_statistic", map_statistic_thirty);
						map_statistic_thirty.clear();

						// The reminder flags are copied into one row per login, keyed by the
						// profile uid.
						Map<String, String> map_reminders_id = new HashMap<String, String>();
						map_reminders_id.put("reminder", "" + profile.getString("reminder"));
						map_reminders_id.put("before_1h_push", "" + profile.getString("before_1h_push"));
						map_reminders_id.put("before_1h_email", "" + profile.getString("before_1h_email"));
						map_reminders_id.put("before_3h_push", "" + profile.getString("before_3h_push"));
						map_reminders_id.put("before_3h_email", "" + profile.getString("before_3h_email"));
						map_reminders_id.put("before_24h_push", "" + profile.getString("before_24h_push"));
						map_reminders_id.put("before_24h_email", "" + profile.getString("before_24h_email"));
						map_reminders_id.put("user_id", "" + profile.getString("uid"));
						dh.INSERT("tbl_reminders", map_reminders_id);
						map_reminders_id.clear();
					}else {

						Map<String, String> map = new HashMap<String, String>();
						//region Change Value
						map.put("uid","" + profile.getString("uid") );
						map.put("date_added","" + profile.getString("date_added") );
						// For clients, username is built from first and last name with one space
						// between them; for example, "Ann" and "Lee" give "Ann Lee".
						map.put("username","" + profile.getString(sh.getSqlValue("fname")) + " " + profile.getString(sh.getSqlValue("lname")) );
						map.put("email","" + profile.getString("email") );
						map.put("fname","" + profile.getString(sh.getSqlValue("fname")) );
						map.put("lname","" + profile.getString(sh.getSqlValue("lname")) );
						map.put("about_me","" );
						map.put("profile_image","" + profile.getString("profile_image") );
						map.put("login_token","" + profile.getString("login_token") );
						map.put("user_login_type","" + WebService.user_login_type );
						map.put("user_language","" + profile.getString("language") );
						//endregion
						map.put("user_phone","" + profile.getString("phone") );
						// Client rows carry home and workout addresses with place ids and
						// coordinates, plus amount_due, payment_link and is_new, which trainer
						// rows leave empty.
						map.put("user_home_address","" + profile.getString(sh.getSqlValue("home_address")) );
						map.put("user_workout_address","" + profile.getString(sh.getSqlValue("workout_address")) );
						map.put("user_home_address_place_id","" + profile.getString("home_address_place_id") );
						map.put("user_home_address_lat","" + profile.getString("home_address_lat") );
						map.put("user_home_address_lng","" + profile.getString("home_address_lng") );
						map.put("user_workout_address_place_id","" + profile.getString("workout_address_place_id") );
						map.put("user_workout_address_lat", "" + profile.getString("workout_address_lat") );
						map.put("user_workout_address_lng","" + profile.getString("workout_address_lng") );
						map.put("amount_due","" + profile.getString("amount_due") );
						map.put("payment_link","" + profile.getString("payment_link") );
						map.put("paypal_email","" );
						map.put("is_new","" + profile.getString("is_new"));
						WebService.user_language_name = profile.getString("language");
						dh.INSERT("tbl_user_details",map);
						map.clear();

						if(!sh.check_blank_data(profile.getString("workout_type"))) {
							// The client's workout types are split on commas and stored as one row
							// each, tagged with the profile uid.
							workout_type = sh.getArrayListFromCommaSeparatedString("" + profile.getString(sh.getSqlValue("workout_type")));
							if (workout_type.size() > 0) {
								for (int z = 0; z < workout_type.size(); z++) {
									{
										//region Change Value
										Map<String, String> map_user_workout_type_id = new HashMap<String, String>();
										map_user_workout_type_id.put("user_id","" + profile.getString("uid") );
										//endregion
										map_user_workout_type_id.put("workout_type","" + sh.getSqlValue("" + workout_type.get(z)));
										dh.INSERT("tbl_user_workout_type", map_user_workout_type_id );
										map_user_workout_type_id.clear();
									}
								}
							}
						}
						//region Quick Stats
						JSONObject quick_stats_last_week = new JSONObject(profile.getString("statistic"));
						JSONObject last_week = new JSONObject(quick_stats_last_week.getString("7"));
						Map<String, String> map_last_week = new HashMap<String, String>();
						// The client statistics reuse the trainer column names: schedule counts go
						// to workout_*, attended counts to revenue_*, and group counts to
						// clients_*. The meaning of a tbl_statistic column therefore depends on
						// the role that logged in.
						map_last_week.put("workout_diff","" + last_week.getString("workout_schedule_diff") );
						map_last_week.put("workout_total","" + last_week.getString("workout_schedule_total") );
						map_last_week.put("revenue_diff","" + last_week.getString("workout_attended_diff") );
						map_last_week.put("revenue_total","" + last_week.getString("workout_attended_total") );
						map_last_week.put("clients_diff","" + last_week.getString("workout_group_diff") );
						map_last_week.put("clients_total","" + last_week.getString("workout_group_total") );
						map_last_week.put("workout_time_period","7");
						map_last_week.put("user_id","" + profile.getString("uid") );
						dh.INSERT("tbl_statistic", map_last_week );
						map_last_week.clear();

						JSONObject last_month = new JSONObject(quick_stats_last_week.getString("30"));
						Map<String, String> map_last_month = new HashMap<String, String>();
						map_last_month.put("workout_diff","" + last_month.getString("workout_schedule_diff") );
						map_last_month.put("workout_total","" + last_month.getString("workout_schedule_total") );
						map_last_month.put("revenue_diff","" + last_month.getString("workout_attended_diff") );
						map_last_month.put("revenue_total","" + last_month.getString("workout_attended_total") );
						map_last_month.put("clients_diff","" + last_month.getString("workout_group_diff") );
						map_last_month.put("clients_total","" + last_month.getString("workout_group_total") );
						map_last_month.put("workout_time_period","30");
						map_last_month.put("user_id","" + profile.getString("uid"));
						dh.INSERT("tbl_statistic", map_last_month );
						map_last_month.clear();
						//endregion


						Map<String, String> map_reminders_id = new HashMap<String, String>();
						map_reminders_id.put("reminder","" + profile.getString("reminder"));
						map_reminders_id.put("before_1h_push","" + profile.getString("before_1h_push"));
						map_reminders_id.put("before_1h_email","" + profile.getString("before_1h_email"));
						map_reminders_id.put("before_3h_push","" + profile.getString("before_3h_push"));
						map_reminders_id.put("before_3h_email","" + profile.getString("before_3h_email"));
						map_reminders_id.put("before_24h_push","" + profile.getString("before_24h_push"));
						map_reminders_id.put("before_24h_email","" + profile.getString("before_24h_email"));
						map_reminders_id.put("user_id","" + profile.getString("uid"));
						dh.INSERT("tbl_reminders", map_reminders_id );
						map_reminders_id.clear();
					}

					// After either role branch, the saved language row is updated with the static
					// value, which now holds the profile's language.
					Map<String, String> map_update_language= new HashMap<String, String>();
					map_update_language.put("user_language","" + WebService.user_language_name );
					dh.UPDATE("tbl_user_language", map_update_language,"" );
					map_update_language.clear();
				}
			} catch (Exception e) {
				// onPostExecute treats the login as a success based only on strStatusID, not on
				// this message.
				strException = "" + e.getMessage();
			}
			// Empty on success; otherwise it holds the exception message that onPostExecute
			// reports.
			return strException;
		}

		@Override
		protected void onPostExecute(String strException) {
			// The progress dialog is closed first so that it never stays open over the alert or
			// the next screen.
			ah.Close_Custom_Progress_Dialog();
			if(WebService.error_report && !sh.check_blank_data(strException)){
				// The raw reply is attached after "@" so the report shows the exception together
				// with what the server sent.
				eh.new add_error_report().execute("Screen_Login","CATCH 4:" + strException + "@" + resultServer,dh.get_details());
			}
			System.out.println(strException);
			if (strStatusID.equals("1")) {
				if (uf.chkinternet()) {
					// A fresh token is fetched again here and sent only when the device is online.
					eh.new update_device_details().execute("" + FirebaseInstanceId.getInstance().getToken());
				}
				// Marks this session as an email login, in contrast to the "Facebook" label saved
				// by fblogin.
				WebService.UserLabel="Normal";
				uf.savePreferences(WebService.perfUserLabel, WebService.UserLabel);

				// doInBackground changed the static language to the profile's value, so it is
				// applied here before the home screen is built.
				set_language();
				// finish() after each start removes the login screen from the back stack. A role
				// other than "Client" or "Trainer" leaves the user here with no alert.
				if(WebService.user_login_type.equals("Client")){
					intent = new Intent(mContext, Screen_Home.class);
					startActivity(intent);
					finish();
				}
				else if(WebService.user_login_type.equals("Trainer")){
					intent = new Intent(mContext, Screen_Home_Trainer.class);
					startActivity(intent);
					finish();
				}
			} else {
				// Shows the server's "msg" text, or "" if the reply could not be parsed.
				ah.alert(strError);
			}

		}
	}
	//endregion

	//region Facebook Login
	class fblogin extends AsyncTask<AccessToken, String, String> {
		/**
		 * Both fields start at their failure values, "0" and "", in case the request or parsing
		 * fails.
		 */
		String strStatusID = "0";
		String strError = "";
		String str_address = "";
		String result, strException = "";


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ah.Show_Custom_Progress_Dialog();
		}

		@Override
		protected String doInBackground(AccessToken... params) {
			// executeAndWait runs the Graph request on this background thread and returns after
			// the callback has run, so the facebook* fields are filled before the social-login
			// parameters are built.
			GraphRequest request = GraphRequest.newMeRequest(
					params[0],
					new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(
								JSONObject object,
								GraphResponse response) {
							Log.v("LoginActivity", response.toString());
							result = response.toString();
							try {
								// A missing field or a null object lands in this empty catch, and
								// the facebook* fields keep their earlier values.
								facebookname = object.getString("first_name")+" "+object.getString("last_name");
								facebookemail = object.getString("email");
                                facebookfirstname = object.getString("first_name");
                                facebooklastname = object.getString("last_name");
								facebookid = object.getString("id");
							} catch (Exception e) { }
						}
					});

			Bundle parameters = new Bundle();
			// Only these four profile fields are requested from the Graph API.
			parameters.putString("fields", "id,first_name,last_name,email");
			request.setParameters(parameters);
			request.executeAndWait();

			try {
				List<NameValuePair> params_facebooklogin = new ArrayList<NameValuePair>();
				// The "SocialLogin" action sends no role or language; the reply is read with
				// "StatusID" and "Error" keys, unlike the "status" and "msg" keys of the email
				// login.
				params_facebooklogin.add(new BasicNameValuePair("action", "SocialLogin"));
				params_facebooklogin.add(new BasicNameValuePair("email", "" + facebookemail));
				params_facebooklogin.add(new BasicNameValuePair("social_id", "" + facebookid));
				params_facebooklogin.add(new BasicNameValuePair("username", facebookname));
                params_facebooklogin.add(new BasicNameValuePair("first_name", facebookfirstname));
                params_facebooklogin.add(new BasicNameValuePair("last_name", facebooklastname));
                params_facebooklogin.add(new BasicNameValuePair("about_me", ""));
				params_facebooklogin.add(new BasicNameValuePair("device_type", "Android"));
                params_facebooklogin.add(new BasicNameValuePair("udid", "" + android_id));
				params_facebooklogin.add(new BasicNameValuePair("profile_image", ""));


				result = jh.getHttpPost(WebService.BASE_URL,params_facebooklogin);
				try {

					JSONObject reader = new JSONObject(result);
					strStatusID = reader.getString("StatusID");
					strError = reader.getString("Error");
					if(strStatusID.equals("1")) {
						JSONObject data = new JSONObject(reader.getString("data"));
						JSONObject profile = new JSONObject(data.getString("profile"));

						Map<String, String> map = new HashMap<String, String>();
						// Only the basic profile columns are stored here, and the static language
						// is switched to the profile's value before the insert.
						map.put("uid","" + profile.getString("uid") );
						map.put("username","" + profile.getString(sh.getSqlValue("username")) );
						map.put("email","" + profile.getString("email") );
						map.put("fname","" + profile.getString(sh.getSqlValue("fname")) );
						map.put("lname","" + profile.getString(sh.getSqlValue("lname")) );
						map.put("about_me","" + profile.getString(sh.getSqlValue("about_me")) );
						map.put("profile_image","" + profile.getString("profile_image") );
						map.put("login_token","" + profile.getString("login_token") );
						map.put("user_login_type","" + WebService.user_login_type );
						map.put("user_language","" + profile.getString("language") );
						WebService.user_language_name = profile.getString("language");
						dh.INSERT("tbl_user_details",map);
						map.clear();

						specialization = sh.getArrayListFromCommaSeparatedString("" + profile.getString(sh.getSqlValue("username")));
						if (specialization.size() > 0) {
							for (int z = 0; z < specialization.size(); z++) {
								{
									Map<String, String> map_user_specializations_id = new HashMap<String, String>();
									map_user_specializations_id.put("user_id","" + profile.getString("uid") );
									map_user_specializations_id.put("specializations_text","" + sh.getSqlValue("" + specialization.get(z)));
									dh.INSERT("tbl_user_specializations", map_user_specializations_id );
									map_user_specializations_id.clear();
								}
							}
						}
					}
				}
				catch (Exception e) {
					// Parsing errors and request errors are caught separately but end the same
					// way, with the message returned for onPostExecute.
					strException = "" + e.getMessage();
				}
			}
			catch(Exception ex)
			{
				strException = "" + ex.getMessage();
			}

			return strException;
		}

		@Override
		protected void onPostExecute(String strException) {
			// Shows the fetched identifiers and the raw reply in two dialogs whatever the status,
			// then saves the "Facebook" label; this task opens no further screen.
			ah.Close_Custom_Progress_Dialog();
			ah.Show_Alert_Dialog("" + android_id + "\n" + facebookid + "\n"+ facebookname + "\n"+ facebookfirstname + "\n"+ facebooklastname + "\n"+ facebookemail);
			ah.Show_Alert_Dialog("result:" + result);

			WebService.UserLabel="Facebook";
			uf.savePreferences(WebService.perfUserLabel, WebService.UserLabel);

		}
	}
	//endregion
}
