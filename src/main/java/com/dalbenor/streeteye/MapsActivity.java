/*
 * Shows a map of recent reports near the device. onCreate loads a banner ad and, only when the GPS
 * provider is enabled, reads the position through GPSTracker, reverse-geocodes the country and
 * city, and requests the map. onMapReady then starts FillMap, which queries this UTC month's
 * reports for that country on a background thread and builds MarkerOptions into mHashMap. On the
 * UI thread it adds them to the map, records each Marker's report id in mHashMapID, and opens
 * ViewPostsActivity when an info window is tapped. Country and the current coordinates are set in
 * onCreate and read later by FillMap.
 */
package com.dalbenor.streeteye;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.sql.ResultSet;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    /**
     * Filled in doInBackground and keyed by options because Marker objects exist only after
     * addMarker runs on the UI thread.
     */
    private HashMap<MarkerOptions, Integer> mHashMap = new HashMap<MarkerOptions, Integer>();
    /**
     * Maps each added Marker to its report id so an info window tap can find the report.
     */
    private HashMap<Marker, Integer> mHashMapID = new HashMap<Marker, Integer>();
    GPSTracker gps;
    Geocoder geocoder;
    List<Address> addresses;
    private String Country;
    private String City;
    /**
     * These stay 0 when GPS cannot supply a location, in which case the camera is centered on 0,0.
     */
    double Currentlatitude;
    double Currentlongitude;
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maps);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // When GPS is off, only the dialog appears and the map is never requested, so onMapReady
        // and FillMap do not run.
        if (CheckIfGPSEnabled()) {
            gps = new GPSTracker(getApplicationContext());
            if (gps.canGetLocation()) {
                Currentlatitude = gps.getLatitude();
                Currentlongitude = gps.getLongitude();
                geocoder = new Geocoder(this, Locale.getDefault());


                try {
                    // At most one address is requested; an empty list makes get(0) throw, which
                    // leaves Country or City null.
                    addresses = geocoder.getFromLocation(Currentlatitude, Currentlongitude, 1);
                    // Each field is read in its own try so a failure on one does not stop the
                    // other.
                    try {
                        Country = addresses.get(0).getCountryName();
                    } catch (Exception ex) {}

                    try {
                        City = addresses.get(0).getLocality();
                    } catch (Exception ex) {}
                } catch (Exception ex) {
                }
            }

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }


    /**
     * Called once the map is available; loads this month's reports onto it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // FillMap is started only here because its onPostExecute needs mMap to be set.
        new FillMap().execute();
    }

    /**
     * Uses the haversine formula: the central angle c times earthRadius, scaled by
     * meterConversion. For points one degree of latitude apart, c is about 0.017453, giving about
     * 69.09 times 1609, or roughly 111,170.
     */
    public float distance(double lat_a, double lng_a, double lat_b, double lng_b) {
        double earthRadius = 3958.75;
        double latDiff = Math.toRadians(lat_b - lat_a);
        double lngDiff = Math.toRadians(lng_b - lng_a);
        double a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) +
                Math.cos(Math.toRadians(lat_a)) * Math.cos(Math.toRadians(lat_b)) *
                        Math.sin(lngDiff / 2) * Math.sin(lngDiff / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = earthRadius * c;
        int meterConversion = 1609;
        return new Float(distance * meterConversion).floatValue();
    }

    /**
     * Returns true only when the GPS provider reports enabled; an exception counts as disabled.
     * The dialog does not block, so false is returned at once while it is still showing.
     */
    public boolean CheckIfGPSEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        boolean returnedvalue = true;
        if (!gps_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("GPS should be enabled.");
            dialog.setPositiveButton("Open Location", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                }
            });
            dialog.show();
            returnedvalue = false;
        }
        return returnedvalue;
    }

    public class FillMap extends AsyncTask<String, String, String> {
        String errorMsg = "";

        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MapsActivity.this);
            progressDialog.setMessage("Loading Map...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        protected void onPostExecute(String r) {
            // HashMap iteration order is not the query's date order, so markers are added in no
            // particular order.
            Iterator it = mHashMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                MarkerOptions markerOptions = (MarkerOptions) pairs.getKey();
                int PostID = (int) pairs.getValue();
                Marker marker = mMap.addMarker(markerOptions);
                mHashMapID.put(marker, PostID);

            }
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Looks up the report id recorded when this marker was added; it is passed to
                    // ViewPostsActivity as "ID".
                    int pos = mHashMapID.get(marker);
                    Intent intent = new Intent(MapsActivity.this, ViewPostsActivity.class);
                    intent.putExtra("ID", pos);
                    startActivity(intent);
                }
            });
            LatLng currentpoint = new LatLng(Currentlatitude, Currentlongitude);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(currentpoint));

            // The zoom to level 15 is animated after the camera has already jumped to the current
            // position.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
            mMap.setTrafficEnabled(true);
            progressDialog.dismiss();
            // Markers built before an exception have already been added, so a partial map can
            // appear together with this message.
            if (errorMsg.length() > 0) {
                Toast.makeText(MapsActivity.this, errorMsg, Toast.LENGTH_LONG).show();
            }
        }

        protected String doInBackground(String... params) {
            try {
                // Report icons are scaled to 150 by 150 pixels.
                int height = 150;
                int width = 150;

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(DBConnection.GetUTCdatetimeAsDate());
                int Year = calendar.get(Calendar.YEAR);
                // Calendar months start at 0, so March comes back as 2 and becomes 3 to match SQL
                // Month().
                int Month = calendar.get(Calendar.MONTH);
                Month = Month + 1;

                // If geocoding left Country null, String.valueOf gives the text "null", and the
                // filter compares R_Country with that text.
                String query = "select * from report where Year(R_datetime)=" + Year + " and Month(R_datetime)=" + Month + " and R_Country=N'" + String.valueOf(Country).replace("'", "''") + "'";
                query += " order by R_datetime DESC";

                ResultSet rs = DBConnection.Query_Function(query);
                while (rs.next()) {
                    double latitude = Double.parseDouble(rs.getString("R_Lat"));
                    double longitude = Double.parseDouble(rs.getString("R_Long"));
                    int PostID = Integer.parseInt(rs.getString("id"));
                    String Type = rs.getString("R_Type");
                    String FirstName = rs.getString("R_fname");
                    String PostDate = rs.getString("R_datetime");


                    // Only reports whose CheckDaysDifference result is below 1 become markers.
                    int Days = DBConnection.CheckDaysDifference(PostDate);
                    if (Days < 1) {
                        // Rows with either coordinate equal to 0 are skipped.
                        if(longitude != 0 && latitude != 0) {
                            float ReturnedDistance = distance(latitude, longitude, Currentlatitude, Currentlongitude);
                            String DifferenceTime = DBConnection.CheckHoursMinDifference(PostDate);
                            DifferenceTime = DifferenceTime + " by @" + FirstName;
                            int Icon = DBConnection.GetIcon(Type);
                            // GetIcon supplies a drawable resource id; a drawable that is not a
                            // BitmapDrawable would throw here and end the loop through the outer
                            // catch.
                            BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(Icon);
                            Bitmap b = bitmapdraw.getBitmap();
                            Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);
                            String Title = rs.getString("R_Description");

                            MarkerOptions markerOptions;
                            markerOptions = new MarkerOptions();
                            markerOptions.position(new LatLng(latitude, longitude));
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
                            // The snippet is the time text from CheckHoursMinDifference followed
                            // by " by @" and the reporter's first name.
                            markerOptions.snippet(DifferenceTime);
                            markerOptions.title(Title);
                            mHashMap.put(markerOptions, PostID);
                        }
                    }

                }
                // The connection is reached through the result set's statement and closed after
                // the loop.
                rs.getStatement().getConnection().close();

            } catch (Exception ex) {
                ex.printStackTrace();
                errorMsg = "Reports not loaded.";
            }
            // onPostExecute ignores this return value and reads the errorMsg field directly.
            return errorMsg;
        }

    }
}
