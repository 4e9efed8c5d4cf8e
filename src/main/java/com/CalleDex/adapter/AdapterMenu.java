/*
 * Navigation drawer adapter whose rows, icons, dividers and click targets all depend on the
 * position and on WebService.user_login_type. "Client" users get nine entries (0–8), and every
 * other type is handled as a second layout with ten entries (0–9). The position numbers in
 * getView, the click handler and menu_icon must stay in step with the order of menu_name. A click
 * always closes the drawer first. It then either starts a screen or, on the last entry, resets the
 * locale to English, clears local user tables, sets the login type back to "Client" and exits
 * through Screen_Logout.
 */
package com.CalleDex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalleDex.CalleDex.R;
import com.CalleDex.CalleDex.Screen_Client_My_Balance_Webview;
import com.CalleDex.CalleDex.Screen_Client_My_Profile;
import com.CalleDex.CalleDex.Screen_Home;
import com.CalleDex.CalleDex.Screen_Home_Trainer;
import com.CalleDex.CalleDex.Screen_Logout;
import com.CalleDex.CalleDex.Screen_My_Clients;
import com.CalleDex.CalleDex.Screen_My_Message;
import com.CalleDex.CalleDex.Screen_My_Trainer;
import com.CalleDex.CalleDex.Screen_Settings;
import com.CalleDex.CalleDex.Screen_Tracking_Payments_Tab;
import com.CalleDex.CalleDex.Screen_Trainer_My_Profile;
import com.CalleDex.CalleDex.Screen_Workout_Calendar;
import com.CalleDex.CalleDex.Screen_Workout_Music_Webview;
import com.CalleDex.utils.Database_Helper;
import com.CalleDex.utils.String_Helper;
import com.CalleDex.utils.Utility_Function;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("NewApi")
public class AdapterMenu extends BaseAdapter {
    Context mContext;
    /**
     * Labels in drawer order; position i here must match the hard-coded position i in the click
     * and icon mappings.
     */
    private final ArrayList<String> menu_name;
    LayoutInflater inflater;
    String_Helper sh;
    Utility_Function uf;

    Database_Helper dh;
    DrawerLayout mDrawerLayout;

    /**
     * The drawer is kept so that every row click can close it before acting.
     */
    public AdapterMenu(Context context, ArrayList<String> menu_name,DrawerLayout mDrawerLayout) {
        super();
        this.mContext = context;
        this.menu_name = menu_name;
        this.mDrawerLayout=mDrawerLayout;
        sh = new String_Helper(mContext);
        uf = new Utility_Function(mContext);

        dh = new Database_Helper(mContext);
        // Both loads run once, when the adapter is built, so they finish before any row is drawn
        // or clicked.
        dh.GET_LOGIN_USER_DETAILS();
        uf.loadSavedPreferences();
    }

    public int getCount() {
        return menu_name.size();
    }

    public Object getItem(int position) {
        // Unlike getItemId, this returns the label, so a caller can read a row's text by position.
        return menu_name.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Each call inflates a new row without reusing the recycled view, then wires its label, badge,
     * icon, divider and click handler for that position.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.row_item_menu, parent, false);

         TextView   menu_name = (TextView) itemView.findViewById(R.id.menu_name);
         TextView txt_menu_amount= (TextView) itemView.findViewById(R.id.txt_menu_amount);
         final ImageView   menu_img = (ImageView) itemView.findViewById(R.id.menu_img);
        View divider=itemView.findViewById(R.id.menu_divider);



        menu_name.setText(this.menu_name.get(position));


        // The badge beside a label is shown on one row per login type and hidden on all others.
        // This is needed because rows are set up one by one.
        if(WebService.user_login_type.equals("Client")) {
            if(position==5) {
                // For example, an amount_due of 25 renders as "($25)" next to the balance entry.
                txt_menu_amount.setText("($"+WebService.amount_due+")");
                txt_menu_amount.setVisibility(View.VISIBLE);
            }
            else {
                txt_menu_amount.setVisibility(View.GONE);
            }
        }
        else {
            if(position==6) {
                // A smaller text size is used so the coming-soon note fits beside its label.
                txt_menu_amount.setTextSize(10f);
                txt_menu_amount.setText("("+mContext.getResources().getString(R.string.str_comingsoon)+")");
                txt_menu_amount.setVisibility(View.VISIBLE);
            }
            else {
                txt_menu_amount.setVisibility(View.GONE);
            }
        }

