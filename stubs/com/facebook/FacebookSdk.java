// Stand-in for Facebook's sign-in SDK (com.facebook), which can't be had here: no service is reached.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /**
     * Does nothing here; the real call initializes the SDK.
     */
    public static void sdkInitialize(Context context) {
    }
}
