// Stand-in for Facebook's sign-in SDK (com.facebook.login), which can't be had here.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    /**
     * There is no getter, unlike the real class.
     */
    final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
