/*
 * Gives the Robolectric tests shared control over the app's environment. It provides a paused
 * executor for AsyncTasks, which settle() drains together with the main looper. It also sets a
 * signed-in user in preferences and a fixed position with a matching geocoded address, and it
 * reaches the real database through ConnectionClass. Tests call pauseAsyncTasks before building an
 * activity, settle after each action, and use rows and insertReport to set up and check data.
 */
package com.dalbenor.streeteye;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the tests share: the AsyncTask executor, the signed-in user, the position, and rows in the real database. */
final class TestSupport {

    /**
     * Replaced by each call to pauseAsyncTasks; settle, and tests that drain it by hand, assume it
     * has already been set.
     */
    static PausedExecutorService background;

    /** Runs the app's AsyncTasks on an executor the tests drain with {@link #settle()}. */
    static void pauseAsyncTasks() {
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs background work and the main looper until neither has anything left. */
    static void settle() {
        // Loops because looper messages can queue new tasks and tasks can post back to the looper;
        // it stops once a pass leaves the executor empty.
        do {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.hasQueuedTasks());
    }

    /** Runs the given work with the database out of reach. */
    static void withDatabaseDown(Runnable work) {
        // Saves the current value, which may be unset, so that the finally block can restore or
        // clear it.
        String url = System.getProperty("streeteye.db.url");
        // Affects only ConnectionClass instances created inside work, because each instance reads
        // the property when it is built.
        System.setProperty("streeteye.db.url", "jdbc:mariadb://localhost:1/streeteye");
        try {
            work.run();
        } finally {
            if (url == null) {
                System.clearProperty("streeteye.db.url");
            } else {
                System.setProperty("streeteye.db.url", url);
            }
        }
    }

    static String unique(String prefix) {
        // Appends the first eight characters of a random UUID, which is enough to keep rows from
        // separate runs apart.
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    static void signIn(String userId, String firstName) {
        // commit writes synchronously, so an activity built right after this call sees the user.
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedData.USERINFO, Context.MODE_PRIVATE).edit()
                .putString(SharedData.USERID, userId).putString(SharedData.USERFNAME, firstName).commit();
    }

    /** GPS on (or off) at this position, which the Geocoder resolves to the given place. */
    static void placeAt(boolean gpsOn, double latitude, double longitude, String country, String city, String addressLine) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        // The network provider follows the same switch, so passing false for gpsOn leaves no
        // provider enabled.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, gpsOn);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.getDefault());
        address.setCountryName(country);
        address.setLocality(city);
        address.setAddressLine(0, addressLine);
        // Cleared first, so every geocoder lookup returns exactly this one address.
        PlaceGeocoder.addresses.clear();
        PlaceGeocoder.addresses.add(address);
    }

    /** The Geocoder of every activity answers with the place that {@link #placeAt} set. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so every Geocoder in the process answers with the same place; it is shared
         * across tests and reset only by placeAt.
         */
        static final List<Address> addresses = new ArrayList<Address>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return new ArrayList<Address>(addresses);
        }
    }

    static String snackbarText(Activity activity) {
        // Searches the whole window for the snackbar's text view, and gives null when no snackbar
        // is showing.
        View text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** UTC time the given minutes ago, as the app stores it. */
    static String utcMinutesAgo(int minutes) {
        SimpleDateFormat sdf = new SimpleDateFormat(DBConnection.DATEFORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Multiplying by 60000L in long arithmetic keeps large minute counts from overflowing int;
        // for example, 125 minutes becomes 7,500,000 ms before now.
        return sdf.format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    /** A `Report` row in the town "Town"; returns its id. */
    static int insertReport(String type, String description, String userId, String firstName, String address,
                            String country, double latitude, double longitude, String datetime) throws Exception {
        rows("insert into Report(R_long,R_lat,R_type,R_Description,R_userid,R_datetime,R_Address,R_fname,R_Country,R_City)"
                + " values(?,?,?,?,?,?,?,?,?,?)", longitude, latitude, type, description, userId, datetime, address, firstName, country, "Town");
        // The new row is taken to be the user's highest id, which a second query reads back.
        return Integer.parseInt(rows("select max(id) from Report where R_userid=?", userId).get(0).get(0));
    }

    /** The rows of a query with parameters, each row its columns' values as strings. */
    static List<List<String>> rows(String sql, Object... params) throws Exception {
        // A new connection and statement are opened and closed for every call.
        try (Connection c = new ConnectionClass().CONN(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                // JDBC parameters are 1-based, hence i + 1.
                ps.setObject(i + 1, params[i]);
            }
            List<List<String>> rows = new ArrayList<List<String>>();
            // execute returns false for inserts, updates and deletes, so those calls yield an
            // empty list.
            if (!ps.execute()) {
                return rows;
            }
            ResultSet rs = ps.getResultSet();
            while (rs.next()) {
                List<String> row = new ArrayList<String>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // Every column is read as a string, so numbers such as 35.93 come back as text
                    // and the result prints as nested lists, like [[Ann, Lee]].
                    row.add(rs.getString(i));
                }
                rows.add(row);
            }
            return rows;
        }
    }
}
