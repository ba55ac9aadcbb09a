/*
 * Lets a signed-in user file a street report. The user picks one of fourteen situation buttons,
 * may type a description, and submits it with their position. onCreate wires the views, reads the
 * user's id and first name from shared preferences and asks for the map. onMapReady then fills
 * latitude, longitude and the address fields from GPS and reverse geocoding. On submit the handler
 * checks that a situation and a position exist, stamps a UTC time and runs CreateReport, which
 * inserts one Report row off the main thread and returns to StartActivity on success.
 */
package com.dalbenor.streeteye;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;

public class AddReviewActivity extends FragmentActivity implements OnMapReadyCallback {


    ImageButton btnAccident, btnConstruction, btnHighTraffic, btnLowTraffic,
            btnMediumTraffic, btnNoTraffic, btnOther, btnRoadClosed, btnEmpty,
            btnFire, btnExplosion, btnTerrorist, btnQuestion, btnCrowded;
    int RadioButtonindex = 0;
    GPSTracker gps;
    String Review, Situation;
    TextView txtReview;
    TextView txt;
    ImageView imgicon;
    String userId;
    String formattedDate;
    /**
     * PostedAddress is the place text stored with the report: the geocoder's feature name when
     * there is one, else the first address line, else "Unknown Location" when geocoding throws.
     */
    String Firstname, knownName, address, PostedAddress;
    /**
     * Both stay 0 until onMapReady reads a GPS fix; the submit handler treats the pair 0,0 as no
     * location yet, so a real fix at exactly 0,0 would also be refused.
     */
    double longitude = 0;
    double latitude = 0;
    private GoogleMap mMap;
    Geocoder geocoder;
    List<Address> addresses;
    private String City, Country;
    private View view;
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_review);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        //Ad Calling
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        InitializeButtons();
        imgicon = (ImageView) findViewById(R.id.imgicon);
        txt = (TextView) findViewById(R.id.txtTitle);
        txtReview =  findViewById(R.id.etReview);
        // Empty strings are the defaults when the preferences hold no user; userId also feeds the
        // profile picture below.
        SharedPreferences sharedpreferences = getSharedPreferences(SharedData.USERINFO, Context.MODE_PRIVATE);
        userId = sharedpreferences.getString(SharedData.USERID, "");
        Firstname = sharedpreferences.getString(SharedData.USERFNAME, "");


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are copied into fields at tap time because CreateReport's background
                // thread reads these fields, not the views.
                Review = txtReview.getText().toString();
                Situation = txt.getText().toString();
                // With no typed text the description repeats the chosen title, e.g. a bare Fire
                // report stores "Fire" in both columns.
                if (Review.length() == 0) {
                    Review = Situation;
                }
                // The title changes only through CheckButton, so while it still reads the prompt
                // no situation was chosen and nothing is sent.
                if (!Situation.equals("Select the situation")) {
                    if (latitude == 0 && longitude == 0) {
                        Snackbar.make(view, "Your location not detected.\nif location enabled press back and add review again", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    } else {
                        // The time is taken at submit, in UTC as yyyy-MM-dd HH:mm:ss, the same
                        // format DBConnection's difference helpers parse back.
                        formattedDate = DBConnection.GetUTCdatetimeAsString();
                        new CreateReport().execute();
                    }
                } else
                    Snackbar.make(view, "Say what happen before submit.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
            }
        });

        ProfilePictureView profilePictureView;
        profilePictureView = (ProfilePictureView) findViewById(R.id.UserPicture);
        profilePictureView.setProfileId(userId);

        // getMapAsync calls onMapReady later on the main thread; until then latitude and longitude
        // are 0 and a submit is refused.
        if (mMap == null) {
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Must run before onClick or ClearOtherButtons, which dereference these fields.
     */
    private void InitializeButtons() {
        btnAccident = (ImageButton) findViewById(R.id.btnAccident);
        btnConstruction = (ImageButton) findViewById(R.id.btnConstruction);
        btnHighTraffic = (ImageButton) findViewById(R.id.btnHighTraffic);
        btnLowTraffic = (ImageButton) findViewById(R.id.btnLowTraffic);
        btnMediumTraffic = (ImageButton) findViewById(R.id.btnMediumTraffic);
        btnNoTraffic = (ImageButton) findViewById(R.id.btnNoTraffic);
        btnOther = (ImageButton) findViewById(R.id.btnOther);
        btnRoadClosed = (ImageButton) findViewById(R.id.btnRoadClose);

        btnFire = (ImageButton) findViewById(R.id.btnFire);
        btnQuestion = (ImageButton) findViewById(R.id.btnQuestion);
        btnTerrorist = (ImageButton) findViewById(R.id.btnTerrorist);
        btnExplosion = (ImageButton) findViewById(R.id.btnExplosion);
        btnCrowded = (ImageButton) findViewById(R.id.btnCrowded);
        btnEmpty = (ImageButton) findViewById(R.id.btnEmpty);
    }

    /**
     * Click handler for the situation buttons. It clears every highlight first, then for a known
     * id sets the title and icon through CheckButton and highlights only that button. Any other id
     * just clears the highlights and keeps the previous title. Each id maps to the exact string
     * that GetIcon and the Report row expect.
     */
    public void onClick(View v) {
        this.view = v;
        ClearOtherButtons();
        switch (v.getId()) {
            case R.id.btnHighTraffic:
                CheckButton("High Traffic");
                btnHighTraffic.setBackground(getResources().getDrawable(R.drawable.selectbutton));
                break;
            case R.id.btnMediumTraffic:
                CheckButton("Medium Traffic");
                btnMediumTraffic.setBackground(getResources().getDrawable(R.drawable.selectbutton));
                break;
            case R.id.btnLowTraffic:
                CheckButton("Low Traffic");
                btnLowTraffic.setBackground(getResources().getDrawable(R.drawable.selectbutton));
                break;
            case R.id.btnNoTraffic:
                CheckButton("No Traffic");
                btnNoTraffic.setBackground(getResources().getDrawable(R.drawable.selectbutton));
                break;
            case R.id.btnRoadClose:
                CheckButton("Road closures");
                btnRoadClosed.setBackground(getResources().getDrawable(R.drawable.selectbutton));
                break;
            case R.id.btnAccident:
                CheckButton("Accident");
                btnAccident.setBackground(getResources().getDrawable(R.drawable.selectbutton));
                break;
            case R.id.btnConstruction:
                CheckButton("Construction");
                btnConstruction.setBackground(getResources().getDrawable(R.drawable.selectbutton));
                break;
            case R.id.btnOther:
                CheckButton("Other incidents");
                btnOther.setBackground(getResources().getDrawable(R.drawable.selectbutton));
                break;
            case R.id.btnQuestion:
                CheckButton("Question");
                btnQuestion.setBackground(getResources().getDrawable(R.drawable.selectbutton));
                break;
            case R.id.btnFire:
                CheckButton("Fire");
                btnFire.setBackground(getResources().getDrawable(R.drawable.selectbutton));
                break;
            case R.id.btnExplosion:
                CheckButton("Explosion");
                btnExplosion.setBackground(getResources().getDrawable(R.drawable.selectbutton));
                break;
            case R.id.btnTerrorist:
                CheckButton("Terrorist");
                btnTerrorist.setBackground(getResources().getDrawable(R.drawable.selectbutton));
                break;
            case R.id.btnCrowded:
                CheckButton("Crowded");
                btnCrowded.setBackground(getResources().getDrawable(R.drawable.selectbutton));
                break;
            case R.id.btnEmpty:
                CheckButton("Empty");
                btnEmpty.setBackground(getResources().getDrawable(R.drawable.selectbutton));
                break;

        }

    }

    /**
     * Resets all fourteen buttons to the transparent background so only one stays highlighted
     * after onClick.
     */
    private void ClearOtherButtons() {
        btnAccident.setBackgroundResource(R.color.trans);
        btnConstruction.setBackgroundResource(R.color.trans);
        btnHighTraffic.setBackgroundResource(R.color.trans);
        btnMediumTraffic.setBackgroundResource(R.color.trans);
        btnLowTraffic.setBackgroundResource(R.color.trans);
        btnNoTraffic.setBackgroundResource(R.color.trans);
        btnRoadClosed.setBackgroundResource(R.color.trans);
        btnOther.setBackgroundResource(R.color.trans);

        btnFire.setBackgroundResource(R.color.trans);
        btnQuestion.setBackgroundResource(R.color.trans);
        btnTerrorist.setBackgroundResource(R.color.trans);
        btnExplosion.setBackgroundResource(R.color.trans);
        btnCrowded.setBackgroundResource(R.color.trans);
        btnEmpty.setBackgroundResource(R.color.trans);
    }

    /**
     * Title is both shown and later submitted as the situation; GetIcon must know it, since an
     * unmatched title yields 0, which is not a drawable id.
     */
    private void CheckButton(String Title) {
        txt.setText(Title);
        Resources res = getResources();
        int Icon = DBConnection.GetIcon(Title);
        Drawable draw = res.getDrawable(Icon);
        imgicon.setImageDrawable(draw);
        imgicon.setBackground(getResources().getDrawable(R.drawable.rounded));
    }


    /**
     * Called when the map is ready: reads the current GPS position, resolves it to an address
     * and shows it on the map, or asks the user to enable location if it is unavailable.
     */
    @Override
    public void onMapReady(GoogleMap map) {

        gps = new GPSTracker(AddReviewActivity.this);

        // When no location is available the fields stay 0 and the settings prompt is shown
        // instead.
        if (gps.canGetLocation()) {

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();


            LatLng currentpoint = new LatLng(latitude, longitude);
            geocoder = new Geocoder(this, Locale.getDefault());

            try {
                // Asks for at most one address; if this call throws, for example an IOException
                // from the geocoder service, the outer catch sets "Unknown Location".
                addresses = geocoder.getFromLocation(latitude, longitude, 1);

                //COUNTRY
                try {
                    // Each part is read in its own try so one missing part does not stop the rest;
                    // with an empty result list every get(0) throws, all four stay null and
                    // PostedAddress ends up null.
                    Country = addresses.get(0).getCountryName();
                } catch (Exception e) {
                }
                //CITY
                try {
                    City = addresses.get(0).getLocality();
                } catch (Exception e) {
                }
                //ADDRESS
                try {
                    address = addresses.get(0).getAddressLine(0);
                } catch (Exception e) {

                }
                //ADDRESSNAME
                try {
                    knownName = addresses.get(0).getFeatureName();
                } catch (Exception e) {
                }
                // The feature name wins whenever it is present, even when the address line holds
                // more detail.
                if (knownName != null) {
                    PostedAddress = knownName;
                } else {
                    PostedAddress = address;
                }
            } catch (Exception e) {
                PostedAddress = "Unknown Location";
            }
            // Map drawing is guarded separately so a map failure never discards the position
            // already stored in the fields.
            try {
                map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title("My Location"));
                map.moveCamera(CameraUpdateFactory.newLatLng(currentpoint));
                map.animateCamera(CameraUpdateFactory.zoomTo(15));
                map.setTrafficEnabled(true);
                UiSettings settings = map.getUiSettings();
                // Scrolling is off so the view stays centred on the reported point at zoom 15.
                settings.setScrollGesturesEnabled(false);

            } catch (Exception ex) {

            }

        } else {

            gps.showSettingsAlert();
        }
    }

    /**
     * Runs the insert off the main thread; onPreExecute and onPostExecute run on the main thread
     * before and after doInBackground. errorMsg is the only way the background step reports
     * failure to the result.
     */
    class CreateReport extends AsyncTask<String, String, String> {
        String errorMsg = "";


        @Override
        protected void onPostExecute(String s) {
            // Dismissed before either outcome so the non-cancelable dialog never stays up.
            progressDialog.dismiss();
            // On failure the user stays on the form with their input intact and can submit again.
            if (errorMsg.length() > 0) {
                Snackbar.make(findViewById(R.id.fab), errorMsg, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                return;
            }
            Intent intent = new Intent(AddReviewActivity.this, StartActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Non-cancelable so the form cannot be used while the insert runs.
            progressDialog = new ProgressDialog(AddReviewActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The ten columns line up in order with the ten placeholders and ten values below;
                // DBConnection binds them as strings at positions 1 to 10.
                String Query = "insert into Report(R_long,R_lat,R_type,R_Description,R_userid,R_datetime," +
                        "R_Address,R_fname,R_Country,R_City)";
                // String.valueOf turns a null field, such as Country after a failed geocode, into
                // the text "null"; the call returns false when the connection or the insert
                // failed.
                if (!DBConnection.NonQuery_Function(Query +
                                "values(?,?,?,?,?,?,?,?,?,?)",
                        String.valueOf(longitude),
                        String.valueOf(latitude),
                        String.valueOf(Situation),
                        String.valueOf(Review),
                        String.valueOf(userId),
                        String.valueOf(formattedDate),
                        String.valueOf(PostedAddress),
                        String.valueOf(Firstname),
                        String.valueOf(Country),
                        String.valueOf(City))) {
                    errorMsg = "Your review not saved, please try again.";
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }
    }

}
