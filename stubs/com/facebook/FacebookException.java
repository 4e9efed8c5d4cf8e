// Stand-in for the Facebook SDK's FacebookException (type only, used by Screen_Login's callback).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
