/*
 * Builds a menu of six ad-goal entries and lets the user open a sub-screen or a full-screen info
 * dialog from them. onCreate must run FindViewById, then header, then Body, because the later two
 * use the views the first one looks up. Body fills four parallel lists that share one index, then
 * set_fbmarketing_info_list inflates one row per index into fbmarketing_list and wires each row's
 * click actions. Rows and icons call dialog_conversations, which builds a new dialog each time and
 * keeps it in a field. show_blur_dialog blurs the root view behind a fixed "coming soon" dialog.
 */
package com.CalleDex.CalleDex;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;

import jp.wasabeef.blurry.Blurry;

public class Screen_Fbmarketing extends BaseActivity {
    /**
     * main_container is looked up from R.id.main_container1 and is the view show_blur_dialog posts
     * its blur to.
     */
    View main_container, menu_block, round_logo_block;
    TextView lbl_home_title, lbl_desc;
    LinearLayout fbmarketing_list;
    Dialog dialog1, dialog_conversations;

    /**
     * These four lists are parallel: index k in each describes the same row, so an entry must be
     * added to all four together or later indexes misalign.
     */
    ArrayList<String> fbmarketing_id = new ArrayList<>();
    ArrayList<Integer> fbmarketing_img = new ArrayList<>();
    ArrayList<String> fbmarketing_title = new ArrayList<>();
    ArrayList<String> fbmarketing_desc = new ArrayList<>();
    View itemView, inner_container;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        // Each lookup and setup step below swallows its exceptions, so a missing view only leaves
        // that part of the screen unwired and does not crash the activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_fb_marketing);
        mContext = Screen_Fbmarketing.this;
        FindViewById();
        header();
        Body();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void FindViewById() {
        try {
            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);
            menu_block = findViewById(R.id.menu_block);
            round_logo_block = findViewById(R.id.round_logo_block);
            fbmarketing_list = (LinearLayout) findViewById(R.id.fbmarketing_list);
            main_container = findViewById(R.id.main_container1);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so the side menu is set up again each time the
        // screen returns to the front.
        uf.show_menu_init(mContext, act);
    }

    public void header() {
        try {
            lbl_home_title.setText(sh.get_string(R.string.str_fbmarketing_title));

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

        }
    }

    public void Body() {
        try {
            // Clearing first keeps the lists at exactly six entries if Body runs more than once;
            // without it rows would be repeated.
            fbmarketing_id.clear();
            fbmarketing_img.clear();
            fbmarketing_title.clear();
            fbmarketing_desc.clear();

            // Ids are 1-based strings while click handling below uses the 0-based position, so id
            // "2" is position 1 and id "6" is position 5.
            fbmarketing_id.add("1");
            fbmarketing_img.add(R.drawable.ic_how_did_get_me);
            fbmarketing_title.add(sh.get_string(R.string.str_fbmarketing_engagement_title));
            fbmarketing_desc.add(sh.get_string(R.string.str_fbmarketing_engagement_desc));

            fbmarketing_id.add("2");
            fbmarketing_img.add(R.drawable.ic_video_marketing);
            fbmarketing_title.add(sh.get_string(R.string.str_fbmarketing_videoviews_title));
            fbmarketing_desc.add(sh.get_string(R.string.str_fbmarketing_videoviews_desc));

            fbmarketing_id.add("3");
            fbmarketing_img.add(R.drawable.ic_lead_generaion_marketing);
            fbmarketing_title.add(sh.get_string(R.string.str_fbmarketing_leadgeneration_title));
            fbmarketing_desc.add(sh.get_string(R.string.str_fbmarketing_leadgeneration_desc));

            fbmarketing_id.add("4");
            fbmarketing_img.add(R.drawable.ic_question_answer_marketing);
            fbmarketing_title.add(sh.get_string(R.string.str_fbmarketing_messages_title));
            fbmarketing_desc.add(sh.get_string(R.string.str_fbmarketing_messages_desc));

            fbmarketing_id.add("5");
            fbmarketing_img.add(R.drawable.ic_reach_marketing);
            fbmarketing_title.add(sh.get_string(R.string.str_fbmarketing_reach_title));
            fbmarketing_desc.add(sh.get_string(R.string.str_fbmarketing_reach_desc));

            fbmarketing_id.add("6");
            fbmarketing_img.add(R.drawable.ic_conversions_marketing);
            fbmarketing_title.add(sh.get_string(R.string.str_fbmarketing_conversations_title));
            fbmarketing_desc.add(sh.get_string(R.string.str_fbmarketing_conversations_desc));

            // Passes 0 and the list size, 6 here, so every entry gets a row.
            set_fbmarketing_info_list(0, fbmarketing_id.size());
        } catch (Exception e) {

        }
    }

