/*
 * Activity screen where the user chooses the app language. onCreate binds the views, wires the
 * header, then Body starts get_language_details, which fills three parallel lists (id, code, name)
 * with two fixed entries and then builds one radio row per entry. The row checked at start is the
 * one whose id matches user_language in tbl_user_details for WebService.user_id. Tapping a row or
 * its radio button stores the row index in sel_pos and runs change_user_language, which posts the
 * choice to WebService.BASE_URL. On status "1" it switches the locale, saves the id locally,
 * reloads user details and reopens Screen_Settings.
 */
package com.CalleDex.CalleDex;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.CalleDex.mycustom.RadioGroupPlus;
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

public class Screen_Setting_Language extends BaseActivity
{
    View menu_block, round_logo_block, itemView_language;
    TextView lbl_home_title;
    /**
     * Index into the three lists of the row the user last tapped; change_user_language reads it to
     * pick the id to send and save.
     */
    int sel_pos;
    RadioGroupPlus radio_group_language;
    /**
     * Parallel lists: index a in each one describes the same language, so they must always be
     * added to together and cleared together.
     */
    ArrayList<String> language_id = new ArrayList<>(), language_code = new ArrayList<>(), language_name = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_setting_language);

        mContext = Screen_Setting_Language.this;

        // Reassigned for every inflated row in set_language_radio_list, so after a build it holds
        // the last row added.
        itemView_language = null;

        // Must run before Header and Body, because both use the views it looks up.
        FindViewById();
        Header();
        Body();
    }

    public void Header()
    {
        try
        {
            lbl_home_title.setText(sh.get_string(R.string.str_settings_language_title));

            menu_block.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    finish();
                }
            });

            round_logo_block.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    uf.get_home_screen();
                }
            });
        }
        catch (Exception e)
        {
            if (WebService.error_report)
            {
                eh.new add_error_report().execute("Screen_Settings_Language", "CATCH 1:" + e.getMessage(), dh.get_details());
            }
        }
    }

    public void FindViewById()
    {
        try
        {
            menu_block = findViewById(R.id.menu_block);

            round_logo_block = findViewById(R.id.round_logo_block);

            lbl_home_title = findViewById(R.id.lbl_home_title);

            radio_group_language = findViewById(R.id.radio_group_language);
        }
        catch (Exception e)
        {
            if (WebService.error_report)
            {
                eh.new add_error_report().execute("Screen_Settings_Language", "CATCH 2:" + e.getMessage(), dh.get_details());
            }
        }
    }

    public void Body()
    {
        try
        {
            // get language details

            if (uf.chkinternet())
            {
                // Row building happens in the task's onPostExecute, so the radio group stays empty
                // until the task finishes; when uf.chkinternet() is false no rows are built at
                // all.
                new get_language_details().execute();
            }
            else
            {
                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
            }
        }
        catch (Exception e)
        {
            if (WebService.error_report)
            {
                eh.new add_error_report().execute("Screen_Settings_Language", "CATCH 3:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Loads the language choices; the list is fixed in code rather than fetched, with ids "1" and
     * "2" matching the lang values sent to the server.
     */
    public class get_language_details extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Clearing first keeps a repeated run from appending duplicate entries to the parallel
            // lists.
            language_id.clear();
            language_code.clear();
            language_name.clear();

            ah.Show_Custom_Progress_Dialog();
        }

        protected String doInBackground(String... args)
        {
            language_id.add("1");
            language_code.add("en");
            language_name.add(sh.get_string(R.string.str_settings_language_english));

            language_id.add("2");
            language_code.add("iw");
            language_name.add(sh.get_string(R.string.str_settings_language_hebrew));

            return null;
        }

        protected void onPostExecute(String result)
        {
            ah.Close_Custom_Progress_Dialog();

            try
            {
                // Builds rows for every index from 0 to size minus 1; any exception thrown here is
                // swallowed without a report.
                set_language_radio_list(0, language_id.size());
            }
            catch (Exception ignored)
            {

            }
        }
    }

    /**
     * Rebuilds the radio rows for list indices from start (inclusive) to end (exclusive); it is
     * called again after a refused change so the stored choice is shown again.
     */
    public void set_language_radio_list(final int start, int end)
    {
        try
        {
            // Removing the old rows first keeps a rebuild from stacking duplicate rows under the
            // previous ones.
            radio_group_language.removeAllViews();

            // Stays 0 when the user has no stored row or the stored id matches no entry, so the
            // first entry is checked by default.
            int selected = 0;

            for (int a = start; a < end; a++)
            {
                LayoutInflater vi1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView_language = vi1.inflate(R.layout.screen_setting_language_item_design, null, false);
                itemView_language.setTag("item_" + a);

                final ImageView img_language_flag = itemView_language.findViewById(R.id.img_language_flag);
                TextView txt_language_name = itemView_language.findViewById(R.id.txt_language_name);
                final RadioButton radio_language = itemView_language.findViewById(R.id.radio_language);

                // Looks up the stored language id on every loop pass; the match loop below turns
                // it into a list index, e.g. stored "2" matches j = 1, giving selected = 1.
                Cursor c2 = WebService.SDB.rawQuery("select user_language from tbl_user_details where uid=?", new String[]{String.valueOf(WebService.user_id)});
                if (c2.getCount() > 0)
                {
                    c2.moveToFirst();

                    for (int j = 0; j < language_id.size(); j++)
                    {
                        if (language_id.get(j).equals(c2.getString(0)))
                        {
                            selected = j;
                        }
                    }
                }

                // The flag image loads asynchronously and is set on the row's ImageView when the
                // bitmap is ready, after the row has already been added.
                Glide.with(mContext).load(bh.flag_icon(language_id.get(a))).asBitmap().into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim)
                    {
                        img_language_flag.setImageBitmap(bitmap);
                    }
                });

                // Using the loop index as the view id lets radio_group_language.check(selected)
                // pick a row by index: selected = 1 checks the button with id 1, the second row.
                radio_language.setId(a);
                radio_language.setTag("" + a);
                txt_language_name.setText(language_name.get(a));

                // Copies the loop variable into a final local so the click listeners below can
                // capture it.
                final int finalA = a;
                // The whole row and its radio button (below) run the same flow, so a tap on either
                // one starts the change.
                itemView_language.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            sel_pos = finalA;

                            if (uf.chkinternet())
                            {
                                new change_user_language().execute();
                            }
                            else
                            {
                                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                            }
                        }
                        catch (Exception e)
                        {
                            if (WebService.error_report)
                            {
                                eh.new add_error_report().execute("Screen_Settings_Language", "CATCH 5:" + e.getMessage(), dh.get_details());
                            }
                        }
                    }
                });

                radio_language.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            sel_pos = finalA;

                            if (uf.chkinternet())
                            {
                                new change_user_language().execute();
                            }
                            else
                            {
                                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                            }
                        }
                        catch (Exception e)
                        {
                            if (WebService.error_report)
                            {
                                eh.new add_error_report().execute("Screen_Settings_Language", "CATCH 6:" + e.getMessage(), dh.get_details());
                            }
                        }
                    }
                });

                radio_group_language.addView(itemView_language);
            }

            // Checks the stored language after all rows are added, since the button with that id
            // must exist before it can be checked.
            radio_group_language.check(selected);
        }
        catch (Exception e)
        {
            if (WebService.error_report)
            {
                eh.new add_error_report().execute("Screen_Settings_Language", "CATCH 7:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Sends the selected language id to the server and, on success, applies it locally and returns
     * to Screen_Settings.
     */
    public class change_user_language extends AsyncTask<String, String, String>
    {
        /**
         * strStatusID starts as "0", so if the response cannot be parsed the status is not "1" and
         * onPostExecute takes the refusal path.
         */
        String resultServer, strStatusID = "0", strError = "", strException = "";

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... f_url)
        {
            List<NameValuePair> name_value_parameter = new ArrayList<>();

            name_value_parameter.add(new BasicNameValuePair("action", "ChangeLanguage"));
            name_value_parameter.add(new BasicNameValuePair("uid", WebService.user_id));
            name_value_parameter.add(new BasicNameValuePair("token", WebService.user_token));
            name_value_parameter.add(new BasicNameValuePair("role", WebService.user_login_type));
            // sel_pos is set by the click listener before this task is started, so it points at
            // the tapped row.
            name_value_parameter.add(new BasicNameValuePair("lang", language_id.get(sel_pos)));

            resultServer = jh.getHttpPost(WebService.BASE_URL, name_value_parameter);

            try
            {
                JSONObject child = new JSONObject(resultServer);

                strStatusID = child.getString("status");
                strError = child.getString("msg");

                if (strStatusID.equals("1"))
                {

                }
            }
            catch (Exception e)
            {
                // Any parse failure is kept as the task's result, and onPostExecute reports it
                // together with the raw server response.
                strException = "" + e.getMessage();
            }

            // Empty unless parsing failed, which is what the blank check in onPostExecute relies
            // on.
            return strException;
        }

        protected void onPostExecute(String result)
        {
            ah.Close_Custom_Progress_Dialog();

            if (WebService.error_report)
            {
                if (!sh.check_blank_data(result))
                {
                    // Sent only when WebService.error_report is set and
                    // sh.check_blank_data(result) is false.
                    eh.new add_error_report().execute("Screen_Settings_Language", "CATCH 4:" + result + "@" + resultServer, dh.get_details());
                }
            }

            // The server message is shown on success and on refusal; when parsing failed before
            // "msg" was read, strError is still empty.
            ah.alert("" + strError);

            // On a refusal the rows are rebuilt, so the stored language is the one checked again.
            if (!strStatusID.equals("1"))
            {
                set_language_radio_list(0, language_id.size());
                return;
            }

            // The locale strings are written out here rather than read from language_code: id "1"
            // gives "en", and any other id gives "iw".
            if (language_id.get(sel_pos).equals("1"))
            {
                Configuration config = new Configuration();

                Locale currentLocal = new Locale("en");
                Locale.setDefault(currentLocal);
                config.locale = currentLocal;

                // Only this activity's Resources are updated here; the Settings screen opened
                // below is created afterwards.
                getResources().updateConfiguration(config, null);
            }
            else
            {
                Configuration config = new Configuration();

                Locale currentLocal = new Locale("iw");
                Locale.setDefault(currentLocal);
                config.locale = currentLocal;

                getResources().updateConfiguration(config, null);
            }

            // Update Language

            WebService.SDB.execSQL("update tbl_user_details set user_language=? where uid=?", new Object[]{language_id.get(sel_pos), String.valueOf(WebService.user_id)});

            // Holds the language id string, for example "2", not the display name.
            WebService.user_language_name = "" + language_id.get(sel_pos);

            HashMap<String, String> quick_save = new HashMap<>();
            quick_save.put("user_language", "" + WebService.user_language_name);
            // Writes the same id into tbl_user_language through dh.UPDATE with an empty third
            // argument.
            dh.UPDATE("tbl_user_language", quick_save, "");
            quick_save.clear();

            // Refresh User Details

            dh.get_details();
            dh.GET_LOGIN_USER_DETAILS();

            // Open Settings

            startActivity(new Intent(mContext, Screen_Settings.class));
            // Finishing keeps this screen from staying on the back stack behind the newly opened
            // Settings screen.
            finish();
        }
    }
}
