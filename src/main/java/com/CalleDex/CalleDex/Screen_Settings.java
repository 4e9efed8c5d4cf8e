/*
 * Runs the settings screen. It shows the logged-in user's email, the PayPal email for the
 * "Trainer" login type, and a language flag, and it opens the language and reminder screens or a
 * support email. onCreate binds the views, sets the header and then calls Body, which fills every
 * field from WebService static values and attaches the click listeners. Each change dialog checks
 * its input and then starts an AsyncTask that posts action, uid, token and the new values to
 * WebService.BASE_URL and reads status and msg from the JSON reply. Status "1" dismisses the
 * dialog, and the two email tasks also update tbl_user_details and call Body again. Caught
 * exceptions go to eh.new add_error_report when WebService.error_report is set, tagged with a
 * "CATCH n" label.
 */
package com.CalleDex.CalleDex;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The Screen_Settings class is used for view user settings.
 */
public class Screen_Settings extends BaseActivity {

    //region Const Objects
    View menu_block, round_logo_block;
    TextView lbl_home_title;
    EditText txt_setting_email;
    ImageView img_email_edit, img_password_edit;
    LinearLayout language_block, reminders_block;

    /**
     * The dialogs are fields so that the matching AsyncTask's onPostExecute can dismiss the same
     * dialog on success; each click on an edit icon builds a new Dialog and replaces the old
     * reference.
     */
    Dialog dialog_change_email, dialog_change_password;
    ImageView img_language_flag;
    TextView txt_general_email;
    //endregion

    //region Const PayPal Objects
    LinearLayout paypal_email_outer_block;
    /**
     * These PayPal views only matter for the "Trainer" login type, because Body hides their outer
     * block for every other type.
     */
    EditText txt_setting_paypal_email;
    ImageView img_email_paypal_edit;
    Dialog dialog_change_paypal_email;
    //endregion

    //region Default Objects
    @Override
    public void onBackPressed() {
        // Back handling is left to the default, which finishes this screen.
        super.onBackPressed();
    }
    //endregion

