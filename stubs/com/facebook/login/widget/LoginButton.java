// Stand-in for the Facebook SDK's LoginButton (sign-in service not available here).
// A plain Button inflated from screen_login (id SigbInWithFacebook, inside the hidden
// facebook_layout). Pressing it signs nobody in.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Pressing it starts no login, and it has no registerCallback, unlike the SDK's LoginButton.
 */
public class LoginButton extends Button {
    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