    public void set_fbmarketing_info_list(int i, int total_size) {
        try {
            // Clears the container first so a rebuild replaces the rows instead of appending a
            // second copy.
            fbmarketing_list.removeAllViews();

            // Renders indexes i up to total_size minus one; with (0, 6) that is rows 0 to 5.
            for (int k = i; k < total_size; k++) {
                // A final copy of k is needed because the click listeners below capture it and run
                // later, after the loop has moved on.
                final int position = k;
                itemView = LayoutInflater.from(mContext).inflate(R.layout.screen_fbmarketing_item_design, null);

                // The tag joins the prefix with the row's id, so the first row is tagged
                // "lst_block_fbmarketing1".
                itemView.setTag("lst_block_fbmarketing" + fbmarketing_id.get(k));
                final TextView title_view = (TextView) itemView.findViewById(R.id.txt_fbmarketing_title);
                final TextView desc_view = (TextView) itemView.findViewById(R.id.txt_fbmarketing_desc);
                final ImageView img_fbmarketing_type = (ImageView) itemView.findViewById(R.id.img_fbmarketing_type);
                final ImageView info_image = (ImageView) itemView.findViewById(R.id.img_fbmarketing_info);
                final ImageView campaign_image = (ImageView) itemView.findViewById(R.id.img_campain_info);

                LinearLayout header_block = (LinearLayout) itemView.findViewById(R.id.header_block_data);

                // The header block is shown only when k is 0, so it appears once above the first
                // row; if rendering starts at an i above 0, no row shows it.
                if (k == 0) {
                    header_block.setVisibility(View.VISIBLE);
                } else {
                    header_block.setVisibility(View.GONE);
                }

                title_view.setText(fbmarketing_title.get(k));
                desc_view.setText(fbmarketing_desc.get(k));
                // Glide decodes the drawable resource to a Bitmap off the main thread and sets it
                // on the icon when ready, so the icon can appear after the row itself.
                Glide.with(mContext).load(fbmarketing_img.get(k))
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                        img_fbmarketing_type.setImageBitmap(bitmap);
                    }
                });

                // Row 5, the sixth entry with id "6", is drawn in the disabled color for both
                // title and description.
                if (k == 5) {
                    title_view.setTextColor(mContext.getResources().getColor(R.color.setting_reminder_disable));
                    desc_view.setTextColor(mContext.getResources().getColor(R.color.setting_reminder_disable));
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Position 5 shows an explanatory dialog, 1 opens the post creation
                            // screen and 2 opens lead generation; positions 0, 3 and 4 do nothing
                            // on click.
                            if (position == 5) {
                                dialog_conversations(sh.get_string(R.string.str_dialog_coversations_first));
                            } else if (position == 1) {
                                intent = new Intent(mContext, Screen_Create_Post.class);
                                startActivity(intent);
                            } else if (position == 2) {
                                intent = new Intent(mContext, Screen_Lead_Generation.class);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                // Both icons open the same dialog layout with a different string, and their taps
                // do not trigger the row click handler above.
                info_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_conversations(sh.get_string(R.string.str_settings_myprofile_aboutme_lorem));
                    }
                });
                campaign_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_conversations(sh.get_string(R.string.str_campaign_info));
                    }
                });
                fbmarketing_list.addView(itemView);
            }
        } catch (Exception e) {
        }
    }

    public void dialog_conversations(String desc) {
        try {
            // A new Dialog is built on every call and stored in the field, replacing the reference
            // to any earlier one.
            dialog_conversations = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_conversations.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_conversations.setContentView(R.layout.dialog_fbmarketing_conversation);
            // The user can close it with back or by tapping outside.
            dialog_conversations.setCanceledOnTouchOutside(true);
            dialog_conversations.setCancelable(true);

            // The window is sized to the full display in pixels, so the dialog layout covers the
            // whole screen.
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            int height = mContext.getResources().getDisplayMetrics().heightPixels;

            dialog_conversations.getWindow().setLayout(width, height);

            final TextView lbl_desc = (TextView) dialog_conversations.findViewById(R.id.txt_dialog_desc);
            // The text is parsed as HTML, so string resources may carry simple markup such as line
            // breaks or bold.
            lbl_desc.setText(Html.fromHtml(desc));
            dialog_conversations.show();

            dialog_conversations.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_conversations.dismiss();
                }
            });
        } catch (Exception e) {

        }
    }

    public void show_blur_dialog() {
        try {
            // Posting to main_container defers the blur until the view has been laid out, so
            // Blurry has a measured root view to draw onto.
            main_container.post(new Runnable() {
                public void run() {
                    // Radius 15 with sampling 1 blurs at full resolution without downscaling
                    // first.
                    Blurry.with(Screen_Fbmarketing.this).radius(15).sampling(1).onto((ViewGroup) findViewById(R.id.main_container1).getRootView());
                }
            });

            dialog1 = new Dialog(mContext, R.style.DialogCustomTheme);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setContentView(R.layout.dialog_blur);
            // Neither back nor an outside tap closes this dialog.
            dialog1.setCancelable(false);
            dialog1.setCanceledOnTouchOutside(false);

            // These attributes are set on the activity's own window, not on dialog1's.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            getWindow().setAttributes(lp);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            // lbl_desc must be looked up after setContentView on dialog1, since the view lives in
            // the dialog layout.
            lbl_desc = (TextView) dialog1.findViewById(R.id.lbl_desc);
            dialog1.show();

            lbl_desc.setText(mContext.getResources().getString(R.string.str_comingsoon));
        } catch (Exception e) {
            // Unlike the other catch blocks in this screen, a failure here is shown to the user
            // with the exception text.
            ah.Show_Alert_Dialog("ERROR : " + e.getMessage());

        }
    }

}
