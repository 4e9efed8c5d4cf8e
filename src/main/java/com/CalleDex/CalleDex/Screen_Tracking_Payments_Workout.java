/*
 * Shows a single-column list and, when a row is tapped, opens a full-screen dialog that holds a
 * swipeable pager opened at the tapped position. onCreateView builds the helper objects, inflates
 * the screen_tracking_payments_payment layout and attaches a touch listener whose click calls
 * dialog_payment. The dialog pager is fed by the inner DialogCustomPagerAdapter, whose page count
 * is the size of the shared WebService.tracking_workout_model list. Each page the adapter inflates
 * stores its child views in fields of the fragment, so those fields refer to the page instantiated
 * most recently, and wires close and dismiss handlers to the dialog held in dialog_payment.
 */
package com.CalleDex.CalleDex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalleDex.adapter.CustomTrackingPaymentsWorkoutAdapter;
import com.CalleDex.model.ModelHomeRecentTrainerWorkoutList;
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

public class Screen_Tracking_Payments_Workout extends Fragment
{
    /**
     * Static, so all instances of this fragment share it; each onCreateView replaces it with one
     * built for the current activity.
     */
    public static Utility_Function uf;
    RecyclerView list_tracking_payments_payment;
    CustomTrackingPaymentsWorkoutAdapter adapter;
    Context mContext;
    Activity act;
    Database_Helper dh;
    Alert_Helper ah;
    String_Helper sh;
    Json_Helper jh;
    Bitmap_Helper bh;
    Date_Helper dth;
    Intent_Helper ih;
    Map_Helper mh;
    Error_Helper eh;
    Intent intent;
    TextView txt_dialog_name, txt_dialog_payment_status, txt_dialog_send_paypal_link, txt_dialog_close;
    ImageView img_dialog_profile_user, img_dialog_paypal_logo;
    Dialog dialog_payment;
    EditText txt_dialog_payment;
    View item_view;
    ModelHomeRecentTrainerWorkoutList tracking_payment_listing = new ModelHomeRecentTrainerWorkoutList();
    ViewPager dialog_mViewPager;
    DialogCustomPagerAdapter dialog_mCustomPagerAdapter;
    RadioButton dialog_radio_no, dialog_radio_yes;
    RadioGroup dialog_radio_payment_status;
    int dialog_img_current_idx = 0;
    int dialog_slider_length = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Context and activity are read from the host at view creation, because getActivity()
        // returns null before the fragment is attached; the helpers below are built from them.
        mContext = getActivity();

        act = getActivity();

        uf = new Utility_Function(mContext,act);

        dh = new Database_Helper(mContext,act);

        ah = new Alert_Helper(mContext);

        jh = new Json_Helper(mContext);

        bh = new Bitmap_Helper(mContext);

        dth = new Date_Helper();

        ih = new Intent_Helper(mContext,act);

        mh = new Map_Helper();

        eh = new Error_Helper(mContext,act);

        uf.permission_StrictMode();

