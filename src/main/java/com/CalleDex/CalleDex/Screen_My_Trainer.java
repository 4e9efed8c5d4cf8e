/*
 * Shows the signed-in user's trainer profile and lets the user text, call or email that trainer.
 * onCreate inflates the layout and then calls FindViewById, Header and Body in that order. Body
 * starts get_trainer_details and attaches the contact listeners. The task fills the activity's
 * str_ fields on a worker thread, and onPostExecute copies them into the views on the UI thread
 * only when the server status is "1". The str_ fields are the state shared between the task, the
 * view binding and the email listener, which sends to str_email.
 */
package com.CalleDex.CalleDex;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Screen_My_Trainer extends BaseActivity {

    /**
     * View references stay null until FindViewById assigns them, so every method that touches them
     * must run after it.
     */
    RelativeLayout menu_block, round_logo_block;
    TextView lbl_home_title;
    ImageView img_profile, img_phone_icon, img_sms_icon;
    LinearLayout email_block;
    EditText txt_user_specialisation, txt_user_about, txt_user_phone, txt_trainer_email;

    /**
     * Profile values parsed from the server. They start empty and are reset to empty before each
     * request, so binding and listeners see "" rather than null when nothing has loaded.
     */
    String str_username = "", str_email = "", str_fname = "", str_lname = "", str_about_me = "";
    String str_specialization = "", str_profile_image = "", str_phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before FindViewById, because findViewById only searches the
        // content view set here.
        setContentView(R.layout.screen_my_trainer1);
        mContext = this;

        // Header and Body dereference the view fields assigned here, so this call must come first.
        // Otherwise their try blocks would catch a NullPointerException and only report it.
        FindViewById();
        Header();
        Body();
    }

    public void Header() {
        try {
            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            round_logo_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uf.get_home_screen();
                }
            });
        } catch (Exception e) {
            // Reports go out only while WebService.error_report is true. The "CATCH n" prefix in
            // each message identifies which try block failed.
            if (WebService.error_report) {
                eh.new add_error_report().execute(
                        "Screen_My_Trainer",
                        "CATCH 1:" + e.getMessage(),
                        dh.get_details()
                );
            }
        }
    }

    public void FindViewById() {
        try {
            menu_block = findViewById(R.id.menu_block);
            round_logo_block = findViewById(R.id.round_logo_block);

            lbl_home_title = findViewById(R.id.lbl_home_title);
            img_profile = findViewById(R.id.img_profile);
            txt_user_specialisation = findViewById(R.id.txt_user_specialisation);
            txt_user_about = findViewById(R.id.txt_user_about);
            txt_user_phone = findViewById(R.id.txt_user_phone);
            img_sms_icon = findViewById(R.id.img_sms_icon);
            img_phone_icon = findViewById(R.id.img_phone_icon);
            txt_trainer_email = findViewById(R.id.txt_trainer_email);
            email_block = findViewById(R.id.email_block);
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(
                        "Screen_My_Trainer",
                        "CATCH 2:" + e.getMessage(),
                        dh.get_details()
                );
            }
        }
    }

    public void Body ()
    {
        try
        {
            // The request starts only when uf.chkinternet() returns true; otherwise ah.alert shows
            // the no-internet string. The listeners below are attached in both cases and act on
            // whatever the fields currently hold.
            if (uf.chkinternet()) {
                new get_trainer_details().execute();
            } else {
                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
            }

            img_sms_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // The phone text shown in the field is what gets dialled or texted. A
                        // value that sh.check_blank_data flags as blank leads to the phone-error
                        // alert instead.
                        if(!sh.check_blank_data(txt_user_phone.getText().toString()))
                        {
                            // ACTION_SENDTO with an "smsto:" URI opens a messaging app addressed
                            // to that number. For example, "12345" becomes "smsto:12345".
                            Uri uri = Uri.parse("smsto:" + txt_user_phone.getText().toString());
                            Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                            // An empty sms_body extra starts the message draft with no text.
                            smsIntent.putExtra("sms_body", "");
                            mContext.startActivity(smsIntent);
                        }
                        else {
                            ah.alert(mContext.getResources().getString(R.string.str_client_list_phone_error));
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            });

            img_phone_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        if(!sh.check_blank_data(txt_user_phone.getText().toString()))
                        {
                            Uri uri = Uri.parse("tel:"+txt_user_phone.getText().toString());
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still has to place the call.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL,uri);
                            mContext.startActivity(callIntent);
                        }
                        else {
                            ah.alert(mContext.getResources().getString(R.string.str_client_list_phone_error));
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            });

            // Tapping the number itself behaves exactly like the phone icon.
            txt_user_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        if(!sh.check_blank_data(txt_user_phone.getText().toString()))
                        {
                            Uri uri = Uri.parse("tel:"+txt_user_phone.getText().toString());
                            Intent callIntent = new Intent(Intent.ACTION_DIAL,uri);
                            mContext.startActivity(callIntent);
                        }
                        else {
                            ah.alert(mContext.getResources().getString(R.string.str_client_list_phone_error));
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            });

            txt_trainer_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // The blank check reads the displayed email text, but the recipient is
                        // str_email. The two match after a successful load because onPostExecute
                        // writes str_email into this field.
                        if(!sh.check_blank_data(txt_trainer_email.getText().toString()))
                        {
                            String[] TO = {str_email};
                            // ih.openGmail receives a one-element recipient array plus an empty
                            // subject and an empty body.
                            ih.openGmail(Screen_My_Trainer.this, TO, "", "");
                        }
                        else {
                            ah.alert(mContext.getResources().getString(R.string.str_client_list_email_error));
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            });
        }
        catch (Exception e)
        {
            if(WebService.error_report) {
                eh.new add_error_report().execute(
                        "Screen_My_Trainer",
                        "CATCH 3:" + e.getMessage(),
                        dh.get_details()
                );
            }
        }
    }

    class get_trainer_details extends AsyncTask<String, String, String> {
        /**
         * strStatusID defaults to "0", so any failure before the status is parsed leaves the views
         * untouched. An empty strException signals that parsing succeeded.
         */
        String strStatusID = "0", strError = "", resultServer = "", strException = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();

            // Clearing before the request means a failed or non-"1" response leaves empty values,
            // not values from an earlier load.
            str_username = str_email = str_fname = str_lname = str_about_me = "";
            str_specialization = str_profile_image = str_phone = "";
        }

        @Override
        protected String doInBackground(String... params) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("action", "GetMyTrainer"));
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));

            // This runs on the worker thread. Any non-JSON response or missing key below ends in
            // the catch, which records the message.
            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);
            try {
                JSONObject receiveJsonObject = new JSONObject(resultServer);

                strStatusID = receiveJsonObject.getString("status");
                strError = receiveJsonObject.getString("msg");
                if (strStatusID.equals("1")) {
                    // "data" and then "trainer_data" are each read as a string and parsed again as
                    // their own JSON object.
                    JSONObject obj_data = new JSONObject(receiveJsonObject.getString("data"));

                    JSONObject jobj = new JSONObject(obj_data.getString("trainer_data"));

                    // These keys pass through sh.getSqlValue, and the matching values pass through
                    // sh.getSqlValue_reverse before display in onPostExecute.
                    str_username = jobj.getString(sh.getSqlValue("username"));
                    str_email = jobj.getString("email");
                    str_fname = jobj.getString(sh.getSqlValue("fname"));
                    str_lname = jobj.getString(sh.getSqlValue("lname"));
                    // The display name is rebuilt from the first and last names, replacing the
                    // username read above. For example, fname "Ana" and lname "Diaz" give "Ana
                    // Diaz".
                    str_username = str_fname+" "+str_lname;
                    str_about_me = jobj.getString(sh.getSqlValue("about_me"));

                    str_specialization = jobj.getString(sh.getSqlValue("specialization"));
                    str_profile_image = jobj.getString("profile_image");
                    str_phone = jobj.getString("phone");
                }

            } catch (Exception e) {
                strException = "" + e.getMessage();
            }
            // The return value is the exception message, or "" on success. onPostExecute uses it
            // to decide whether to send a report.
            return strException;
        }

        @Override
        protected void onPostExecute(String strResponse) {
            // The dialog is closed before any branch, so it is dismissed whether the load
            // succeeded or failed.
            ah.Close_Custom_Progress_Dialog();

            if (WebService.error_report) {
                // A non-blank strResponse means parsing threw. The report appends the raw server
                // response after "@" so the failing payload can be seen.
                if (!sh.check_blank_data(strResponse)) {
                    eh.new add_error_report().execute(
                            "Screen_My_Trainer",
                            "CATCH 4:" + strResponse + "@" + resultServer,
                            dh.get_details()
                    );
                }
            }

            // The views change only on status "1"; on any other status they keep their layout
            // defaults.
            if (strStatusID.equals("1")) {

                lbl_home_title.setText(sh.get_string(R.string.str_settings_myprofile_title)+" "+sh.getSqlValue_reverse(str_username));
                // Glide shows ic_profile_default until the image loads, and applies
                // CircleTransform to the loaded bitmap.
                Glide.with(mContext).load(str_profile_image).priority(Priority.HIGH).placeholder(R.drawable.ic_profile_default).transform(new CircleTransform(mContext, "")).into(img_profile);
                // A space is added after each comma, so "Yoga,Strength" displays as "Yoga,
                // Strength".
                txt_user_specialisation.setText(str_specialization.replace(",", ", "));
                txt_user_about.setText(sh.getSqlValue_reverse(str_about_me));
                txt_user_phone.setText(str_phone);
                txt_trainer_email.setText(str_email);
            }
        }
    }

}
