/*
 * Shows the messages exchanged with one client, whose id and name arrive as intent extras, and
 * lets a user whose login type is not "Client" write to that client. onCreate finds the views,
 * wires the header and then runs Body, which starts get_trainer_message_list. That task posts to
 * WebService.BASE_URL and turns the reply into ModelMyMessages entries. On success it replaces the
 * shared WebService.client_messages_model list and binds it to the RecyclerView. Sending goes
 * through a dialog and send_message_to_client, which reloads the list after a status of "1".
 */
package com.CalleDex.CalleDex;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalleDex.adapter.CustomMyMessageClientAdapter;
import com.CalleDex.model.ModelMyMessages;
import com.CalleDex.model.ModelMyMessagesList;
import com.CalleDex.utils.WebService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Screen_My_Message_Client extends BaseActivity {

    /**
     * The same collector is used by every fetch in this activity; get_trainer_message_list adds
     * parsed entries to it and then publishes its list as WebService.client_messages_model.
     */
    ModelMyMessagesList my_messages_listing = new ModelMyMessagesList();
    /**
     * The id is read from the "position" extra, and the names come from the "first_name" and
     * "last_name" extras. The id is sent as client_id in both server requests, and the names form
     * the title of the send dialog.
     */
    String search_by_client_id = "", search_by_client_fname = "", search_by_client_lname = "";

    View menu_block, round_logo_block;
    TextView lbl_home_title;
    RecyclerView list_message;
    Dialog dialog_send_message;
    ImageView btn_send_message_to_client;
    CustomMyMessageClientAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_my_messages_client);
        mContext = this;
        search_by_client_id = getIntent().getStringExtra("position");
        search_by_client_fname = getIntent().getStringExtra("first_name");
        search_by_client_lname = getIntent().getStringExtra("last_name");
        // The order matters: Header and Body use the view fields that FindViewById sets, so
        // calling them first would throw inside their try blocks.
        FindViewById();
        Header();
        Body();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void Header() {
        try {
            lbl_home_title.setText(sh.get_string(R.string.str_my_message_title_1));
            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves this screen for the message overview and finishes it, so back
                    // navigation does not return here.
                    intent = new Intent(mContext, Screen_My_Message.class);
                    startActivity(intent);
                    finish();
                }
            });
            round_logo_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uf.get_home_screen();
                }
            });
        } catch (Exception ex) {
            // Failures are only reported when WebService.error_report is on; otherwise the
            // exception is dropped and the screen continues with whatever was set up before it.
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_My_Message_Client", "CATCH 1:" + ex.getMessage(), dh.get_details()});
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    public void FindViewById() {
        try {
            menu_block = findViewById(R.id.menu_block);
            round_logo_block = findViewById(R.id.round_logo_block);
            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);

            list_message = (RecyclerView) findViewById(R.id.list_message);
            list_message.setHasFixedSize(true);
            // A span count of 1 makes the grid a single vertical column of messages.
            GridLayoutManager gll0 = new GridLayoutManager(mContext, 1);
            list_message.setLayoutManager(gll0);
            list_message.setItemAnimator(new DefaultItemAnimator());

            btn_send_message_to_client = (ImageView) findViewById(R.id.btn_send_message_to_client);
        } catch (Exception ex) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_My_Message_Client", "CATCH 2:" + ex.getMessage(), dh.get_details()});
            }
        }
    }

    public void Body() {
        try {
            // Client users get no send button and no fetch here. Every other login type sees the
            // button and loads the thread at once.
            if (WebService.user_login_type.equals("Client")) {
                btn_send_message_to_client.setVisibility(View.GONE);
            } else {
                btn_send_message_to_client.setVisibility(View.VISIBLE);
                try {
                    if (uf.chkinternet()) {
                        // The shared list is emptied before the fetch, so other code reading it
                        // does not see entries from an earlier client while the request runs.
                        WebService.client_messages_model.clear();
                        new get_trainer_message_list().execute();
                    } else {
                        ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                    }
                } catch (Exception ex) {
                    if (WebService.error_report) {
                        eh.new add_error_report().execute(new String[]{"Screen_My_Message_Client", "CATCH 4:" + ex.getMessage(), dh.get_details()});
                    }
                }
            }
            // The listener is attached even when the button is hidden, so it only fires for
            // non-client users who can see it.
            btn_send_message_to_client.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog title is built as first name, a space and last name; for
                        // "Ana" and "Ruiz" it shows "Ana Ruiz".
                        send_message(search_by_client_id, (search_by_client_fname + " " + search_by_client_lname));
                    } catch (Exception ex) {
                        ah.alert("" + ex.getMessage());
                    }
                }
            });
            list_message.addOnItemTouchListener(new RecyclerTouchListener(mContext, list_message, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));
        } catch (Exception ex) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_My_Message_Client", "CATCH 7:" + ex.getMessage(), dh.get_details()});
            }
        }
    }

    public void send_message(final String id, final String search_by_client_name) {
        try {
            // Custom Dialog
            dialog_send_message = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            // Removing the Title of Dialog
            dialog_send_message.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_send_message.setContentView(R.layout.dialog_message_send);

            dialog_send_message.setCanceledOnTouchOutside(true);
            dialog_send_message.setCancelable(true);

            // These attributes belong to act's window, not the dialog's: it is set to fill its
            // parent and be centred.
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            act.getWindow().setAttributes(lp);

            final EditText txt_message = (EditText) dialog_send_message.findViewById(R.id.txt_message);
            TextView dialog_txt_client_name = (TextView) dialog_send_message.findViewById(R.id.dialog_txt_client_name);
            Button btn_send_message = (Button) dialog_send_message.findViewById(R.id.btn_send_message);
            Button btn_cancel_message = (Button) dialog_send_message.findViewById(R.id.btn_cancel_message);
            dialog_txt_client_name.setText(search_by_client_name);

            // The dialog is shown before its listeners are attached; these are set synchronously
            // in the same call, so they are in place before any user tap is handled.
            dialog_send_message.show();

            dialog_send_message.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_send_message.dismiss();
                }
            });

            btn_cancel_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_send_message.dismiss();
                }
            });
            btn_send_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A message that sh.check_blank_data rejects never reaches the server; the
                    // user gets the blank-message alert instead.
                    if (sh.check_blank_data(txt_message.getText().toString())) {
                        ah.alert(mContext.getResources().getString(R.string.str_dialog_send_message_client_message_blank_error));
                    } else {
                        if (uf.chkinternet()) {
                            // The client id is passed as args[0] and the raw text as args[1]; the
                            // task encodes the text itself.
                            new send_message_to_client().execute(new String[]{id, txt_message.getText().toString()});
                        } else {
                            ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                        }
                    }
                }
            });

        } catch (Exception ex) {

        }
    }

    class send_message_to_client extends AsyncTask<String, String, String> {
        /**
         * The status starts at "0", so a failed request or unparsable reply counts as not sent,
         * and the dialog stays open.
         */
        String strStatusID = "0";
        String strError = "";
        String resultServer = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("action", "SendMessageToClient"));
            param.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            param.add(new BasicNameValuePair("token", "" + WebService.user_token));
            param.add(new BasicNameValuePair("client_id", "" + args[0]));
            // The message is passed through uf.toServerUnicodeEncoded; the list task reverses this
            // with fromServerUnicodeDecoded when reading messages back.
            param.add(new BasicNameValuePair("message", "" + uf.toServerUnicodeEncoded(args[1])));
            // The timestamp is the current date in yyyy-MM-dd, a space, then
            // dth.getCurrentTimeSecond(true).
            param.add(new BasicNameValuePair("datetime", "" + dth.getCurrentDate("yyyy-MM-dd") + " " + dth.getCurrentTimeSecond(true)));

            resultServer = jh.getHttpPost(WebService.BASE_URL, param);

            JSONObject json_main;
            try {
                json_main = new JSONObject(resultServer);
                strStatusID = json_main.getString("status");
                // Parse errors are swallowed, so strError keeps whatever was read before the
                // failure, or stays empty.
                strError = json_main.getString("msg");

                if (strStatusID.equals("1")) {

                }
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String strException) {
            ah.Close_Custom_Progress_Dialog();
            // The server's msg text is always shown, for both success and failure.
            ah.alert(strError);
            if (strStatusID.equals("1")) {
                // Only after a confirmed send is the dialog closed and the thread reloaded, so the
                // new message appears in the list.
                dialog_send_message.dismiss();
                try {
                    if (uf.chkinternet()) {
                        WebService.client_messages_model.clear();
                        new get_trainer_message_list().execute();
                    } else {
                        ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                    }
                } catch (Exception ex) {
                    if (WebService.error_report) {
                        eh.new add_error_report().execute(new String[]{"Screen_My_Message_Client", "CATCH 10:" + ex.getMessage(), dh.get_details()});
                    }
                }
            }

        }
    }

    /**
     * Get Message Client listing
     */
    class get_trainer_message_list extends AsyncTask<String, String, String> {
        String strStatusID = "0";
        String strError = "";
        String resultServer = "";
        String strException = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("action", "GetMyMessagesTrainerList"));
            param.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            param.add(new BasicNameValuePair("token", "" + WebService.user_token));
            // The thread is chosen by the client id taken from the intent, not by any value passed
            // to execute.
            param.add(new BasicNameValuePair("client_id", "" + search_by_client_id));

            resultServer = jh.getHttpPost(WebService.BASE_URL, param);

            JSONObject json_main;
            try {
                json_main = new JSONObject(resultServer);
                strStatusID = json_main.getString("status");
                strError = json_main.getString("msg");

                if (strStatusID.equals("1")) {
                    // Both "data" and "msg_list" are read as strings and parsed again, so the
                    // server may send them as nested JSON text.
                    JSONObject json_dashboard = new JSONObject(json_main.getString("data"));
                    JSONArray json_msg_list = new JSONArray(json_dashboard.getString("msg_list"));
                    for (int i = 0; i < json_msg_list.length(); i++) {
                        JSONObject json_data = json_msg_list.getJSONObject(i);
                        ModelMyMessages temp_ad = new ModelMyMessages();
                        temp_ad.message(uf.fromServerUnicodeDecoded(json_data.getString("msg")));
                        // The date field is split on a space. The first piece becomes the message
                        // date and the second the time, so a value of the form "D T" gives date D
                        // and time T. A value with no space makes arr_date[1] throw, which ends
                        // the loop in the catch.
                        String arr_date[] = sh.getArrayFromCommaSeparatedString(json_data.getString("date"), " ");
                        temp_ad.msg_date("" + arr_date[0]);
                        temp_ad.msg_time("" + arr_date[1]);
                        // Fields that this reply does not carry, such as username, email, about_me
                        // and specialization, are filled with blanks or "0" so the model has no
                        // unset values.
                        temp_ad.is_paypal("" + 0);
                        JSONObject json_trainer = json_data.getJSONObject("client_profile");
                        temp_ad.username("");
                        temp_ad.email("");
                        temp_ad.c_id(json_trainer.getString("client_id"));
                        temp_ad.fname(json_trainer.getString("fname"));
                        temp_ad.lname(json_trainer.getString("lname"));
                        temp_ad.about_me("");
                        temp_ad.specialization("");
                        temp_ad.profile_image(json_trainer.getString("profile_image"));

                        my_messages_listing.add_my_messages_lst(temp_ad);
                    }
                }
            } catch (Exception ex) {
                // An exception stops parsing but leaves strStatusID as read, so with status "1"
                // the entries added before the failure are still shown, and the error is reported
                // as well.
                strException = "Catch:" + ex.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String strException) {
            ah.Close_Custom_Progress_Dialog();
            // A report is sent only for a non-blank exception text and includes the raw server
            // reply after "@" to help trace bad data.
            if (WebService.error_report && !sh.check_blank_data(strException)) {
                eh.new add_error_report().execute(new String[]{"Screen_My_Message_Client", "CATCH 9:" + strException + "@" + resultServer, dh.get_details()});
            }
            if (strStatusID.equals("1")) {
                // The global list is replaced and a new adapter is created on each successful load
                // rather than notifying the old one, so the RecyclerView always shows the latest
                // list object.
                WebService.client_messages_model = my_messages_listing.get_my_messages_lst();
                adapter = new CustomMyMessageClientAdapter(WebService.client_messages_model, mContext, list_message);
                list_message.setAdapter(adapter);
            }
        }
    }
}
