// Stand-in for the Facebook SDK's CallbackManager (sign-in service not available here).
// Screen_Login creates one with Factory.create() and hands it login activity results; as no
// login screen is ever started, no result is ever handled.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false in this stub; the SDK's manager passes login results on to the
                    // registered callback.
                    return false;
                }
            };
        }
    }
}
