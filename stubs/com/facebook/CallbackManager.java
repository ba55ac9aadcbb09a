// Stand-in for Facebook's sign-in SDK (com.facebook), which can't be had here.
// The stand-in's sign-in answers at once, so no activity result ever carries one.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here; the real manager routes sign-in results to callbacks.
                    return false;
                }
            };
        }
    }
}
