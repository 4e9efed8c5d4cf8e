// Stand-in for the Facebook SDK's FacebookSdk (sign-in service not available here).
// Only what Screen_Login calls: sdkInitialize. Nothing is set up and nobody is signed in.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /**
     * Does nothing here; the SDK's version reads the app's Facebook settings.
     */
    public static void sdkInitialize(Context context) {
    }
}
