// Stand-in for Google Play services' maps (com.google.android.gms.maps), which can't be had here: no map is rendered.
// It keeps what it is given in plain fields.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public final List<Marker> markers = new ArrayList<Marker>();
    public final UiSettings uiSettings = new UiSettings();
    public LatLng cameraTarget;
    public float zoom;
    public boolean trafficEnabled;
    public OnInfoWindowClickListener onInfoWindowClickListener;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
    }

    /**
     * Same as moveCamera: the change is applied at once, with no animation.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The listener is stored but never called, since no marker can be tapped.
     */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    // The fragments' view: a plain light-green area where the map would be drawn
    View placeholder(Context context) {
        View view = new View(context);
        view.setBackgroundColor(0xFFC8E6C9);
        return view;
    }

    // The fragments' getMapAsync: the map is handed on the main thread, as the real one is when ready
    void handTo(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onMapReady(GoogleMap.this);
            }
        });
    }
}
