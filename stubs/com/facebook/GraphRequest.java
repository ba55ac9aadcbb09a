// Stand-in for Facebook's sign-in SDK (com.facebook), which can't be had here.
// The "me" request answers on the main thread with the signed-in profile's id and name.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * Nothing goes over the network: the reply is taken from the current Profile, or left empty
     * when the token or profile is missing.
     */
    public void executeAsync() {
        final JSONObject me = new JSONObject();
        Profile profile = Profile.getCurrentProfile();
        try {
            if (accessToken != null && profile != null) {
                me.put("id", profile.getId());
                me.put("name", profile.getName());
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
