// Stand-in for Facebook's sign-in SDK (com.facebook), which can't be had here.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
