/*
 * Supplies the two fragments of the tab ViewPager. Because FragmentPagerAdapter keeps fragments it
 * has created, getItem runs only when the FragmentManager does not yet hold the page for that
 * position.
 */
package com.CalleDex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.CalleDex.CalleDex.Screen_Tracking_Payments_Payment;
import com.CalleDex.CalleDex.Screen_Tracking_Payments_Workout2;

/**
 * The two pages of Screen_Tracking_Payments_Tab: 0 = workouts, 1 = payments.
 */
public class AdapterTrackingPaymentsTabPager extends FragmentPagerAdapter {

    public AdapterTrackingPaymentsTabPager(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new Screen_Tracking_Payments_Workout2();
        } else {
            return new Screen_Tracking_Payments_Payment();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