        try
        {
            item_view = inflater.inflate(R.layout.screen_tracking_payments_payment, container, false);

            list_tracking_payments_payment = (RecyclerView) item_view.findViewById(R.id.list_tracking_payments_payment);

            list_tracking_payments_payment.setHasFixedSize(true);

            // A span count of 1 lays the rows out as a single vertical column.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);

            list_tracking_payments_payment.setLayoutManager(layoutManager);

            list_tracking_payments_payment.setItemAnimator(new DefaultItemAnimator());

            // Row taps are detected by this touch listener, and the position it reports becomes
            // the starting page of the dialog pager.
            list_tracking_payments_payment.addOnItemTouchListener(new RecyclerTouchListener(mContext, list_tracking_payments_payment, new RecyclerTouchListener.ClickListener()
            {
                @Override
                public void onClick(View view, final int position)
                {
                    try
                    {
                        dialog_payment(position);
                    }
                    catch (Exception e)
                    {
                    }
                }

                @Override
                public void onLongClick(View view, int position)
                {
                }
            }));
        }
        catch (Exception e)
        {
        }
        return item_view;
    }

    public void dialog_payment(int i)
    {
        try
        {
            // A new Dialog is built on every tap and stored in dialog_payment, replacing any
            // earlier reference; the page handlers read this field when they fire.
            dialog_payment = new Dialog(mContext, R.style.HomeDialogCustomTheme);

            dialog_payment.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog_payment.setContentView(R.layout.dialog_tracking_payment_viewpager);

            dialog_payment.setCanceledOnTouchOutside(true);

            dialog_payment.setCancelable(true);

            Display display = getActivity().getWindowManager().getDefaultDisplay();

            Point size = new Point();

            display.getSize(size);

            int width = size.x;

            int height = size.y;

            // The dialog is sized to the full display, in pixels, as read from the default
            // display.
            dialog_payment.getWindow().setLayout(width, height);

            dialog_mViewPager = (ViewPager) dialog_payment.findViewById(R.id.pager);

            dialog_slider_length = WebService.tracking_payment_model.size();

            dialog_mViewPager.setClipToPadding(false);

            // Padding and margin are in pixels, and with clipping to padding off, neighbouring
            // pages show in the side gaps. Example: on a 1080 px wide display each page is 1080 -
            // 160 = 920 px wide, with 40 px between pages.
            dialog_mViewPager.setPadding(80, 0, 80, 0);

            dialog_mViewPager.setPageMargin(40);

            dialog_mCustomPagerAdapter = new DialogCustomPagerAdapter(mContext);

            // ViewPager clamps the starting item to the adapter's range: tapping row 5 with 3
            // entries in tracking_workout_model opens page 2, and an empty list leaves the pager
            // with no pages.
            dialog_mViewPager.setAdapter(dialog_mCustomPagerAdapter);

            // The adapter must be set before the page can be selected
            dialog_mViewPager.setCurrentItem(i);

            dialog_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}

                @Override
                public void onPageSelected(int position){}

                @Override
                public void onPageScrollStateChanged(int state){}
            });

            dialog_payment.show();

            dialog_payment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_payment.dismiss();
                }
            });

            txt_dialog_close.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog_payment.dismiss();
                }
            });
        }
        catch (Exception e){}
    }

    /**
     * Each page is one inflated item layout, and all pages write into the fragment's shared view
     * fields.
     */
    class DialogCustomPagerAdapter extends PagerAdapter
    {
        Context mContext;
        LayoutInflater mLayoutInflater;
        Animation animation;

        public DialogCustomPagerAdapter(Context context)
        {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            animation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
        }

        @Override
        public int getCount()
        {
            // Read on each call, so the count follows the shared list; under the PagerAdapter
            // contract, changes to the list need notifyDataSetChanged before the pager sees them.
            return WebService.tracking_workout_model.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // The cast requires the item layout's root to be a RelativeLayout; instantiateItem
            // returns that root as the page key, so view and key are compared by identity.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View itemView = mLayoutInflater.inflate(R.layout.dialog_tracking_payment_viewpager_item_design, container, false);

            // Each assignment overwrites a fragment field, so once the pager has built the current
            // page and its neighbours, these fields point at the last page built, which need not
            // be the visible one.
            txt_dialog_payment_status = (TextView) itemView.findViewById(R.id.txt_dialog_payment_status);
            img_dialog_profile_user = (ImageView) itemView.findViewById(R.id.img_dialog_profile_user);
            txt_dialog_name = (TextView) itemView.findViewById(R.id.txt_dialog_name);
            txt_dialog_payment = (EditText) itemView.findViewById(R.id.txt_dialog_payment);
            txt_dialog_send_paypal_link = (TextView) itemView.findViewById(R.id.txt_dialog_send_paypal_link);
            img_dialog_paypal_logo = (ImageView) itemView.findViewById(R.id.img_dialog_paypal_logo);
            dialog_radio_payment_status = (RadioGroup) itemView.findViewById(R.id.dialog_radio_payment_status);
            dialog_radio_no = (RadioButton) itemView.findViewById(R.id.dialog_radio_no);
            dialog_radio_yes = (RadioButton) itemView.findViewById(R.id.dialog_radio_yes);
            txt_dialog_close = (TextView) itemView.findViewById(R.id.txt_dialog_close);

            dialog_radio_payment_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
                {
                }
            });

            dialog_payment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_payment.dismiss();
                }
            });

            // The close label on each page dismisses whatever dialog dialog_payment holds at the
            // moment of the click.
            txt_dialog_close.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog_payment.dismiss();
                }
            });

            // The page must be added to the container before it is returned; the pager then
            // matches it back through isViewFromObject.
            container.addView(itemView);

            return itemView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the same root view that instantiateItem added and returned, which again
            // requires a RelativeLayout root.
            container.removeView((RelativeLayout) object);
        }
    }
}
