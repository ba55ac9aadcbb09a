// Stand-in for Facebook's sign-in SDK (com.facebook.login), which can't be had here.
// Signing in signs in the current Profile (set by the caller) and answers onSuccess;
// with no current profile the person closed the sign-in page, and it answers onCancel.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * callbackManager is ignored; the real manager routes results through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * activity and permissions are ignored, and no sign-in page opens.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Profile profile = Profile.getCurrentProfile();
        if (profile == null) {
            AccessToken.setCurrentAccessToken(null);
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken();
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }
}
