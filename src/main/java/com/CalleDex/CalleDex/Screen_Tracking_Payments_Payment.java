/*
 * Shows a trainer's clients who still owe money and lets the trainer act on one client's balance.
 * onCreateView builds the helper objects and the list, then setPaymentTab starts get_workout_data.
 * That task posts GetClientDueList, turns each user into a model and publishes the list as
 * WebService.tracking_payment_model, which the adapter and the dialog both read by row position.
 * Tapping a row remembers its position and opens dialog_payment, whose actions start AsyncTasks
 * that post DeleteBalance, MarkAmountAsPaid or SendPayPalLink with the user id, token and client
 * id. Many fields are static so the static loader task can reach the helpers and views that the
 * latest onCreateView assigned. Every task sends its caught exception text to Error_Helper when
 * WebService.error_report is set.
 */
package com.CalleDex.CalleDex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.CalleDex.adapter.CustomTrackingPaymentsPaymentAdapter;
import com.CalleDex.model.ModelTrackingPaymentsPayment;
import com.CalleDex.model.ModelTrackingPaymentsPaymentList;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.mycustom.PrefixEditText;
import com.CalleDex.utils.Alert_Helper;
import com.CalleDex.utils.Bitmap_Helper;
import com.CalleDex.utils.Database_Helper;
import com.CalleDex.utils.Date_Helper;
import com.CalleDex.utils.Error_Helper;
import com.CalleDex.utils.Intent_Helper;
import com.CalleDex.utils.Json_Helper;
import com.CalleDex.utils.Map_Helper;
import com.CalleDex.utils.String_Helper;
import com.CalleDex.utils.Utility_Function;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreateView must run before setPaymentTab, dialog_payment or any task, because they all use the
 * helpers, context and views that it assigns.
 */
public class Screen_Tracking_Payments_Payment extends BaseFragment {
    Activity act;
    /**
     * Static so get_workout_data can use it; each onCreateView replaces it, so every instance
     * shares whichever helper was assigned last.
     */
    public static Utility_Function uf;
    /**
     * Set to the host activity; the static loader passes it to the adapter it creates.
     */
    public static Context mContext;

    /**
     * Static so the static loader can attach a new adapter to it after each load.
     */
    public static RecyclerView list_tracking_payments_payment;
    View item_view;
    Intent intent;
    public static Database_Helper dh;
    public static Alert_Helper ah;
    public static Json_Helper jh;
    public static Bitmap_Helper bh;
    public static String_Helper sh;
    public static Error_Helper eh;
    Date_Helper dth;
    Intent_Helper ih;
    Map_Helper mh;
    TextView txt_dialog_payment;
    /**
     * Replaced with a new adapter at the end of every load; tracking_payment calls
     * notifyItemRemoved on it for the tapped row.
     */
    public static CustomTrackingPaymentsPaymentAdapter adapter;
    /**
     * Static accumulator that the loader appends each parsed client model to; its list is then
     * published as WebService.tracking_payment_model.
     */
    public static ModelTrackingPaymentsPaymentList tracking_payment_listing = new ModelTrackingPaymentsPaymentList();

    //*********Payment dialog
    Dialog dialog_payment;
    LinearLayout send_payment_link_block;
    PrefixEditText txt_send_payment, txt_mark_amount;
    TextView txt_dialog_close, txt_dialog_name, txt_left_amount, txt_dialog_payment_status, txt_dialog_send_paypal_link;
    ImageView img_dialog_paypal_logo, img_dialog_profile_user;
    Button btn_submit_payment, btn_cancel_payment;
    TextView lbl_send_paypal_link, lbl_mark_paid, lbl_mark, txt_delete_payment, txt_payment_left;

    /**
     * Made visible when the published client list is empty and hidden otherwise, after each load
     * and after a row removal.
     */
    public static TextView list_tracking_payments_payment_lbl_norecord_found;
    //******** Dialog payment status
    RadioGroup dialog_radio_payment_status;
    RadioButton dialog_radio_yes, dialog_radio_no;

