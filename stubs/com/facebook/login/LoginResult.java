// Stand-in for the Facebook SDK's LoginResult (type only: FacebookCallback<LoginResult> in
// Screen_Login). Nobody signs in here, so none is ever made.
package com.facebook.login;

/**
 * Unlike the SDK's class, it carries no access token or permissions.
 */
public final class LoginResult {
    private LoginResult() {
    }
}
