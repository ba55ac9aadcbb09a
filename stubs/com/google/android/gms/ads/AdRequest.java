// Stand-in for Google Play services' ads (com.google.android.gms.ads), which can't be had here: no ad is ever shown.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
