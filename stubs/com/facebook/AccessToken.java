// Stand-in for the Facebook SDK's AccessToken (type only: the parameter of Screen_Login.fblogin).
// Nobody signs in here, so no token is ever made.
package com.facebook;

public final class AccessToken {
    /**
     * This stub has no token data; the SDK's AccessToken carries the token, user id and
     * permissions.
     */
    private AccessToken() {
    }
}