    //region Pre set Objects
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before FindViewById, because findViewById only finds views inside
        // the content view set here.
        setContentView(R.layout.screen_settings);
        // mContext has to be assigned before header and Body, since their listeners, the Glide
        // request and the new dialogs all use it.
        mContext = this;
        // FindViewById must run before header and Body because both use the view fields it fills;
        // a null field makes them throw into their catch block, which skips every listener after
        // the failing line.
        FindViewById();
        header();
        Body();
    }


    /**
     * @-function   FindViewById
     * @description initiate global object
     */
    public void FindViewById() {
        try {
            lbl_home_title = findViewById(R.id.lbl_home_title);
            menu_block = findViewById(R.id.menu_block);
            round_logo_block = findViewById(R.id.round_logo_block);
            txt_setting_email = findViewById(R.id.txt_setting_email);
            img_email_edit = findViewById(R.id.img_email_edit);
            img_password_edit = findViewById(R.id.img_password_edit);
            language_block = findViewById(R.id.language_block);
            reminders_block = findViewById(R.id.reminders_block);
            img_language_flag = findViewById(R.id.img_language_flag);
            txt_general_email = findViewById(R.id.txt_general_email);

            paypal_email_outer_block = findViewById(R.id.paypal_email_outer_block);
            txt_setting_paypal_email = findViewById(R.id.txt_setting_paypal_email);
            img_email_paypal_edit = findViewById(R.id.img_email_paypal_edit);
        } catch (Exception e) {
            // The "CATCH 1" label, like the other numbered labels, only marks which catch block
            // sent the report; nothing is sent while WebService.error_report is false.
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_Settings", "CATCH 1:" + e.getMessage(), dh.get_details());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, not only once in onCreate, so
        // uf.show_menu_init sees the current mContext and act every time.
        uf.show_menu_init(mContext, act);
    }

    //endregion

    //region Header Object
    public void header() {
        try {
            // The title text comes from a string resource through sh.get_string, so it follows the
            // current locale's resources.
            lbl_home_title.setText(sh.get_string(R.string.str_settings_title));

            // The menu block and the round logo are the only header controls, and each hands its
            // click to a uf call.
            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uf.show_menu(mContext);
                }
            });

            round_logo_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uf.get_home_screen();
                }
            });
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Settings", "CATCH 2:" + e.getMessage(), dh.get_details());
            }
        }
    }
    //endregion

    //region Screen Object

    /**
     * @param - none
     * @-function   Body
     * @description show all setting
     */
    public void Body() {
        // Body is safe to call again: it sets the text and visibility again, replaces each
        // listener and reloads the flag, which is how the email tasks refresh the screen after a
        // change.
        try {
            /*  Show paypal email for trainer and change-set click */
            if (WebService.user_login_type.equals("Trainer")) {
                // Only the exact string "Trainer" shows the PayPal block; any other type hides it
                // with GONE so it takes no layout space, and a null login type throws into this
                // method's catch, skipping the rest of Body.
                paypal_email_outer_block.setVisibility(View.VISIBLE);
                txt_setting_paypal_email.setText(WebService.paypal_email);

            } else {
                paypal_email_outer_block.setVisibility(View.GONE);
            }
            /*  END   */

            txt_setting_email.setText(WebService.user_email);

            // Each edit icon only opens its dialog; validation and the server call happen inside
            // the dialog.
            img_email_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    change_email();
                }
            });

            // This icon sits inside paypal_email_outer_block, so it can only be tapped when that
            // block is visible, which happens for the Trainer login type.
            img_email_paypal_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    change_paypal_email();
                }
            });

            img_password_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    change_password();
                }
            });

            language_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent field from the base class is reused for both navigation targets,
                    // and this screen stays on the back stack under the new one.
                    intent = new Intent(mContext, Screen_Setting_Language.class);
                    startActivity(intent);
                }
            });

            reminders_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent(mContext, Screen_Setting_Remainders.class);
                    startActivity(intent);
                }
            });

            // The value from bh.flag_icon is boxed to Integer, and Glide's load(Integer) treats an
            // Integer as an Android resource id; the decoded bitmap arrives later and
            // asynchronously.
            img_language_flag.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(Integer.valueOf(bh.flag_icon(WebService.user_language_name)))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            // Runs on the main thread once the bitmap is ready; if loading fails
                            // this is never called and the ImageView keeps whatever it showed
                            // before.
                            img_language_flag.setImageBitmap(resource);
                        }
                    });

            txt_general_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // When the package check passes, the email draft is sent straight to that
                        // app; otherwise the Play Store listing for it is opened so the user can
                        // install it.
                        if (ih.appInstalledOrNot("com.google.android.gm")) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            // The recipient must be a String array, because EXTRA_EMAIL is read as
                            // an array of addresses; the subject and body start empty.
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.str_app_service_email)});
                            intent.putExtra(Intent.EXTRA_SUBJECT, "");
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            // The message/rfc822 type marks the intent as an email, and setPackage
                            // limits it to one app, so no app chooser appears.
                            intent.setType("message/rfc822");
                            intent.setPackage("com.google.android.gm");
                            startActivity(intent);
                        } else {
                            mContext.startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gm")));
                        }
                    } catch (Exception ex) {
                        // Failures here are only printed and are not sent through the error report
                        // used by the rest of the screen.
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_Settings", "CATCH 3:" + e.getMessage(), dh.get_details());
        }
    }

    //endregion

    //region Extra Methods

    /**
     * @param - language_name
     * @-function   set_language
     * @description set the app locale: Hebrew for "2", English otherwise
     */
    public void set_language(String language_name) {
        // Only the exact string "2" selects Hebrew; any other value, including an empty one,
        // selects English, and a null argument throws a NullPointerException because no catch
        // surrounds this method.
        if (language_name.equals("2")) {
            Configuration config = new Configuration();
            // "iw" is the language code that java.util.Locale has long used for Hebrew.
            Locale locale = new Locale("iw");
            // Locale.setDefault changes the process-wide default, so formatting anywhere in the
            // app follows it, not only this screen.
            Locale.setDefault(locale);
            config.locale = locale;
            // Views that are already inflated keep their old text; only resources looked up after
            // this call use the new locale.
            getResources().updateConfiguration(config, null);
        } else {
            Configuration config = new Configuration();
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            config.locale = locale;
            getResources().updateConfiguration(config, null);
        }
    }

    /**
     * @param - none
     * @-function   change_password
     * @description change the user password with help of dialog box
     */
    public void change_password() {
        try {
            // A new dialog and new field references are built on every click, so text typed into
            // an earlier, dismissed dialog is not kept.
            dialog_change_password = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_change_password.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_change_password.setContentView(R.layout.dialog_password_change);
            dialog_change_password.setCanceledOnTouchOutside(true);
            dialog_change_password.setCancelable(true);
            WindowManager.LayoutParams wmlp = getWindow().getAttributes();
            wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wmlp.gravity = Gravity.CENTER;
            getWindow().setAttributes(wmlp);

            final EditText txt_old_password = (EditText) dialog_change_password.findViewById(R.id.txt_old_password);
            final EditText txt_new_password = (EditText) dialog_change_password.findViewById(R.id.txt_new_password);
            final EditText txt_confirm_new_password = (EditText) dialog_change_password.findViewById(R.id.txt_confirm_new_password);
            Button btn_change_password = (Button) dialog_change_password.findViewById(R.id.btn_change_password);
            Button btn_change_password_cancel = dialog_change_password.findViewById(R.id.btn_change_password_cancel);
            // The listeners below are attached after show(), which works because clicks are
            // delivered on the same UI thread only after this method returns.
            dialog_change_password.show();

            dialog_change_password.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    dialog_change_password.dismiss();
                }
            });

            btn_change_password_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_change_password.dismiss();
                }
            });

            // The checks run in a fixed order and stop at the first failure, with one alert each:
            // old password blank, new blank, confirm blank, then mismatch.
            btn_change_password.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        /*  Check Blank Data */
                        if (sh.check_blank_data(txt_old_password.getText().toString()))
                            ah.alert(mContext.getResources().getString(R.string.str_dialog_password_pass_blank_error));
                        else if (sh.check_blank_data(txt_new_password.getText().toString()))
                            ah.alert(mContext.getResources().getString(R.string.str_dialog_password_new_pass_blank_error));
                        else if (sh.check_blank_data(txt_confirm_new_password.getText().toString()))
                            ah.alert(mContext.getResources().getString(R.string.str_dialog_password_confirm_pass_blank_error));
                        else if (!txt_confirm_new_password.getText().toString().equals(txt_new_password.getText().toString())) {
                            // The comparison is exact, case-sensitive and untrimmed: "abc1"
                            // against "Abc1" fails, so only the confirm field is cleared and
                            // focused for a new attempt.
                            ah.alert(mContext.getResources().getString(R.string.str_dialog_password_pass_conf_pass_not_match_error));
                            txt_confirm_new_password.setText("");
                            txt_confirm_new_password.requestFocus();
                        } else {
                            // The old password is passed first and the new one second, because
                            // doInBackground reads strData[0] as old_password and strData[1] as
                            // new_password.
                            if (uf.chkinternet())
                                new change_user_password().execute(txt_old_password.getText().toString(), txt_new_password.getText().toString());
                            else
                                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                        }
                    } catch (Exception e) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_Settings", "CATCH 4:" + e.getMessage(), dh.get_details());
                    }

                }
            });
        } catch (Exception e) {
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_Settings", "CATCH 5:" + e.getMessage(), dh.get_details());
        }
    }

    class change_user_password extends AsyncTask<String, String, String> {
        /**
         * strStatusID starts at "0" so that an unreadable reply counts as failure and the dialog
         * stays open; strError starts empty, so that case shows an empty alert.
         */
        String resultServer, strStatusID = "0", strError = "", strException = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the progress dialog is
            // up before the request starts.
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... strData) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The action name depends on the login type: "Trainer" sends ChangePasswordTrainer,
            // and every other type sends ChangePasswordClient.
            if (WebService.user_login_type.equals("Trainer"))
                nameValuePairs.add(new BasicNameValuePair("action", "ChangePasswordTrainer"));
            else
                nameValuePairs.add(new BasicNameValuePair("action", "ChangePasswordClient"));
            // The empty-string prefix turns each value into a String; a null user_id or token is
            // sent as the text "null".
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
            nameValuePairs.add(new BasicNameValuePair("old_password", "" + strData[0]));
            nameValuePairs.add(new BasicNameValuePair("new_password", "" + strData[1]));

            // The POST blocks on the background thread, and its raw reply is kept in resultServer
            // so onPostExecute can attach it to an error report.
            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);

            try {
                // getString throws if a key is missing: a reply of {"status":"1"} sets strStatusID
                // to "1", then fails on msg, so strError stays empty, the exception text is
                // reported and the dialog is still dismissed.
                JSONObject jsonRootObject = new JSONObject(resultServer);
                strStatusID = jsonRootObject.getString("status");
                strError = jsonRootObject.getString("msg");
                if (strStatusID.equals("1")) {
                    // Success
                } else {
                    // Failed
                }
            } catch (Exception e) {
                strException = "" + e.getMessage();
            }
            // The return value is the exception text, or empty when parsing succeeded, and
            // onPostExecute uses it only to decide whether to send an error report.
            return strException;
        }

        @Override
        protected void onPostExecute(String strResult) {
            // The progress dialog closes first, whatever the outcome, so it never stays over the
            // alert.
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report && !sh.check_blank_data(strResult))
                eh.new add_error_report().execute("Screen_Settings", "CATCH 8:" + strResult + "@" + resultServer, dh.get_details());
            // The server's msg is shown for success and failure alike; only status "1" closes the
            // dialog, so on failure the user can edit and submit again.
            ah.alert(strError);
            if (strStatusID.equals("1")) {
                dialog_change_password.dismiss();
            }
        }
    }

    /**
     * @param - none
     * @-function   change_email
     * @description change the user email with help of dialog box
     */
    public void change_email() {
        try {
            dialog_change_email = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_change_email.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_change_email.setContentView(R.layout.dialog_email_change);
            dialog_change_email.setCanceledOnTouchOutside(true);
            dialog_change_email.setCancelable(true);
            WindowManager.LayoutParams wmlp = getWindow().getAttributes();
            wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wmlp.gravity = Gravity.CENTER;
            getWindow().setAttributes(wmlp);

            // These views are looked up in the dialog's own layout, not the activity's, so the IDs
            // only need to exist in dialog_email_change.
            final EditText txt_old_email = dialog_change_email.findViewById(R.id.txt_old_email);
            final EditText txt_new_email = dialog_change_email.findViewById(R.id.txt_new_email);
            Button btn_change_email = dialog_change_email.findViewById(R.id.btn_change_email);
            Button btn_change_email_cancel = dialog_change_email.findViewById(R.id.btn_change_email_cancel);

            // The old email field is only prefilled for display; the click handler never reads it,
            // and only the new email is checked and sent.
            txt_old_email.setText(WebService.user_email);

            dialog_change_email.show();

            dialog_change_email.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_change_email.dismiss();
                }
            });

            btn_change_email_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_change_email.dismiss();
                }
            });

            btn_change_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A blank new email is rejected before the format check, and each failure
                        // shows its own alert and keeps the dialog open.
                        if (sh.check_blank_data(txt_new_email.getText().toString()))
                            ah.alert(mContext.getResources().getString(R.string.str_dialog_email_blank_error));
                        else if (!uf.isValidEmail(txt_new_email.getText().toString()))
                            ah.alert(mContext.getResources().getString(R.string.str_dialog_email_validation_error));
                        else {
                            // Only the new email is passed, and it becomes strData[0] in
                            // change_user_email.
                            if (uf.chkinternet())
                                new change_user_email().execute(txt_new_email.getText().toString());
                            else
                                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                        }
                    } catch (Exception e) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_Settings", "CATCH 6:" + e.getMessage(), dh.get_details());
                    }
                }
            });
        } catch (Exception e) {
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_Settings", "CATCH 7:" + e.getMessage(), dh.get_details());
        }
    }

    class change_user_email extends AsyncTask<String, String, String> {
        String resultServer, strStatusID = "0", strError = "", strException = "";
        /**
         * The submitted email is kept in a field because onPostExecute writes it to the local
         * table after the server accepts it.
         */
        String new_email = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... strData) {
            new_email = strData[0];
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // As with the password task, the "Trainer" login type selects ChangeEmailTrainer and
            // every other type selects ChangeEmailClient.
            if (WebService.user_login_type.equals("Trainer"))
                nameValuePairs.add(new BasicNameValuePair("action", "ChangeEmailTrainer"));
            else
                nameValuePairs.add(new BasicNameValuePair("action", "ChangeEmailClient"));
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
            nameValuePairs.add(new BasicNameValuePair("new_email", "" + new_email));

            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);

            try {
                // A missing status or msg key sends control to the catch below; strStatusID then
                // keeps "0" unless status was read before the failure.
                JSONObject jsonRootObject = new JSONObject(resultServer);
                strStatusID = jsonRootObject.getString("status");
                strError = jsonRootObject.getString("msg");
                if (strStatusID.equals("1")) {
                    // Success
                } else {
                    // Failed
                }
            } catch (Exception e) {
                strException = "" + e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String strResult) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report && !sh.check_blank_data(strResult))
                eh.new add_error_report().execute("Screen_Settings", "CATCH 9:" + strResult + "@" + resultServer, dh.get_details());
            ah.alert(strError);
            if (strStatusID.equals("1")) {
                // Closing the dialog comes first so that the refresh below repaints the screen
                // behind it.
                dialog_change_email.dismiss();

                // The local row whose uid matches WebService.user_id gets the new value in its
                // email column, and the map is cleared after use.
                java.util.HashMap<String, String> map_up = new java.util.HashMap<String, String>();
                map_up.put("email", "" + new_email);
                dh.UPDATE("tbl_user_details", map_up, "uid='" + WebService.user_id + "'");
                map_up.clear();

                // After the local row changes, dh.GET_LOGIN_USER_DETAILS is called and Body
                // rebuilds the screen, so the email field is refilled from WebService.user_email.
                dh.GET_LOGIN_USER_DETAILS();
                Body();
            }
        }
    }

    /**
     * @param - none
     * @-function   change_paypal_email
     * @description Trainer Can change the user email with help of dialog box
     */
    public void change_paypal_email() {
        try {
            // The PayPal dialog reuses the dialog_email_change layout, so it has the same field
            // and button IDs as the account email dialog.
            dialog_change_paypal_email = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_change_paypal_email.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_change_paypal_email.setContentView(R.layout.dialog_email_change);
            dialog_change_paypal_email.setCanceledOnTouchOutside(true);
            dialog_change_paypal_email.setCancelable(true);
            WindowManager.LayoutParams wmlp = getWindow().getAttributes();
            wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wmlp.gravity = Gravity.CENTER;
            getWindow().setAttributes(wmlp);

            final EditText txt_old_email = (EditText) dialog_change_paypal_email.findViewById(R.id.txt_old_email);
            final EditText txt_new_email = (EditText) dialog_change_paypal_email.findViewById(R.id.txt_new_email);
            Button btn_change_email = (Button) dialog_change_paypal_email.findViewById(R.id.btn_change_email);
            Button btn_change_email_cancel = dialog_change_paypal_email.findViewById(R.id.btn_change_email_cancel);

            // The current PayPal email is shown in the old field for reference; as in
            // change_email, only the new field is checked and sent.
            txt_old_email.setText(WebService.paypal_email);

            dialog_change_paypal_email.show();

            dialog_change_paypal_email.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_change_paypal_email.dismiss();
                }
            });

            btn_change_email_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_change_paypal_email.dismiss();
                }
            });

            // The same blank and format checks as the account email dialog run here, and they
            // share the same alert strings.
            btn_change_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (sh.check_blank_data(txt_new_email.getText().toString()))
                            ah.alert(mContext.getResources().getString(R.string.str_dialog_email_blank_error));
                        else if (!uf.isValidEmail(txt_new_email.getText().toString()))
                            ah.alert(mContext.getResources().getString(R.string.str_dialog_email_validation_error));
                        else {
                            if (uf.chkinternet())
                                new change_user_paypal_email().execute(txt_new_email.getText().toString());
                            else
                                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                        }
                    } catch (Exception e) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_Settings", "CATCH 10:" + e.getMessage(), dh.get_details());
                    }
                }
            });
        } catch (Exception e) {
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_Settings", "CATCH 11:" + e.getMessage(), dh.get_details());
        }
    }

    class change_user_paypal_email extends AsyncTask<String, String, String> {
        /**
         * Unlike the other two tasks, resultServer starts as an empty string, so an error report
         * shows an empty reply rather than "null" if no reply was stored.
         */
        String strStatusID = "0", strError = "", new_email = "", strException = "", resultServer = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... strData) {
            new_email = strData[0];
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Only the Trainer action is added here, which matches Body showing the PayPal block,
            // and with it this task's entry point, only for that login type.
            if (WebService.user_login_type.equals("Trainer"))
                nameValuePairs.add(new BasicNameValuePair("action", "ChangePaypalEmailTrainer"));
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
            nameValuePairs.add(new BasicNameValuePair("new_email", "" + new_email));

            // The request has the same shape as the account email change, with only the action
            // name differing.
            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);

            try {
                JSONObject jsonRootObject = new JSONObject(resultServer);
                strStatusID = jsonRootObject.getString("status");
                strError = jsonRootObject.getString("msg");
                if (strStatusID.equals("1")) {
                    // Success
                } else {
                    // Failed
                }
            } catch (Exception e) {
                strException = "" + e.getMessage();
            }
            // As in the other tasks, the result is only the exception text, and strStatusID and
            // strError carry the server's answer.
            return strException;
        }

        @Override
        protected void onPostExecute(String strResult) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report && !sh.check_blank_data(strResult))
                eh.new add_error_report().execute("Screen_Settings", "CATCH 9:" + strResult + "@" + resultServer, dh.get_details());
            // The msg text is shown whether or not the change succeeded.
            ah.alert(strError);
            if (strStatusID.equals("1")) {
                dialog_change_paypal_email.dismiss();

                HashMap<String, String> map_up = new HashMap<>();
                // The new value goes into the paypal_email column of the user's local row, keyed
                // by uid as in the account email task.
                map_up.put("paypal_email", "" + new_email);
                dh.UPDATE("tbl_user_details", map_up, "uid='" + WebService.user_id + "'");
                map_up.clear();

                dh.GET_LOGIN_USER_DETAILS();
                // Body runs again, so txt_setting_paypal_email is filled again from
                // WebService.paypal_email after dh.GET_LOGIN_USER_DETAILS has been called.
                Body();
            }
        }
    }
    //endregion
}
