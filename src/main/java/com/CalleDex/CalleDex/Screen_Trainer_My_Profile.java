/*
 * Read-only profile screen built in three ordered steps in onCreate: find the views, wire the
 * header, then fill the views. The values come from the static WebService user fields and the
 * local tbl_user_specializations rows. Unlike the client page, the menu button opens the drawer
 * through uf, and onResume prepares that drawer again each time the screen returns. Each step
 * catches its own exceptions and reports them with a numbered CATCH tag when error reporting is
 * on.
 */
package com.CalleDex.CalleDex;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The signed-in trainer's own profile as stored at sign-in: photo, name, e-mail, phone, about me,
 * specializations (tbl_user_specializations) and PayPal e-mail. A drawer menu screen, opened
 * from the trainer menu and from the photo / name in the drawer header.
 */
public class Screen_Trainer_My_Profile extends BaseActivity {

    View menu_block, round_logo_block;
    TextView lbl_home_title;
    ImageView img_profile;
    TextView txt_user_name, txt_user_email, txt_user_phone, txt_user_about, txt_user_specialisation, txt_user_paypal_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_trainer_my_profile);
        mContext = this;

        FindViewById();
        Header();
        Body();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the drawer is set up again whenever this
        // screen comes back to the front.
        uf.show_menu_init(mContext, act);
    }

    public void FindViewById() {
        try {
            menu_block = findViewById(R.id.menu_block);
            round_logo_block = findViewById(R.id.round_logo_block);
            lbl_home_title = findViewById(R.id.lbl_home_title);

            img_profile = findViewById(R.id.img_profile);
            txt_user_name = findViewById(R.id.txt_user_name);
            txt_user_email = findViewById(R.id.txt_user_email);
            txt_user_phone = findViewById(R.id.txt_user_phone);
            txt_user_about = findViewById(R.id.txt_user_about);
            txt_user_specialisation = findViewById(R.id.txt_user_specialisation);
            txt_user_paypal_email = findViewById(R.id.txt_user_paypal_email);
        } catch (Exception e) {
            if (WebService.error_report) {
                // Tags 1 to 3 match FindViewById, Header and Body, so a report names the failing
                // step.
                eh.new add_error_report().execute("Screen_Trainer_My_Profile", "CATCH 1:" + e.getMessage(), dh.get_details());
            }
        }
    }

    public void Header() {
        try {
            lbl_home_title.setText(sh.get_string(R.string.str_trainer_my_profile_title));

            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the drawer menu instead of closing the screen.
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
                eh.new add_error_report().execute("Screen_Trainer_My_Profile", "CATCH 2:" + e.getMessage(), dh.get_details());
            }
        }
    }

    public void Body() {
        try {
            // The photo URL is read from the static sign-in field at bind time. The default icon
            // stays until Glide delivers the circular image.
            Glide.with(mContext).load(WebService.user_profile_image).priority(Priority.HIGH).placeholder(R.drawable.ic_profile_default).transform(new CircleTransform(mContext, "")).into(img_profile);

            // String concatenation turns a null name part into the text "null".
            txt_user_name.setText(WebService.user_firstname + " " + WebService.user_lastname);
            txt_user_email.setText(WebService.user_email);
            txt_user_phone.setText(WebService.user_phone);
            txt_user_about.setText(WebService.user_about);
            txt_user_paypal_email.setText(WebService.paypal_email);

            // the specializations stored at sign-in, one row each, shown as "Yoga, Pilates"
            String specialization = "";
            // One map per stored row; the text is read from each map under the
            // specializations_text key.
            ArrayList<HashMap<String, String>> fetch_specializations = dh.getdata("tbl_user_specializations");
            for (int i = 0; i < fetch_specializations.size(); i++) {
                // The separator goes before every item except the first. Two rows give "Yoga,
                // Pilates", one row gives no comma, and no rows leave the view empty.
                if (i > 0) {
                    specialization += ", ";
                }
                // Each stored value goes through getSqlValue_reverse before it is shown.
                specialization += sh.getSqlValue_reverse(fetch_specializations.get(i).get("specializations_text"));
            }
            txt_user_specialisation.setText(specialization);
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Trainer_My_Profile", "CATCH 3:" + e.getMessage(), dh.get_details());
            }
        }
    }
}
