/*
 * Checks MapsActivity against the live Report table. Reports are inserted for a unique country,
 * and the device is placed in that country. After the activity settles, the test captures its map
 * through getMapAsync to inspect the markers it added and to simulate an info-window click. The
 * unique user id lets tearDown remove every inserted report.
 */
package com.dalbenor.streeteye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Today's reports of the current country as markers, each opening its report. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.PlaceGeocoder.class)
public class MapsActivityTest {

    /**
     * A unique country, so reports left by other runs never match the activity's filter.
     */
    private final String country = TestSupport.unique("Land");
    private final String userId = TestSupport.unique("u");
    private GoogleMap map;

    @Before
    public void setUp() {
        TestSupport.pauseAsyncTasks();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.rows("delete from Report where R_userid=?", userId);
    }

    @Test
    public void todaysReportsOfTheCountryShowAsMarkers() throws Exception {
        // posted just now: the map reads only this calendar month's reports
        int recent = TestSupport.insertReport("Fire", "Smoke on the bridge", userId, "Bob", "Bridge St", country, 31.95, 35.93, TestSupport.utcMinutesAgo(0));
        // Same time but another country, so it must not get a marker.
        TestSupport.insertReport("Fire", "Elsewhere", userId, "Bob", "Far St", country + "x", 31.95, 35.93, TestSupport.utcMinutesAgo(5));
        // In the right country but 25 hours old, so it must not get a marker either.
        TestSupport.insertReport("Fire", "Yesterday", userId, "Bob", "Old St", country, 31.95, 35.93, TestSupport.utcMinutesAgo(25 * 60));
        TestSupport.placeAt(true, 31.9, 35.9, country, "Town", "Main St");

        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        TestSupport.settle();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        TestSupport.settle();

        assertEquals(1, map.markers.size());
        Marker marker = map.markers.get(0);
        assertEquals("Smoke on the bridge", marker.options.title);
        // The snippet joins the report's age with the poster's first name, as in 0h 0m by @Bob.
        assertEquals("0h 0m by @Bob", marker.options.snippet);
        assertEquals(31.95, marker.options.position.latitude, 1e-9);
        assertEquals(35.93, marker.options.position.longitude, 1e-9);
        map.onInfoWindowClickListener.onInfoWindowClick(marker);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPostsActivity.class.getName(), next.getComponent().getClassName());
        // The marker opens its report by database id, passed as the int extra ID.
        assertEquals(recent, next.getIntExtra("ID", 0));
    }

    @Test
    public void gpsOffAsksToEnableIt() {
        // Both providers are off, so the activity asks for GPS with an alert during setup, without
        // any settling.
        TestSupport.placeAt(false, 31.9, 35.9, country, "Town", "Main St");

        Robolectric.buildActivity(MapsActivity.class).setup();

        assertEquals("GPS should be enabled.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
