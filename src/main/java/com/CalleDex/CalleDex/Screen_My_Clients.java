/*
 * Shows the signed-in user's client list and offers a button to add a new client. onCreate binds
 * the views, sets up the header, then Body starts a background fetch when a network connection is
 * present. The fetch sends action GetMyClients with the user id and token, parses the JSON reply
 * into ModelMyClient objects and collects them in my_clients_listing. Back on the UI thread, the
 * result replaces the static WebService.my_clients_model list, which then feeds a RecyclerView
 * adapter, and an empty-list label is shown when no clients came back. Failures are sent to an
 * error reporter when WebService.error_report is on, each tagged CATCH 1 to CATCH 4 by where it
 * happened.
 */
package com.CalleDex.CalleDex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalleDex.adapter.CustomMyClientsAdapter;
import com.CalleDex.model.ModelMyClient;
import com.CalleDex.model.ModelMyClientList;
import com.CalleDex.utils.WebService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for the client list; its fetch runs only once, when the activity is created.
 */
public class Screen_My_Clients extends BaseActivity {

    RelativeLayout menu_block, round_logo_block;
    TextView lbl_home_title, myclients_lbl_no_record;
    ImageView btn_add_new_client;
    RecyclerView list_myclients;
    /**
     * Collects the clients parsed by the background task; it is created once per activity
     * instance, so a new screen starts empty.
     */
    ModelMyClientList my_clients_listing = new ModelMyClientList();
    CustomMyClientsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_my_clients);
        mContext = this;
        // FindViewById must run before Header and Body, which use the views it looks up.
        FindViewById();
        Header();
        Body();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the screen returns to the foreground, not only after onCreate.
        uf.show_menu_init(mContext, act);
    }

    public void set_language() {
        if (WebService.user_language_name.equals("2")) {
        } else {
        }
    }

    public void Header() {
        try {
            lbl_home_title.setText(sh.get_string(R.string.menu_my_clients));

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
            // The CATCH number in each report tells which block failed: 1 header, 2 view lookup, 3
            // body, 4 fetch.
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_My_Clients", "CATCH 1:" + e.getMessage(), dh.get_details()});
            }
        }
    }

    public void FindViewById() {
        try {
            menu_block = (RelativeLayout) findViewById(R.id.menu_block);
            round_logo_block = (RelativeLayout) findViewById(R.id.round_logo_block);
            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);

            btn_add_new_client = (ImageView) findViewById(R.id.btn_add_new_client);
            list_myclients = (RecyclerView) findViewById(R.id.list_myclients);
            list_myclients.setHasFixedSize(true);
            // A grid with a span count of 1 lays the clients out as a single column.
            RecyclerView.LayoutManager mLayoutManager_flywithme = new GridLayoutManager(mContext, 1);
            list_myclients.setLayoutManager(mLayoutManager_flywithme);
            list_myclients.setItemAnimator(new DefaultItemAnimator());
            myclients_lbl_no_record = (TextView) findViewById(R.id.myclients_lbl_no_record);
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_My_Clients", "CATCH 2:" + e.getMessage(), dh.get_details()});
            }
        }
    }

    public void Body() {
        try {

            // Without a connection, the fetch is skipped and only an alert is shown, so no adapter
            // is ever attached to the list.
            if (uf.chkinternet()) {
                // The shared static list is emptied before the fetch, so it holds no clients from
                // an earlier load while the request runs.
                WebService.my_clients_model.clear();
                new get_myclients_data().execute();
            } else {
                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
            }

            // This handler is attached whether or not the fetch started; onResume does not reload
            // the list after returning from Screen_New_Clients.
            btn_add_new_client.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(mContext, Screen_New_Clients.class);
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_My_Clients", "CATCH 3:" + e.getMessage(), dh.get_details()});
            }
        }
    }

    /**
     * Runs the request off the UI thread; doInBackground only fills fields and the listing, and
     * all view changes happen in onPostExecute.
     */
    class get_myclients_data extends AsyncTask<String, String, String> {
        /**
         * strStatusID starts as "0", the failure value, so a request that never returns a parsable
         * status is treated as failed.
         */
        String resultServer = "", strException = "", strStatusID = "0", strError = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... param) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("action", "GetMyClients"));
            // Concatenating with "" turns a null user id or token into the text "null" instead of
            // throwing.
            params.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            params.add(new BasicNameValuePair("token", "" + WebService.user_token));
            resultServer = jh.Get_Data_From_Server(WebService.BASE_URL, params);

            try {
                JSONObject JUser = new JSONObject(resultServer);
                strStatusID = JUser.getString("status");
                strError = JUser.getString("msg");

                // Only status "1" reads the data block; any other status leaves the listing empty.
                if (strStatusID.equals("1")) {

                    // data is read as text and parsed again as an object, and user_list is parsed
                    // the same way as an array.
                    JSONObject JData = new JSONObject(JUser.getString("data"));
                    JSONArray JResult = new JSONArray(JData.getString("user_list"));
                    for (int user_listing = 0; user_listing < JResult.length(); user_listing++) {
                        JSONObject JObjUserData = JResult.getJSONObject(user_listing);
                        ModelMyClient my_clients = new ModelMyClient();

                        // getString throws when a key is missing, which ends the loop; clients
                        // parsed before that entry have already been added.
                        my_clients.id(JObjUserData.getString("client_id"));
                        my_clients.img_profile(JObjUserData.getString("profile_image"));
                        my_clients.first_name(JObjUserData.getString("fname"));
                        my_clients.last_name(JObjUserData.getString("lname"));
                        my_clients.phone(JObjUserData.getString("phone"));
                        my_clients.email(JObjUserData.getString("email"));
                        my_clients.home_address(JObjUserData.getString("home_address"));
                        my_clients.home_address_place_id(JObjUserData.getString("home_address_place_id"));
                        my_clients.home_address_lat(JObjUserData.getString("home_address_lat"));
                        my_clients.home_address_lng(JObjUserData.getString("home_address_lng"));
                        // The JSON key workout_address is stored through the area setter.
                        my_clients.area(JObjUserData.getString("workout_address"));
                        my_clients.workout_address_place_id(JObjUserData.getString("workout_address_place_id"));
                        my_clients.workout_address_lat(JObjUserData.getString("workout_address_lat"));
                        my_clients.workout_address_lng(JObjUserData.getString("workout_address_lng"));
                        my_clients.workout_type(JObjUserData.getString("workout_type"));
                        my_clients.how_did_get(JObjUserData.getString("how_did_get"));
                        my_clients.comments(JObjUserData.getString("comments"));
                        my_clients.workout_so_far(JObjUserData.getString("workout_attended"));
                        my_clients.next_workout_date(JObjUserData.getString("next_workout"));
                        my_clients.paid_amount(JObjUserData.getString("paid"));
                        my_clients.owe_amount(JObjUserData.getString("due"));
                        my_clients.paypal_link(JObjUserData.getString("link"));
                        my_clients_listing.add_my_clients_lst(my_clients);
                    }
                }
            } catch (Exception e) {
                // The message is kept for onPostExecute; it stays empty when parsing succeeds.
                strException = "Catch:" + e.getMessage();
            }

            return strException;
        }

        @Override
        protected void onPostExecute(String strException) {
            // The progress dialog opened in onPreExecute is closed first, whatever the outcome.
            ah.Close_Custom_Progress_Dialog();

            if (WebService.error_report) {
                // Unless check_blank_data accepts the exception text, it is reported along with
                // the raw server reply so the failing data can be seen.
                if (!sh.check_blank_data(strException)) {
                    eh.new add_error_report().execute(new String[]{"Screen_My_Clients", "CATCH 4:" + strException + "@" + resultServer, dh.get_details()});
                }
            }

            // Only status "0" raises an alert; after a parse failure msg may still be empty, so
            // the alert can be blank. Any other status besides "1" shows nothing.
            if (strStatusID.equals("0")) {
                ah.alert(strError + "");
            }

            // Overwrites the shared static list with whatever was parsed, even when that is only
            // part of the clients or none.
            WebService.my_clients_model = my_clients_listing.get_my_clients_lst();

            // The adapter gets the activity itself as well as the list and the RecyclerView.
            adapter = new CustomMyClientsAdapter(WebService.my_clients_model, mContext, list_myclients, Screen_My_Clients.this);
            list_myclients.setAdapter(adapter);

            // The no-record label is shown exactly when the final list is empty.
            if (WebService.my_clients_model.size() > 0) {
                myclients_lbl_no_record.setVisibility(View.GONE);
            } else {
                myclients_lbl_no_record.setVisibility(View.VISIBLE);
            }

        }
    }
}
