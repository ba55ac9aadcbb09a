// Stand-in for Facebook's sign-in SDK (com.facebook), which can't be had here.
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * The token is only held in memory here; the real SDK also caches it.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