    /**
     * client_id, amount, paid and wid are parallel lists read by the same index in
     * tracking_payment.onPreExecute; the other three need at least as many entries as client_id,
     * or an IndexOutOfBoundsException ends the loop and leaves a partial array.
     */
    ArrayList<String> client_id = new ArrayList<String>();
    ArrayList<String> amount = new ArrayList<String>();
    ArrayList<String> paid = new ArrayList<String>();
    ArrayList<String> wid = new ArrayList<String>();

    /**
     * Adapter position of the last row tapped; tracking_payment removes exactly this row from the
     * adapter and the shared model list.
     */
    int work_out_pos;

    public Locale myLocale = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        act = getActivity();

        uf = new Utility_Function(mContext);
        uf = new Utility_Function(mContext, act);
        dh = new Database_Helper(mContext, act);
        ah = new Alert_Helper(mContext);
        jh = new Json_Helper(mContext);
        bh = new Bitmap_Helper(mContext);
        dth = new Date_Helper();
        ih = new Intent_Helper(mContext, act);
        mh = new Map_Helper();
        eh = new Error_Helper(mContext, act);
        sh = new String_Helper(mContext);

        uf.permission_StrictMode();
        try {
            item_view = inflater.inflate(R.layout.screen_tracking_payments_payment, container, false);
            list_tracking_payments_payment_lbl_norecord_found= (TextView) item_view.findViewById(R.id.list_tracking_payments_payment_lbl_norecord_found);
            list_tracking_payments_payment = (RecyclerView) item_view.findViewById(R.id.list_tracking_payments_payment);
            // Tells the RecyclerView that adapter changes do not alter its own size, so it can
            // skip a full relayout when items change.
            list_tracking_payments_payment.setHasFixedSize(true);

            // A grid with a span count of 1 lays the rows out as a single-column list.
            GridLayoutManager gm = new GridLayoutManager(mContext, 1);
            list_tracking_payments_payment.setLayoutManager(gm);

            list_tracking_payments_payment.setItemAnimator(new DefaultItemAnimator());
            list_tracking_payments_payment.addOnItemTouchListener(new RecyclerTouchListener(mContext, list_tracking_payments_payment, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    try {
                        // The position is stored before the dialog opens so a later
                        // tracking_payment run knows which row to remove.
                        work_out_pos = position;
                        dialog_payment(position);
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Tracking_Payment_Payment", "CATCH 0:" + e.getMessage(), dh.get_details());
                        }
                    }
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
            // Starts the first load; if anything above throws, the load is skipped and only an
            // error report is sent.
            setPaymentTab();

        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Tracking_Payment_Payment", "CATCH 1:" + e.getMessage(), dh.get_details());
            }
        }
        return item_view;
    }

    public void setPaymentTab() {
        try {
            // The shared model list is cleared only when online, just before the loader starts;
            // offline, the list and adapter keep their current contents and only an alert is
            // shown.
            if (uf.chkinternet()) {
                WebService.tracking_payment_model.clear();
                new get_workout_data().execute();
            } else {
                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
            }

        } catch (Exception e) {
            // Unlike the other handlers, a failure here is shown to the user as an alert rather
            // than sent as an error report.
            ah.Show_Alert_Dialog("PAYMENT:" + e.getMessage());
        }
    }

    /**
     * Builds a new dialog on each call, where pos indexes WebService.tracking_payment_model; an
     * out-of-range pos or a due value that is not an integer throws before show(), so no dialog
     * appears and the failure is reported as CATCH 10.
     */
    public void dialog_payment(final int pos) {
        try {
            dialog_payment = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_payment.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog_payment.setContentView(R.layout.dialog_tracking_payment_payments);
            dialog_payment.setCanceledOnTouchOutside(true);
            dialog_payment.setCancelable(true);
            // Stretches the dialog window to fill the screen in both directions.
            dialog_payment.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            txt_send_payment = (PrefixEditText) dialog_payment.findViewById(R.id.txt_send_payment);
            txt_mark_amount = (PrefixEditText) dialog_payment.findViewById(R.id.txt_mark_amount);
            txt_left_amount = (TextView) dialog_payment.findViewById(R.id.txt_left_amount);

            txt_send_payment.setPrefix("$");
            txt_mark_amount.setPrefix("$");

            img_dialog_profile_user = (ImageView) dialog_payment.findViewById(R.id.img_dialog_profile_user);
            lbl_send_paypal_link = (TextView) dialog_payment.findViewById(R.id.lbl_send_paypal_link);
            lbl_mark = (TextView) dialog_payment.findViewById(R.id.lbl_mark);
            lbl_mark_paid = (TextView) dialog_payment.findViewById(R.id.lbl_mark_paid);
            txt_delete_payment = (TextView) dialog_payment.findViewById(R.id.txt_delete_payment);
            txt_payment_left = (TextView) dialog_payment.findViewById(R.id.txt_payment_left);
            btn_submit_payment = (Button) dialog_payment.findViewById(R.id.btn_submit_payment);

            txt_dialog_close = (TextView) dialog_payment.findViewById(R.id.txt_dialog_close);
            // The close label is hidden, so the dialog closes by back press, an outside touch
            // (both allowed above), the submit button, or a successful task.
            txt_dialog_close.setVisibility(View.INVISIBLE);
            txt_dialog_name = (TextView) dialog_payment.findViewById(R.id.txt_dialog_name);
            txt_dialog_name.setText(WebService.tracking_payment_model.get(pos).fname() + " " + WebService.tracking_payment_model.get(pos).lname());

            Glide.with(mContext)
                    .load(WebService.tracking_payment_model.get(pos).profile_image())
                    .priority(Priority.HIGH)
                    .placeholder(R.drawable.ic_profile_default)
                    .transform(new CircleTransform(mContext, ""))
                    .into(img_dialog_profile_user);
            // The label, the link amount and the mark amount all start at the client's full due
            // amount.
            txt_payment_left.setText("$" + WebService.tracking_payment_model.get(pos).due());
            txt_send_payment.setText(WebService.tracking_payment_model.get(pos).due());

            // This text is set before the TextWatcher below is attached, so it does not fire the
            // watcher; the amount left is therefore worked out once by hand just below.
            txt_mark_amount.setText(WebService.tracking_payment_model.get(pos).due());

            // Prefixing "0" turns an empty field into "0" and leaves digits unchanged: with due
            // "120" and mark "120", "0120" parses to 120 and the label reads "$0" plus the
            // will-be-left text.
            int amount_left = (Integer.parseInt(WebService.tracking_payment_model.get(pos).due())) - ((Integer.parseInt("0" + txt_mark_amount.getText().toString())));
            if (amount_left >= 0) {
                txt_left_amount.setText("$" + amount_left + " " + sh.get_string(R.string.str_tracking_payment_will_be_left));
            }

            dialog_payment.show();

            dialog_payment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    dialog_payment.dismiss();
                }
            });

            txt_dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_payment.dismiss();
                }
            });

            lbl_send_paypal_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Checks run in this order: blank field gives the blank error; an amount
                        // above the due gives the cannot-enter-more alert; offline gives the
                        // connection alert; otherwise the task starts. With due 120, entering 130
                        // stops at the second check, and text that is not a number throws
                        // NumberFormatException into the catch below.
                        if (!sh.check_blank_data("" + txt_send_payment.getText().toString())) {

                            if (Integer.parseInt("" + WebService.tracking_payment_model.get(pos).due()) >= Integer.parseInt(txt_send_payment.getText().toString())) {
                                if (uf.chkinternet()) {
                                    // Passes the client id and the entered amount as params[0] and
                                    // params[1] of payment_link_send.
                                    new payment_link_send().execute("" + WebService.tracking_payment_model.get(pos).client_id(), "" + txt_send_payment.getText().toString());
                                } else {
                                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                }
                            } else {
                                ah.alert(sh.get_string(R.string.str_tracking_payment_can_not_enter_more));
                            }
                        } else {
                            ah.alert(sh.get_string(R.string.str_pager_payment_blank_error));
                        }

                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Tracking_Payment_Payment", "CATCH PAYMENT LINK BUTTON:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });

            txt_mark_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    try {
                        // Recomputes the amount left on every edit. With due 120, typing 45 shows
                        // "$75"; typing 150 gives -30, so the field is cleared and an alert shows.
                        // Clearing fires this watcher again with empty text, which parses as "0"
                        // and shows "$120".
                        int amount_left = (Integer.parseInt(WebService.tracking_payment_model.get(pos).due())) - ((Integer.parseInt("0" + txt_mark_amount.getText().toString())));
                        if (amount_left >= 0) {
                            txt_left_amount.setText("$" + amount_left + " " + sh.get_string(R.string.str_tracking_payment_will_be_left));
                        } else {
                            txt_mark_amount.getText().clear();
                            ah.alert(sh.get_string(R.string.str_tracking_payment_can_not_enter_more));
                        }
                    } catch (Exception e) {
                        ah.Show_Alert_Dialog("" + e.getMessage());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // This label and lbl_mark_paid run the same checks and start mark_amount_paid with the
            // current mark amount; only their error-report tags differ.
            lbl_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!sh.check_blank_data("" + txt_mark_amount.getText().toString())) {
                            // Same order of checks as the link button: blank, then over the due
                            // amount, then connectivity.
                            if (Integer.parseInt("" + WebService.tracking_payment_model.get(pos).due()) >= Integer.parseInt(txt_mark_amount.getText().toString())) {
                                if (uf.chkinternet()) {
                                    new mark_amount_paid().execute("" + WebService.tracking_payment_model.get(pos).client_id(), "" + txt_mark_amount.getText().toString());
                                } else {
                                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                }
                            } else {
                                ah.alert(sh.get_string(R.string.str_tracking_payment_can_not_enter_more));
                            }
                        } else {
                            ah.alert(sh.get_string(R.string.str_pager_payment_blank_error));
                        }

                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Tracking_Payment_Payment", "CATCH PAYMENT LBL MARK BUTTON:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });

            lbl_mark_paid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!sh.check_blank_data("" + txt_mark_amount.getText().toString())) {
                            if (Integer.parseInt("" + WebService.tracking_payment_model.get(pos).due()) >= Integer.parseInt(txt_mark_amount.getText().toString())) {
                                if (uf.chkinternet()) {
                                    new mark_amount_paid().execute("" + WebService.tracking_payment_model.get(pos).client_id(), "" + txt_mark_amount.getText().toString());
                                } else {
                                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                }
                            } else {
                                ah.alert(sh.get_string(R.string.str_tracking_payment_can_not_enter_more));
                            }
                        } else {
                            ah.alert(sh.get_string(R.string.str_pager_payment_blank_error));
                        }

                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Tracking_Payment_Payment", "CATCH PAYMENT AS PAID BUTTON:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });

            // Sends only the client id, with no amount check and no confirmation step.
            txt_delete_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (uf.chkinternet()) {
                            new delete_amount().execute("" + WebService.tracking_payment_model.get(pos).client_id());
                        } else {
                            ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Tracking_Payment_Payment", "CATCH PAYMENT DELETE BUTTON:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });

            // Only closes the dialog; it sends nothing to the server.
            btn_submit_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog_payment.dismiss();
                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Tracking_Payment_Payment", "CATCH 10:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Posts DeleteBalance for the client id in params[0]. The background step returns an empty
     * string on success or the exception text, and the JSON status and msg are kept in fields for
     * onPostExecute.
     */
    class delete_amount extends AsyncTask<String, String, String> {
        String strStatusID = "0";
        String strError = "";
        String strException = "";
        String resultServer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("action", "DeleteBalance"));
                nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
                nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
                nameValuePairs.add(new BasicNameValuePair("client_id", "" + params[0]));

                resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);
                // If the reply is not JSON or lacks status or msg, the exception text becomes the
                // result and strStatusID stays "0", so the dialog stays open and no reload
                // happens.
                JSONObject jsonObject = new JSONObject(resultServer);
                strStatusID = jsonObject.getString("status");
                strError = jsonObject.getString("msg");
                if (strStatusID.equals("1")) {

                }
            } catch (Exception e) {
                strException = "" + e.getMessage();
            }

            return strException;
        }

        @Override
        protected void onPostExecute(String strThread) {
            ah.Close_Custom_Progress_Dialog();
            // An error report is sent only when the background step recorded an exception; the raw
            // server reply is appended after "@" for context.
            if (WebService.error_report && !sh.check_blank_data(strThread)) {
                eh.new add_error_report().execute("Screen_Tracking_Payment_Payment", "CATCH MARK AMOUNT PAID:" + strThread + "@" + resultServer, dh.get_details());
            }
            // The server message is shown on success and on failure alike; if parsing failed
            // before msg was read, strError is still empty.
            ah.alert("" + strError);
            if (strStatusID.equals("1")) {
                dialog_payment.dismiss();
                // After a successful delete the dialog closes and the whole list is fetched again,
                // so the row disappears by reload rather than by local removal.
                setPaymentTab();
            }
        }
    }

    /**
     * Posts MarkAmountAsPaid with the client id in params[0] and the amount in params[1]; it
     * handles results the same way delete_amount does.
     */
    class mark_amount_paid extends AsyncTask<String, String, String> {
        String strStatusID = "0";
        String strError = "";
        String strException = "";
        String resultServer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("action", "MarkAmountAsPaid"));
                nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
                nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
                nameValuePairs.add(new BasicNameValuePair("client_id", "" + params[0]));
                nameValuePairs.add(new BasicNameValuePair("amount", "" + params[1]));

                resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);
                JSONObject jsonObject = new JSONObject(resultServer);
                strStatusID = jsonObject.getString("status");
                strError = jsonObject.getString("msg");
                if (strStatusID.equals("1")) {

                }
            } catch (Exception e) {
                strException = "" + e.getMessage();
            }

            return strException;
        }

        @Override
        protected void onPostExecute(String strThread) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report && !sh.check_blank_data(strThread)) {
                eh.new add_error_report().execute("Screen_Tracking_Payment_Payment", "CATCH MARK AMOUNT PAID:" + strThread + "@" + resultServer, dh.get_details());
            }
            ah.alert("" + strError);
            if (strStatusID.equals("1")) {
                dialog_payment.dismiss();
                // Reloading refreshes the due amounts the server now reports for every client.
                setPaymentTab();
            }
        }
    }

    /**
     * Posts SendPayPalLink with the client id and amount; on status "1" it only dismisses the
     * dialog and does not reload the list.
     */
    class payment_link_send extends AsyncTask<String, String, String> {
        String strStatusID = "0";
        String strError = "";
        String strException = "";
        String resultServer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("action", "SendPayPalLink"));
                nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
                nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
                nameValuePairs.add(new BasicNameValuePair("client_id", "" + params[0]));
                nameValuePairs.add(new BasicNameValuePair("amount", "" + params[1]));

                resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);
                JSONObject jsonObject = new JSONObject(resultServer);
                strStatusID = jsonObject.getString("status");
                strError = jsonObject.getString("msg");
                if (strStatusID.equals("1")) {

                }
            } catch (Exception e) {
                strException = "" + e.getMessage();
            }

            return strException;
        }

        @Override
        protected void onPostExecute(String strThread) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report && !sh.check_blank_data(strThread)) {
                eh.new add_error_report().execute("Screen_Tracking_Payment_Payment", "CATCH PAYMENT LINK SEND:" + strThread + "@" + resultServer, dh.get_details());
            }
            ah.alert("" + strError);
            if (strStatusID.equals("1")) {
                dialog_payment.dismiss();
            }
        }
    }

    /**
     * Sends the four parallel lists as one JSON array under the TrackingPaymentTrainer action,
     * then removes the last tapped row locally.
     */
    class tracking_payment extends AsyncTask<String, String, String> {
        JSONObject obj_payment;
        JSONArray datarr_payment = new JSONArray();

        String resultServer;
        String strStatusID = "0";
        String strError = "";
        String strException = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {

                // Runs in onPreExecute on the UI thread, building one object per index with keys
                // client_id, amount, paid and wid. An exception ends the loop silently and only
                // the objects added so far are sent.
                for (int a = 0; a < client_id.size(); a++) {

                    obj_payment = new JSONObject();
                    obj_payment.put("client_id", client_id.get(a));
                    obj_payment.put("amount", amount.get(a));
                    obj_payment.put("paid", paid.get(a));
                    obj_payment.put("wid", wid.get(a));
                    datarr_payment.put(obj_payment);
                }
            } catch (Exception e) {

            }
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("action", "TrackingPaymentTrainer"));
                nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
                nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
                // toString(4) writes the array as indented JSON with four spaces per level.
                nameValuePairs.add(new BasicNameValuePair("payment_data", "" + datarr_payment.toString(4)));

                resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);
                final JSONObject jsonObject = new JSONObject(resultServer);
                strStatusID = jsonObject.getString("status");
                strError = jsonObject.getString("msg");
                if (strStatusID.equals("1")) {

                }
            } catch (Exception e) {
                strException = "" + e.getMessage();
            }

            return strException;
        }

        @Override
        protected void onPostExecute(String strThread) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report && !sh.check_blank_data(strThread)) {
                eh.new add_error_report().execute("Screen_Tracking_Payment_Payment", "CATCH 11:" + strThread + "@" + resultServer, dh.get_details());
            }
            // Runs whether or not the server returned status 1. The adapter is notified at
            // work_out_pos before that model is removed, and the empty label is then toggled from
            // the new size. With 3 rows and position 1 tapped, two rows remain and the label stays
            // hidden.
            try {
                dialog_payment.dismiss();
                adapter.notifyItemRemoved(work_out_pos);
                WebService.tracking_payment_model.remove(work_out_pos);
                if (WebService.tracking_payment_model.size() > 0) {
                    list_tracking_payments_payment_lbl_norecord_found.setVisibility(View.GONE);
                } else {
                    list_tracking_payments_payment_lbl_norecord_found.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                if (WebService.error_report) {
                    eh.new add_error_report().execute("Screen_Tracking_Payment_Payment", "CATCH 12:" + e.getMessage(), dh.get_details());
                }
            }

            // Only a failed status produces an alert here; a successful run shows no message.
            if (!strStatusID.equals("1")) {
                ah.alert(strError);
            }
        }
    }

    // Loads the client due list from the server and fills the payment list
    public static class get_workout_data extends AsyncTask<String, String, String> {
        /**
         * Fields hold the raw reply and the parsed status and msg, read on the UI thread in
         * onPostExecute.
         */
        String resultServer = "";
        String strException = "";
        String strStatusID = "0";
        String strError = "";
        int total = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "GetClientDueList"));
            nameValuePairs.add(new BasicNameValuePair("uid", WebService.user_id + ""));
            nameValuePairs.add(new BasicNameValuePair("token", WebService.user_token + ""));

            // Uses Json_Helper.Get_Data_From_Server rather than getHttpPost; a null or non-JSON
            // reply throws inside the try below and is recorded with a "Catch:" prefix.
            resultServer = jh.Get_Data_From_Server(WebService.BASE_URL, nameValuePairs);
            try {
                JSONObject jsonObject1 = new JSONObject(resultServer);
                strStatusID = jsonObject1.getString("status");
                strError = jsonObject1.getString("msg");

                if (strStatusID.equals("1")) {

                    // data and user_list are read with getString and parsed again, so this works
                    // whether the server nests them as JSON values or sends them as JSON-encoded
                    // strings.
                    JSONObject jsonObject_data = new JSONObject(jsonObject1.getString("data"));
                    JSONArray data_arr = new JSONArray(jsonObject_data.getString("user_list"));

                    for (int a = 0; a < data_arr.length(); a++) {
                        JSONObject jsonObject2 = data_arr.getJSONObject(a);
                        ModelTrackingPaymentsPayment model = new ModelTrackingPaymentsPayment();

                        // getString throws JSONException for any missing key, which stops the
                        // loop; models already appended for earlier users stay in the listing.
                        model.email("" + jsonObject2.getString("email"));
                        model.fname("" + jsonObject2.getString("fname"));
                        model.lname("" + jsonObject2.getString("lname"));
                        model.profile_image("" + jsonObject2.getString("profile_image"));
                        model.phone("" + jsonObject2.getString("phone"));
                        model.client_id("" + jsonObject2.getString("client_id"));
                        model.home_address("" + jsonObject2.getString("home_address"));
                        model.home_address_place_id("" + jsonObject2.getString("home_address_place_id"));
                        model.home_address_lat("" + jsonObject2.getString("home_address_lat"));
                        model.home_address_lng("" + jsonObject2.getString("home_address_lng"));
                        model.workout_address("" + jsonObject2.getString("workout_address"));
                        model.workout_address_place_id("" + jsonObject2.getString("workout_address_place_id"));
                        model.workout_address_lat("" + jsonObject2.getString("workout_address_lat"));
                        model.workout_address_lng("" + jsonObject2.getString("workout_address_lng"));
                        model.workout_type("" + jsonObject2.getString("workout_type"));
                        model.how_did_get("" + jsonObject2.getString("how_did_get"));
                        model.comments("" + jsonObject2.getString("comments"));
                        model.next_workout("" + jsonObject2.getString("next_workout"));
                        model.workout_attended("" + jsonObject2.getString("workout_attended"));
                        model.paid("" + jsonObject2.getString("paid"));
                        model.due("" + jsonObject2.getString("due"));
                        model.payment_link("" + jsonObject2.getString("link"));

                        // The payment fields start empty for every loaded client and are not taken
                        // from the reply.
                        model.payment_amount("");
                        model.payment_status("");
                        model.user_is_removed("");

                        // Appends to the static listing, so the list it builds is shared by every
                        // fragment instance.
                        tracking_payment_listing.add_payments_tracking_payment_lst(model);
                    }

                }
            } catch (Exception e) {
                strException = "Catch:" + e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String strThread) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report && !sh.check_blank_data("" + strThread)) {
                eh.new add_error_report().execute("Screen_Tracking_Payment_Payment", "CATCH 3:" + strThread + "@" + resultServer, dh.get_details());
            }
            // Only status "0" produces an alert; any other non-"1" status, or a failed parse that
            // leaves the default "0", is handled the same way as "0".
            if (strStatusID.equals("0")) {
                ah.alert("" + strError);
            }

            // Publishes the listing and attaches a new adapter on every run, including after a
            // failure, so the list shows whatever models were collected.
            WebService.tracking_payment_model = tracking_payment_listing.get_payments_tracking_payment_lst();

            adapter = new CustomTrackingPaymentsPaymentAdapter(WebService.tracking_payment_model, mContext, list_tracking_payments_payment);
            list_tracking_payments_payment.setAdapter(adapter);

            if (WebService.tracking_payment_model.size() > 0) {
                list_tracking_payments_payment_lbl_norecord_found.setVisibility(View.GONE);
            } else {
                list_tracking_payments_payment_lbl_norecord_found.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Posts SendMessageToClient with the client id and message text in params[0] and params[1],
     * stamped with the device's current date and time.
     */
    class send_message_to_client extends AsyncTask<String, String, String> {
        String strStatusID = "0";
        String strError = "";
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
            nameValuePairs.add(new BasicNameValuePair("action", "SendMessageToClient"));
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
            nameValuePairs.add(new BasicNameValuePair("client_id", "" + params[0]));
            nameValuePairs.add(new BasicNameValuePair("message", "" + params[1]));
            // The datetime is the date in yyyy-MM-dd format, a space, and the time string from
            // Date_Helper.getCurrentTimeSecond(true).
            nameValuePairs.add(new BasicNameValuePair("datetime", "" + dth.getCurrentDate("yyyy-MM-dd") + " " + dth.getCurrentTimeSecond(true)));

            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);
            try {
                JSONObject jsonObject = new JSONObject(resultServer);
                strStatusID = jsonObject.getString("status");
                strError = jsonObject.getString("msg");

                if (strStatusID.equals("1")) {

                }
            } catch (Exception e) {
                // Appends the exception message to any earlier text, so the returned string is
                // empty only when parsing succeeded.
                strException = strException + e.getMessage();
            }

            return strException;
        }

        @Override
        protected void onPostExecute(String strThread) {
            ah.Close_Custom_Progress_Dialog();
            // The server message is alerted before any error report, on success and on failure
            // alike; status "1" adds no further step.
            ah.alert(strError);
            if (WebService.error_report && !sh.check_blank_data(strThread)) {
                eh.new add_error_report().execute("Screen_Tracking_Payment_Payment", "CATCH 13:" + strThread + "@" + resultServer, dh.get_details());
            }
            if (strStatusID.equals("1")) {

            }
        }
    }
}
