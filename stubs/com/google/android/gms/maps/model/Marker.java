// Stand-in for Google Play services' maps (com.google.android.gms.maps), which can't be had here: no map is rendered.
package com.google.android.gms.maps.model;

public final class Marker {

    public final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
