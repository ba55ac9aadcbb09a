// Stand-in for Google Play services' maps (com.google.android.gms.maps), which can't be had here: no map is rendered.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
