/*
 * Lets a user ask the server to reset a password for an email under either the Client or Trainer
 * role. The radio group keeps user_login_type in step with the selected role, and the button
 * validates the email before starting the forgot_password task. That task posts the action, role
 * and email to WebService.BASE_URL, reads status and msg from the JSON reply, shows msg, and opens
 * the login screen only when status is "1". Caught exceptions are sent as error reports only while
 * WebService.error_report is true, each tagged "CATCH n" to show which block failed.
 */
package com.CalleDex.CalleDex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.CalleDex.mycustom.RadioGroupPlus;
import com.CalleDex.utils.WebService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Screen_Forgotpassword extends BaseActivity {
    View menu_block;
    TextView lbl_home_title;
    RadioGroupPlus radio_group_login_type;
    /**
     * Defaults to "Client", and Body checks the matching radio button on start so the radio group
     * and this field agree.
     */
    String user_login_type = "Client";
    EditText txt_email;
    Button btn_forgotpassword;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_forgotpassword);

        // Replaces the VM policy with one built from an empty builder, so no VM-level StrictMode
        // checks are enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        mContext = Screen_Forgotpassword.this;
        FindViewById();
        Header();
        Body();
    }

    public void Header() {
        try {
            lbl_home_title.setText(sh.get_string(R.string.str_forgot_password_title));
            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header button closes this screen and returns to the previous one.
                    finish();
                }
            });
        } catch (Exception e) {
            if (WebService.error_report == true) {
                eh.new add_error_report().execute("Screen_Trainer_Forgot_Password", "CATCH 1:" + e.getMessage(), dh.get_details());
            }
        }

    }

    public void FindViewById() {
        try {
            menu_block = findViewById(R.id.menu_block);
            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);
            radio_group_login_type = (RadioGroupPlus) findViewById(R.id.radio_group_login_type);
            txt_email = (EditText) findViewById(R.id.txt_email);

            btn_forgotpassword = (Button) findViewById(R.id.btn_forgotpassword);
        } catch (Exception e) {
            if (WebService.error_report == true) {
                eh.new add_error_report().execute("Screen_Trainer_Forgot_Password", "CATCH 2:" + e.getMessage(), dh.get_details());
            }
        }
    }

    public void Body() {
        try {
            // Sets the stored role before the listener is attached below, so this initial check
            // does not pass through onCheckedChanged.
            if (user_login_type.equals("Client")) {
                radio_group_login_type.check(R.id.radio_client);
                user_login_type = "Client";
            } else if (user_login_type.equals("Trainer")) {
                user_login_type = "Trainer";
                radio_group_login_type.check(R.id.radio_trainer);
            }

            radio_group_login_type.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                    // Any id other than the two role buttons leaves the stored role unchanged.
                    switch (checkedId) {
                        case R.id.radio_client:
                            user_login_type = "Client";
                            break;
                        case R.id.radio_trainer:
                            user_login_type = "Trainer";
                            break;
                    }
                }
            });

            btn_forgotpassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Checks run in order, blank, then email format, then connectivity, and
                        // only the first failure is shown as an alert; the request starts only if
                        // all three pass.
                        if (sh.check_blank_data(txt_email.getText().toString())) {
                            ah.alert(mContext.getResources().getString(R.string.str_forgot_password_email_blank_error));
                        } else if (!uf.isValidEmail(txt_email.getText().toString())) {
                            ah.alert(mContext.getResources().getString(R.string.str_forgot_password_email_validation_error));
                        } else {
                            if (uf.chkinternet()) {
                                new forgot_password().execute();
                            } else {
                                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                            }
                        }
                    } catch (Exception e) {
                        if (WebService.error_report == true) {
                            eh.new add_error_report().execute("Screen_Trainer_Forgot_Password", "CATCH 3:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (WebService.error_report == true) {
                eh.new add_error_report().execute("Screen_Trainer_Forgot_Password", "CATCH 4:" + e.getMessage(), dh.get_details());
            }
        }
    }

    class forgot_password extends AsyncTask<String, String, String> {
        /**
         * The status defaults to "0", so if the request or parsing fails the reply counts as not
         * successful and no navigation happens.
         */
        String strStatusID = "0";
        String strError = "";
        String strPassword = "";
        String strException = "";
        String resultServer = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "ForgotPassword"));
            // The role is sent as the text "Client" or "Trainer", taken from user_login_type.
            nameValuePairs.add(new BasicNameValuePair("role", user_login_type + ""));
            nameValuePairs.add(new BasicNameValuePair("email", txt_email.getText().toString()));

            // Runs the HTTP POST on the AsyncTask background thread; the raw body is kept in
            // resultServer so an error report can include it.
            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);

            JSONObject JO = null;
            try {
                JO = new JSONObject(resultServer);
                // Status is read before msg, so if the reply has a status but no msg, strStatusID
                // is already set while strError stays empty.
                strStatusID = JO.getString("status");
                strError = JO.getString("msg");

                if (strStatusID.equals("1")) {

                }
            } catch (Exception e) {
                strException = e.getMessage();
            }
            // Returns the exception message, or an empty string when parsing succeeded;
            // onPostExecute reports only a non-blank value.
            return strException;
        }

        @Override
        protected void onPostExecute(String strResult) {
            // The progress dialog shown in onPreExecute is closed first, whatever the outcome.
            ah.Close_Custom_Progress_Dialog();

            if (WebService.error_report == true) {
                if (!sh.check_blank_data(strResult)) {
                    // The report joins the exception text and the raw server reply with "@"
                    // between them.
                    eh.new add_error_report().execute("Screen_Trainer_Forgot_Password", "CATCH 5:" + strResult + "@" + resultServer, dh.get_details());
                }
            }

            // The server's msg is shown whether the reset succeeded or failed; after a parse
            // failure this alert can be empty.
            ah.alert("" + strError);
            // For example a reply of {"status":"1","msg":"..."} shows the message and then opens
            // Screen_Login with no transition animation; any other status only shows the message.
            if (strStatusID.equals("1")) {
                intent = new Intent(mContext, Screen_Login.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        }
    }
}