        // The icon loads asynchronously as a bitmap, and the row's image view is set only when
        // Glide delivers it. That is why menu_img is final and captured here.
        Glide.with(mContext).load(menu_icon(position)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                menu_img.setImageBitmap(bitmap);
            }
        });

        // Dividers follow the first entry of each group. For clients this is positions 0, 3 and 6;
        // for other types it is 0, 4 and 7. Every other row hides the divider.
        if(WebService.user_login_type.equals("Client")) {
            if(position==0 || position==3 || position==6) {
                divider.setVisibility(View.VISIBLE);
            }
            else {
                divider.setVisibility(View.GONE);
            }
        }
        else
        {
            if(position==0 || position==4 || position==7) {
                divider.setVisibility(View.VISIBLE);
            }
            else {
                divider.setVisibility(View.GONE);
            }
        }




        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The drawer is closed before any navigation or logout, so it is not left open
                // over the next screen.
                mDrawerLayout.closeDrawer(GravityCompat.START);

                if(WebService.user_login_type.equals("Client")) {
                    if (position == 0) {
                        mContext.startActivity(new Intent(mContext, Screen_Home.class));
                    } else if (position == 1)
                    {
                        // The selected calendar date is cleared so the calendar screen opens with
                        // no date chosen. The trainer branch does the same at position 2.
                        WebService.workouts_calendar_selected_str_date = "";
                        mContext.startActivity(new Intent(mContext, Screen_Workout_Calendar.class));
                    }
                    else if (position == 2)
                    {
                        mContext.startActivity(new Intent(mContext, Screen_My_Trainer.class));
                    }
                    else if (position == 3) {
                        mContext.startActivity(new Intent(mContext, Screen_My_Message.class));
                    } else if (position == 4) {
                        mContext.startActivity(new Intent(mContext, Screen_Workout_Music_Webview.class));
                    } else if (position == 5) {
                        // amount_due is turned into a string and parsed, and the balance screen
                        // opens only for amounts above zero. For example, "0" does nothing. A
                        // value that is not a whole number makes parseInt throw
                        // NumberFormatException.
                        if(Integer.parseInt(""+WebService.amount_due)>0) {
                            mContext.startActivity(new Intent(mContext, Screen_Client_My_Balance_Webview.class));
                        }
                    } else if (position == 6) {
                        mContext.startActivity(new Intent(mContext, Screen_Client_My_Profile.class));
                    } else if (position == 7) {
                        mContext.startActivity(new Intent(mContext, Screen_Settings.class));
                    } else if (position == 8) {
                        // Logout first resets the app's default locale and resources to English,
                        // then deletes local user data.
                        Configuration config = new Configuration();
                        Locale locale = new Locale("en");
                        Locale.setDefault(locale);
                        config.locale = locale;
                        mContext.getResources().updateConfiguration(config, null);

                        WebService.SDB.execSQL("delete from tbl_user_details");
                        WebService.SDB.execSQL("delete from tbl_user_specializations");
                        WebService.SDB.execSQL("delete from tbl_user_workout_type");
                        // Client logout also clears the statistic and reminder tables, which the
                        // trainer logout below does not touch.
                        dh.REMOVE("tbl_statistic");
                        dh.REMOVE("tbl_reminders");
                        // The login type is reset to "Client" before exiting, so the next menu
                        // built in this process uses the client layout.
                        WebService.user_login_type="Client";
                        Screen_Logout.exitApplication(mContext);
                    }
                }
                else
                {
                    if (position == 0) {
                        mContext.startActivity(new Intent(mContext, Screen_Home_Trainer.class));
                    } else if (position == 1) {
                        mContext.startActivity(new Intent(mContext, Screen_My_Clients.class));
                    }
                    else if (position == 2)
                    {
                        WebService.workouts_calendar_selected_str_date = "";
                        mContext.startActivity(new Intent(mContext, Screen_Workout_Calendar.class));
                    }
                    else if (position == 3)
                    {
                        mContext.startActivity(new Intent(mContext, Screen_Tracking_Payments_Tab.class));
                    }
                    else if (position == 4)
                    {
                        mContext.startActivity(new Intent(mContext, Screen_My_Message.class));
                    }
                    else if (position == 5)
                    {
                        mContext.startActivity(new Intent(mContext, Screen_Workout_Music_Webview.class));
                    }
                    else if (position == 6)
                    {
                        // "coming soon" entry: no action
                    }
                    else if (position == 7)
                    {
                        mContext.startActivity(new Intent(mContext, Screen_Trainer_My_Profile.class));
                    }else if (position == 8)
                    {
                        mContext.startActivity(new Intent(mContext, Screen_Settings.class));
                    } else if (position == 9) {
                        Configuration config = new Configuration();
                        Locale locale = new Locale("en");
                        Locale.setDefault(locale);
                        config.locale = locale;
                        mContext.getResources().updateConfiguration(config, null);

                        // For a Facebook user, the Facebook session is also logged out. After
                        // that, both branches delete the same three tables and exit in the same
                        // way.
                        if(WebService.UserLabel.equals("Facebook"))
                        {
                            LoginManager.getInstance().logOut();
                            WebService.SDB.execSQL("delete from tbl_user_details");
                            WebService.SDB.execSQL("delete from tbl_user_specializations");
                            WebService.SDB.execSQL("delete from tbl_user_workout_type");
                            WebService.user_login_type="Client";
                            Screen_Logout.exitApplication(mContext);
                        }
                        else
                        {
                            WebService.SDB.execSQL("delete from tbl_user_details");
                            WebService.SDB.execSQL("delete from tbl_user_specializations");
                            WebService.SDB.execSQL("delete from tbl_user_workout_type");
                            WebService.user_login_type="Client";
                            Screen_Logout.exitApplication(mContext);
                        }
                    }
                }


            }
        });

        return itemView;
    }

    /**
     * Maps a drawer position to a drawable using the same two position tables as getView and the
     * click handler.
     */
    public int menu_icon(int position) {
        if(WebService.user_login_type.equals("Client")) {
            if (position == 0)
                return R.drawable.ic_menu_home;
            else if (position == 1)
                return R.drawable.ic_menu_work_out_calendar;
            else if (position == 2)
                return R.drawable.ic_menu_my_trainer;
            else if (position == 3)
                return R.drawable.ic_menu_my_messages;
            else if (position == 4)
                return R.drawable.ic_menu_workout_music;
            else if (position == 5)
                return R.drawable.ic_menu_my_balance;
            else if (position == 6)
                return R.drawable.ic_menu_my_profile;
            else if (position == 7)
                return R.drawable.ic_menu_settings;
            else if (position == 8)
                return R.drawable.ic_menu_logout;
        }
        else {
            if (position == 0)
                return R.drawable.ic_menu_home;
            else if (position == 1)
                return R.drawable.ic_workout_participants;
            else if (position == 2)
                return R.drawable.ic_menu_work_out_calendar;
            else if (position == 3)
                return R.drawable.ic_menu_tracking_payment;
            else if (position == 4)
                return R.drawable.ic_menu_my_messages;
            else if (position == 5)
                return R.drawable.ic_menu_workout_music;
            else if (position == 6)
                return R.drawable.ic_menu_fb_marketing;
            else if (position == 7)
                return R.drawable.ic_menu_my_profile;
            else if (position == 8)
                return R.drawable.ic_menu_settings;
            else if (position == 9)
                return R.drawable.ic_menu_logout;
        }

        // Positions outside the mapping fall back to the launcher icon. For a client, this covers
        // positions 9 and up, and for other types 10 and up.
        return R.mipmap.ic_launcher;
    }
}
