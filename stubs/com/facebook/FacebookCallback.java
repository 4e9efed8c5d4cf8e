// Stand-in for the Facebook SDK's FacebookCallback (sign-in service not available here).
// Screen_Login registers one with LoginManager; the stand-in never calls it.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
