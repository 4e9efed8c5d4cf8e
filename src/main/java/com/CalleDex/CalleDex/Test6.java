/*
 * Opens the settings layout, looks up its horizontal scroll view and email field, and pre-fills
 * that field with a fixed sample address.
 */
package com.CalleDex.CalleDex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class Test6 extends Activity {


    EditText txt_setting_email;
    Context mContext;

    HorizontalScrollView hsv_scroll;
    LinearLayout layout_test;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_settings1);
        mContext = this;

        hsv_scroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);

        txt_setting_email = (EditText) findViewById(R.id.txt_setting_email);

        // This value replaces any text the layout defines for the field when the screen is
        // created.
        txt_setting_email.setText("sample.user@mail.example12345678");

    }
}
