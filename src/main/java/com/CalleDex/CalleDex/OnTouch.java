/*
 * Touch listener that consumes every touch while intercept is true and lets touches through while
 * it is false.
 */
package com.CalleDex.CalleDex;

import android.view.MotionEvent;
import android.view.View;

class OnTouch implements View.OnTouchListener{
    public boolean intercept = false;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return intercept;//true - interception onTouchevents, //false - disable interception
    }
}
