/*
 * Hosts a two-page pager whose pages are picked by tapping a workouts label or a payments label,
 * and styles the picked label as selected. onCreate inflates the layout, then FindViewByID caches
 * the views, Header wires the title, menu and logo, and Body wires both labels and attaches the
 * pager adapter. Header and Body read the fields FindViewByID fills, so that order must hold.
 * Helpers such as uf, eh, dh, sh, ah and act are not declared here and come from
 * BaseFragmentActivity. Each method catches its own exceptions and, when WebService.error_report
 * is on, sends a report tagged with its own CATCH number.
 */
package com.CalleDex.CalleDex;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.CalleDex.adapter.AdapterTrackingPaymentsTabPager;
import com.CalleDex.mycustom.CustomViewPager;
import com.CalleDex.utils.WebService;

public class Screen_Tracking_Payments_Tab extends BaseFragmentActivity
{
    AdapterTrackingPaymentsTabPager TabAdapter;
    TextView lbl_home_title, lbl_workouts, lbl_payments;
    View workouts_divider, payments_divider, menu_block, round_logo_block;
    /**
     * The label handlers and styling methods treat page index 0 as workouts and index 1 as
     * payments.
     */
    CustomViewPager Tab;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.screen_tracking_payments_tab);

            // mContext must be set before Header and Body run, because their listeners and the
            // styling methods read resources through it.
            mContext = Screen_Tracking_Payments_Tab.this;

            FindViewByID();

            Header();

            Body();
        }
        catch (Exception e)
        {
            if (WebService.error_report)
            {
                // CATCH 0 covers failures in the setup sequence itself; FindViewByID, Header and
                // Body each catch their own exceptions, so a failure in one does not stop the next
                // from running.
                eh.new add_error_report().execute("Screen_Tracking_Payment_Tab", "CATCH 0:" + e.getMessage(),dh.get_details());
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void FindViewByID()
    {
        try
        {
            menu_block = findViewById(R.id.menu_block);

            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);

            round_logo_block = findViewById(R.id.round_logo_block);

            Tab = (CustomViewPager) findViewById(R.id.pager);

            // Paging is turned off on the custom pager, so page changes come from the label
            // handlers in Body through setCurrentItem.
            Tab.setPagingEnabled(false);

            lbl_workouts = (TextView) findViewById(R.id.lbl_workouts);

            lbl_payments = (TextView) findViewById(R.id.lbl_payments);

            workouts_divider = findViewById(R.id.workouts_divider);

            payments_divider = findViewById(R.id.payments_divider);
        }
        catch (Exception e)
        {
            if (WebService.error_report)
            {
                eh.new add_error_report().execute("Screen_Tracking_Payment_Tab", "CATCH 1:" + e.getMessage(),dh.get_details());
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on every return to the screen and after onCreate on first start, so mContext is
        // already set here.
        uf.show_menu_init(mContext, act);
    }

    public void Header()
    {
        try
        {
            lbl_home_title.setText(sh.get_string(R.string.str_tracking_payments_title));

            menu_block.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    uf.show_menu(mContext);
                }
            });

            round_logo_block.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    uf.get_home_screen();
                }
            });
        }
        catch (Exception e)
        {
            if (WebService.error_report)
            {
                eh.new add_error_report().execute("Screen_Tracking_Payment_Tab", "CATCH 2:" + e.getMessage(),dh.get_details());
            }
        }
    }

    public void Body()
    {
        try
        {
            lbl_workouts.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // The data reset runs only when the device is online and the pager is not
                        // already on page 0; tapping workouts while on page 0 just reapplies the
                        // styling.
                        if (uf.chkinternet())
                        {
                            if (!(Tab.getCurrentItem() == 0))
                            {
                                // Clears the shared workout list before a new
                                // Screen_Tracking_Payments_Workout2 has setWorkoutTab called on
                                // it. The detail pager in Screen_Tracking_Payments_Workout takes
                                // its page count from this same list, so its count is 0 right
                                // after this clear.
                                WebService.tracking_workout_model.clear();
                                Screen_Tracking_Payments_Workout2 workout = new Screen_Tracking_Payments_Workout2();
                                workout.setWorkoutTab();
                            }
                        }
                        else
                        {
                            ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                        }
                        // Styling and the page switch run whether or not the device is online.
                        // Example: on page 1 and offline, the alert shows, the workouts label
                        // turns bold and the pager moves to page 0.
                        view_workouts_screen();

                        Tab.setCurrentItem(0);
                    }
                    catch (Exception e)
                    {
                        if (WebService.error_report)
                        {
                            eh.new add_error_report().execute("Screen_Tracking_Payment_Tab", "CATCH 3:" + e.getMessage(),dh.get_details());
                        }
                    }
                }
            });

            lbl_payments.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        if (uf.chkinternet())
                        {
                            // Unlike the workouts handler, nothing is cleared here; a new
                            // Screen_Tracking_Payments_Payment only has setPaymentTab called when
                            // the pager is not already on page 1.
                            if (!(Tab.getCurrentItem() == 1))
                            {
                               Screen_Tracking_Payments_Payment payment = new Screen_Tracking_Payments_Payment();

                               payment.setPaymentTab();
                            }
                        }
                        else
                        {
                            ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                        }

                        // As with workouts, the styling and setCurrentItem(1) also run when the
                        // device is offline.
                        view_payments_screen();

                        Tab.setCurrentItem(1);
                    }
                    catch (Exception e)
                    {
                        if (WebService.error_report)
                        {
                            eh.new add_error_report().execute("Screen_Tracking_Payment_Tab", "CATCH 4:" + e.getMessage(),dh.get_details());
                        }
                    }
                }
            });

            // Built on the activity's support fragment manager and attached last, after both
            // labels have their listeners.
            TabAdapter = new AdapterTrackingPaymentsTabPager(getSupportFragmentManager());

            Tab.setAdapter(TabAdapter);
        }
        catch (Exception e)
        {
            if (WebService.error_report)
            {
                eh.new add_error_report().execute("Screen_Tracking_Payment_Tab", "CATCH 5:" + e.getMessage(),dh.get_details());
            }
        }
    }

    public void view_workouts_screen()
    {
        try
        {
            // Gives the selected label bold weight, the tab_sel colour and a white divider, and
            // gives the other label normal weight, tab_unsel and the app_header colour.
            // view_payments_screen does the mirror image, so calling either one fully restyles
            // both labels.
            lbl_workouts.setTypeface(null, Typeface.BOLD);
            lbl_payments.setTypeface(null, Typeface.NORMAL);

            lbl_workouts.setTextColor(mContext.getResources().getColor(R.color.tab_sel));
            lbl_payments.setTextColor(mContext.getResources().getColor(R.color.tab_unsel));

            workouts_divider.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            payments_divider.setBackgroundColor(mContext.getResources().getColor(R.color.app_header));
        }
        catch (Exception e)
        {
            if (WebService.error_report)
            {
                eh.new add_error_report().execute("Screen_Tracking_Payment_Tab", "CATCH 6:" + e.getMessage(),dh.get_details());
            }
        }
    }

    public void view_payments_screen()
    {
        try
        {
            lbl_workouts.setTypeface(null, Typeface.NORMAL);
            lbl_payments.setTypeface(null, Typeface.BOLD);

            lbl_workouts.setTextColor(mContext.getResources().getColor(R.color.tab_unsel));
            lbl_payments.setTextColor(mContext.getResources().getColor(R.color.tab_sel));

            payments_divider.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            workouts_divider.setBackgroundColor(mContext.getResources().getColor(R.color.app_header));
        }
        catch (Exception e)
        {
            if (WebService.error_report)
            {
                eh.new add_error_report().execute("Screen_Tracking_Payment_Tab", "CATCH 7:" + e.getMessage(),dh.get_details());
            }
        }
    }
}
