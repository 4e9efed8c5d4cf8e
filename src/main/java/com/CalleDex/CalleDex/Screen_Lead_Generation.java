/*
 * Sets up a lead-generation form that collects a minimum age, a maximum age, a gender and a number
 * of days from four drop-down spinners. onCreate inflates the layout, then FindViewById, Header
 * and Body run in that order, because each later step uses the view fields the earlier one filled.
 * Body fills each spinner from parallel id/value string lists, and its listener records the chosen
 * zero-based position in an int field. The Next button opens a full-screen dialog showing an
 * HTML-formatted information message. Each setup step catches and silently drops its own
 * exceptions.
 */
package com.CalleDex.CalleDex;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.CalleDex.adapter.AdapterGender;
import com.CalleDex.adapter.AdapterMinMax;

import java.util.ArrayList;

/**
 * Activity backing the lead-generation layout; the four *_sel_pos fields hold the current form
 * state.
 */
public class Screen_Lead_Generation extends BaseActivity {

    Spinner min_age_spinner, max_age_spinner, all_gender_spinner, no_of_days_spinner;
    AdapterMinMax adapter;
    AdapterGender adapter_gender;
    AdapterMinMax adapter_days;
    View menu_block, round_logo_block;
    TextView lbl_home_title;
    Dialog dialog_conversations;
    Button btn_next;
    /**
     * Positions index into each spinner's list: for the age spinners a position p means age 18 +
     * p, for days it means p + 1 days, and 0 is the default until a listener fires.
     */
    int min_age_sel_pos = 0;
    int max_age_sel_pos = 0;
    int no_of_days_sel_pos = 0;
    int gender_sel_pos = 0;
    /**
     * Parallel lists backing the age spinners; each entry's id and display value are the same
     * text, such as "18".
     */
    ArrayList<String> id = new ArrayList<String>();
    ArrayList<String> value = new ArrayList<String>();

    /**
     * Gender ids "1", "2" and "3" line up with the All, Male and Female labels by index.
     */
    ArrayList<String> gender_id = new ArrayList<String>();
    ArrayList<String> gender_value = new ArrayList<String>();

    ArrayList<String> days_id = new ArrayList<String>();
    ArrayList<String> days_value = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before FindViewById can find any of its views.
        setContentView(R.layout.screen_lead_generation1);

        // mContext must be set before Body, which passes it to every adapter it builds.
        mContext = this;
        FindViewById();
        Header();
        Body();
    }

    public void Header() {
        // Any exception here is dropped, so a missing view leaves the rest of the header without
        // its click handlers.
        try {
            lbl_home_title.setText(sh.get_string(R.string.str_leadgeneration_title));
            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes only this screen and returns to whatever screen started it.
                    finish();
                }
            });

            round_logo_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uf.get_home_screen();
                }
            });
        } catch (Exception e) {
        }
    }

    public void FindViewById() {
        try {
            menu_block = findViewById(R.id.menu_block);
            round_logo_block = findViewById(R.id.round_logo_block);
            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);

            min_age_spinner = (Spinner) findViewById(R.id.min_age_spinner);
            max_age_spinner = (Spinner) findViewById(R.id.max_age_spinner);
            all_gender_spinner = (Spinner) findViewById(R.id.all_gender_spinner);
            no_of_days_spinner = (Spinner) findViewById(R.id.no_of_days_spinner);

            btn_next = (Button) findViewById(R.id.btn_next);
        } catch (Exception e) {
        }
    }

    public void Body() {
        // One try wraps all of Body, so an exception in any step skips every spinner and button
        // setup after it, with no message.
        try {
            id.clear();
            value.clear();
            // Builds 48 minimum-age entries, 18 through 65 inclusive, so position 0 is "18" and
            // position 47 is "65".
            for (int i_min = 18; i_min <=65; i_min++) {
                id.add(""+i_min);
                value.add(""+i_min);
            }
            adapter = new AdapterMinMax(mContext,id,value);
            min_age_spinner.setAdapter(adapter);

            min_age_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, final View view, int pos, long id) {
                    // Only the position is kept; the age is recovered from the list, e.g. pos 12
                    // gives "30".
                    min_age_sel_pos = pos;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            id.clear();
            value.clear();
            // Builds 73 maximum-age entries, 18 through 90, so position 72 is "90".
            for (int i_max = 18; i_max <=90; i_max++) {
                id.add(""+i_max);
                value.add(""+i_max);
            }
            adapter = new AdapterMinMax(mContext,id,value);
            max_age_spinner.setAdapter(adapter);

            max_age_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, final View view, int pos, long id) {
                    max_age_sel_pos = pos;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            gender_id.clear();
            gender_value.clear();

            // Position 0 is All, so the default gender_sel_pos of 0 selects All.
            gender_id.add("1");
            gender_value.add(sh.get_string(R.string.str_leadgeneration_geneder_all));

            gender_id.add("2");
            gender_value.add(sh.get_string(R.string.str_leadgeneration_geneder_male));

            gender_id.add("3");
            gender_value.add(sh.get_string(R.string.str_leadgeneration_geneder_female));

            adapter_gender = new AdapterGender(mContext,gender_id,gender_value);
            all_gender_spinner.setAdapter(adapter_gender);

            all_gender_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, final View view, int pos, long id) {
                    gender_sel_pos = pos;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            days_id.clear();
            days_value.clear();
            // Builds ten day entries, "1" to "10", so position 4 means 5 days.
            for (int i_days = 1; i_days <=10; i_days++) {
                days_id.add(""+i_days);
                days_value.add(""+i_days);
            }
            adapter_days = new AdapterMinMax(mContext,days_id,days_value);
            no_of_days_spinner.setAdapter(adapter_days);

            no_of_days_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, final View view, int pos, long id) {
                    no_of_days_sel_pos = pos;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message string is passed on as HTML, which the dialog renders.
                    dialog_conversations(sh.get_string(R.string.str_publish_campaign_info));
                }
            });

        } catch (Exception e) {
        }
    }

    public void dialog_conversations(String msg) {
        try {
            // A new dialog is built on every click, and this field always points to the latest
            // one.
            dialog_conversations = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_conversations.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_conversations.setContentView(R.layout.dialog_fbmarketing_conversation);
            // The user can dismiss the dialog by touching outside it or pressing back.
            dialog_conversations.setCanceledOnTouchOutside(true);
            dialog_conversations.setCancelable(true);

            // The screen size in pixels, used so the dialog window fills the whole display.
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            int height = mContext.getResources().getDisplayMetrics().heightPixels;

            dialog_conversations.getWindow().setLayout(width, height);
            TextView txt_dialog_desc = (TextView) dialog_conversations.findViewById(R.id.txt_dialog_desc);
            // Html.fromHtml turns markup in the message into styled text before it is shown.
            txt_dialog_desc.setText(Html.fromHtml(msg));
            dialog_conversations.show();

            dialog_conversations.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    dialog_conversations.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

}
