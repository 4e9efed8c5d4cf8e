/*
 * Read-only detail screen for one client. onCreate looks up the views, wires the header buttons,
 * and then fills the views from one entry of the shared client list, picked by the intent's row
 * index. The steps must run in this order, because Header and Body use the fields that
 * FindViewById sets. Each step catches its own exceptions and, when WebService.error_report is on,
 * sends the message with a numbered CATCH tag and the details from dh. A failure in one step
 * therefore does not stop the next step from running.
 */
package com.CalleDex.CalleDex;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalleDex.model.ModelMyClient;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

/**
 * The trainer's page of one client: the client at the "position" extra (the row index, as text)
 * of WebService.my_clients_model, as Screen_My_Clients loaded it. Shows what the list holds about
 * the client: contact details, addresses, workouts and payments.
 */
public class Screen_Client_Page extends BaseActivity {

    View menu_block, round_logo_block;
    TextView lbl_home_title;
    ImageView img_profile;
    TextView txt_client_name, txt_client_phone, txt_client_email, txt_client_home_address, txt_client_workout_area,
            txt_client_workout_type, txt_client_how_did, txt_client_comments, txt_client_workout_so_far,
            txt_client_next_workout, txt_client_paid_amount, txt_client_owe_amount, txt_client_paypal_link;

    /**
     * Set in Body from WebService.my_clients_model; stays null if the lookup there fails.
     */
    ModelMyClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_client_page);
        mContext = this;

        FindViewById();
        Header();
        Body();
    }

    public void FindViewById() {
        try {
            menu_block = findViewById(R.id.menu_block);
            round_logo_block = findViewById(R.id.round_logo_block);
            lbl_home_title = findViewById(R.id.lbl_home_title);

            img_profile = findViewById(R.id.img_profile);
            txt_client_name = findViewById(R.id.txt_client_name);
            txt_client_phone = findViewById(R.id.txt_client_phone);
            txt_client_email = findViewById(R.id.txt_client_email);
            txt_client_home_address = findViewById(R.id.txt_client_home_address);
            txt_client_workout_area = findViewById(R.id.txt_client_workout_area);
            txt_client_workout_type = findViewById(R.id.txt_client_workout_type);
            txt_client_how_did = findViewById(R.id.txt_client_how_did);
            txt_client_comments = findViewById(R.id.txt_client_comments);
            txt_client_workout_so_far = findViewById(R.id.txt_client_workout_so_far);
            txt_client_next_workout = findViewById(R.id.txt_client_next_workout);
            txt_client_paid_amount = findViewById(R.id.txt_client_paid_amount);
            txt_client_owe_amount = findViewById(R.id.txt_client_owe_amount);
            txt_client_paypal_link = findViewById(R.id.txt_client_paypal_link);
        } catch (Exception e) {
            if (WebService.error_report) {
                // Tag 1 marks a view lookup failure; Header reports tag 2 and Body tag 3, so a
                // report shows which step failed.
                eh.new add_error_report().execute("Screen_Client_Page", "CATCH 1:" + e.getMessage(), dh.get_details());
            }
        }
    }

    public void Header() {
        try {
            lbl_home_title.setText(sh.get_string(R.string.str_client_page_title));

            // no drawer here: back to the client list
            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes this screen, returning to whatever screen opened it.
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
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Client_Page", "CATCH 2:" + e.getMessage(), dh.get_details());
            }
        }
    }

    public void Body() {
        try {
            // Integer.parseInt throws a NumberFormatException when the extra is missing or not a
            // number, and get throws when the index is outside the list. Either way the catch
            // below skips the whole fill and leaves the views as the layout set them. Example: "3"
            // shows the fourth client.
            client = WebService.my_clients_model.get(Integer.parseInt(getIntent().getStringExtra("position")));

            // String concatenation turns a null part into the text "null" rather than failing.
            txt_client_name.setText(client.first_name() + " " + client.last_name());
            // Glide loads the photo in the background, shows the default profile icon until it
            // arrives, and crops it to a circle.
            Glide.with(mContext).load(client.img_profile()).priority(Priority.HIGH).placeholder(R.drawable.ic_profile_default).transform(new CircleTransform(mContext, "")).into(img_profile);

            txt_client_phone.setText(client.phone());
            txt_client_email.setText(client.email());
            txt_client_home_address.setText(client.home_address());
            txt_client_workout_area.setText(client.area());
            // a comma list such as "Yoga,Pilates" is shown as "Yoga, Pilates"
            txt_client_workout_type.setText(("" + client.workout_type()).replace(",", ", "));
            // Each field is shown exactly as the model returns it, with no formatting.
            txt_client_how_did.setText(client.how_did_get());
            txt_client_comments.setText(client.comments());
            txt_client_workout_so_far.setText(client.workout_so_far());
            txt_client_next_workout.setText(client.next_workout_date());
            // The amount is shown as returned, after a dollar sign, for example 40 gives "$40". No
            // rounding or currency formatting is applied.
            txt_client_paid_amount.setText("$" + client.paid_amount());
            txt_client_owe_amount.setText("$" + client.owe_amount());
            txt_client_paypal_link.setText(client.paypal_link());
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Client_Page", "CATCH 3:" + e.getMessage(), dh.get_details());
            }
        }
    }
}
