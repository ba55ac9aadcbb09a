/*
 * Shows one report picked by the integer "ID" Intent extra, lets any user comment on it, and lets
 * its author delete it. GetReviewDetails runs first and reads the report row into the activity's
 * fields. Its onPostExecute fills the text views, shows the delete button only to the author, and
 * asks for the map. It then starts FillCommentList. The fields, the shared progressDialog, PostID
 * and the user values from SharedPreferences are the state all AsyncTasks share. Each task reads
 * fields set before execute() rather than its own params.
 */
package com.dalbenor.streeteye;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.wang.avi.AVLoadingIndicatorView;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPostsActivity extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Written by GetReviewDetails on its background thread; they stay 0.0 until a report row is
     * read, and onMapReady places the marker at these values.
     */
    double latitude,longitude;
    /**
     * Key for every query here; it falls back to 0 when the Intent has no "ID" extra.
     */
    int PostID;
    /**
     * Type through PostDate come from the report row, Comment and PostTime are set by the send
     * button just before PostComment runs, and userId and userFirstName come from
     * SharedPreferences.
     */
    String Type,Description,Address,PostDate,Comment,PostTime,userId,userFirstName;
    ImageButton btnDelete, btnShare;
    EditText etComment;
    ListView listViewComments;

    TextView txtAddress;
    TextView txtDescription;
    TextView txtDate;
    /**
     * PostWriter is the report's R_UserID; it decides who sees the delete button and is passed as
     * the profile id for the author picture.
     */
    private String FName, PostWriter;
    /**
     * Every task's onPreExecute stores a new dialog here and its onPostExecute dismisses whatever
     * this field holds at that moment, so it always refers to the most recently started task's
     * dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_view_posts);

        //Initializing views
        AdView mAdView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        btnDelete = (ImageButton)findViewById(R.id.btnDelete);
        btnShare = (ImageButton)findViewById(R.id.btnShare);

        // Missing preferences give empty strings, and those empty strings end up in inserted
        // comments and the author check.
        SharedPreferences sharedpreferences = getSharedPreferences(SharedData.USERINFO, Context.MODE_PRIVATE);
        userId = sharedpreferences.getString(SharedData.USERID, "");
        userFirstName = sharedpreferences.getString(SharedData.USERFNAME, "");

        txtAddress = (TextView) findViewById(R.id.ViewPostAddress);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtDate = (TextView) findViewById(R.id.ViewPostDate);
        etComment = (EditText) findViewById(R.id.etComment);
        listViewComments = (ListView) findViewById(R.id.listViewComments);
        PostID=getIntent().getIntExtra("ID",0);
        // Starts the load chain: report details, then the map, then the comment list.
        new GetReviewDetails().execute();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only non-empty text is sent; the text and a UTC timestamp go into fields because
                // PostComment.doInBackground reads them from there.
                if(etComment.getText().length() != 0) {
                    Comment = etComment.getText().toString();
                    PostTime = DBConnection.GetUTCdatetimeAsString();
                    new PostComment().execute();
                    // The box is cleared and the Snackbar shown right away, before the insert
                    // finishes; a failed insert is reported later by PostComment.onPostExecute.
                    etComment.setText("");
                    Snackbar.make(view, "Your Comment submited.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                else {
                    Snackbar.make(view, "Put Comment before submit.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Street Eye");
                String sAux="";
                // With Type "Fire" and Address "Main St" this gives "Fire Near Main St" and a
                // newline, followed by the store link; before the report loads both fields are
                // null and print as "null".
                sAux=Type + " Near " +Address +"\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=com.dalbenor.streeteye";
                i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "choose one"));
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        ViewPostsActivity.this);

                // Only the positive button deletes; the negative listener does nothing, so the
                // dialog just closes.
                alertDialogBuilder.setMessage("Are you sure,You wanted to delete your review.");
                alertDialogBuilder.setPositiveButton("yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                new DeleteReview().execute();
                            }
                        });

                alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Shows the loading indicator view; stopAnim below hides it again with GONE, which also frees
     * its layout space.
     */
    void startAnim(){
        ((AVLoadingIndicatorView) findViewById(R.id.avloadingIndicatorView)).setVisibility(View.VISIBLE);
    }

    void stopAnim(){
        ((AVLoadingIndicatorView) findViewById(R.id.avloadingIndicatorView)).setVisibility(View.GONE);
    }

    // Doubles single quotes so the value can sit inside an N'...' SQL literal
    static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    //Map
    private GoogleMap mMap;

    @Override
    public void onMapReady(GoogleMap map) {
        // The marker icon is scaled to a fixed 150 by 150 pixels whatever the drawable's size; the
        // false argument turns off bilinear filtering.
        int height = 150;
        int width = 150;
        // Any exception here, such as a Type that GetIcon cannot resolve, leaves the map without a
        // marker or camera change.
        try {
            int Icon = DBConnection.GetIcon(Type);
            BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(Icon);
            Bitmap b = bitmapdraw.getBitmap();
            Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);
            map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(Type).icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));
            LatLng currentpoint = new LatLng(latitude, longitude);
            // The camera first jumps to the report, then the zoom to level 15 is animated from
            // there.
            map.moveCamera(CameraUpdateFactory.newLatLng(currentpoint));
            map.animateCamera( CameraUpdateFactory.zoomTo( 15.0f ) );
            map.setTrafficEnabled(true);
            UiSettings uiSetting = map.getUiSettings();
            // Only scrolling is turned off, so the report stays centred; the other gestures keep
            // their defaults.
            uiSetting.setScrollGesturesEnabled(false);
        }
        catch (Exception e){
        }

    }
    //Comments List
    public class FillCommentList extends AsyncTask<String, String, String>
    {
        /**
         * An empty string means success; any text is shown in a Snackbar once loading ends.
         */
        String errorMsg="";
        /**
         * Built on the background thread but attached to the ListView only in onPostExecute on the
         * UI thread.
         */
        SimpleAdapter ADA;
        @Override
        protected void onPreExecute() {
            progressDialog= new ProgressDialog(ViewPostsActivity.this);
            progressDialog.setMessage("Loading Comments...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String r) {
            // If the query failed, the adapter still exists and holds whatever rows were read
            // before the error, possibly none.
            listViewComments.setAdapter(ADA);
            progressDialog.dismiss();
            if (errorMsg.length() > 0) {
                Snackbar.make(listViewComments, errorMsg, Snackbar.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Newest comments come first.
            ResultSet rs = DBConnection.Query_Function("select * from PostComments where Rid=" + PostID +  " order by PostDate DESC");

            List<Map<String,Object>> data = new ArrayList<Map<String, Object>>();
            try{
                while (rs.next()) {
                    Map<String,Object> datanum = new HashMap<String, Object>();
                    // A row with FirstName A and Comment B becomes the line "A: B".
                    String UserComment = rs.getString("FirstName") + ": " +  rs.getString("Comment");
                    String UserPostDate = rs.getString("PostDate");
                    // The stored timestamp is turned into a relative age string for the second
                    // text view.
                    String UserDifferenceTime = DBConnection.CheckHoursMinDifference(UserPostDate);
                    datanum.put("Comment", UserComment);
                    datanum.put("Date",UserDifferenceTime);
                    data.add(datanum);
                }
                // Closes the connection through the result set's statement; this is skipped when
                // an earlier row throws.
                rs.getStatement().getConnection().close();
            }catch(Exception ex){
                ex.printStackTrace();
                errorMsg = "Comments not loaded.";
            }
            // Matched by position: "Comment" fills tvCommentList and "Date" fills tvCommentFrom in
            // each commentslist row.
            String[] from ={"Comment","Date"};
            ADA = new SimpleAdapter(ViewPostsActivity.this,data,R.layout.commentslist,from,new int[]{R.id.tvCommentList,R.id.tvCommentFrom});
            return errorMsg;
        }
    }

    //Get Report
    public class GetReviewDetails extends AsyncTask<String, String, String>
    {
        String errorMsg="";
        @Override
        protected void onPreExecute() {
            progressDialog= new ProgressDialog(ViewPostsActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String r) {
            // A failed load shows the message and closes the activity, so the views are never
            // filled with null fields.
            if (errorMsg.length() > 0) {
                progressDialog.dismiss();
                Toast.makeText(ViewPostsActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            txtAddress.setText("Near " + Address);
            txtDescription.setText("@" + FName + ": " + Description);
            txtDate.setText(DBConnection.CheckHoursMinDifference(PostDate));

            // Only the report's author sees the delete button; an empty PostWriter would match an
            // empty userId.
            if (userId.equals(PostWriter)) {
                btnDelete.setVisibility(View.VISIBLE);
            }
            else {
                btnDelete.setVisibility(View.GONE);
            }
            ProfilePictureView profilePictureView;
            profilePictureView = (ProfilePictureView) findViewById(R.id.UserPicture);
            profilePictureView.setProfileId(PostWriter);

            // The map is requested only after the report fields are set, so onMapReady reads the
            // loaded coordinates and Type.
            if (mMap == null) {
                MapFragment mapFragment = (MapFragment) getFragmentManager()
                        .findFragmentById(R.id.map);
                mapFragment.getMapAsync(ViewPostsActivity.this);
            }
            progressDialog.dismiss();
            // Comments load only after report details succeed; a failed report load returns
            // earlier and never reaches this.
            new FillCommentList().execute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                ResultSet rs = DBConnection.Query_Function("select * from Report where id=" + PostID );

                // With a unique id there is one row; if several matched, the last row's values
                // would remain in the fields.
                while (rs.next()) {
                    // Coordinates are stored as strings; a non-numeric value throws and ends up as
                    // "Report not loaded.".
                    latitude = Double.parseDouble(rs.getString("R_Lat"));
                    longitude = Double.parseDouble(rs.getString("R_Long"));
                    Type = rs.getString("R_Type");
                    Description=rs.getString("R_Description");
                    Address=rs.getString("R_Address");
                    PostDate=rs.getString("R_dateTime");
                    FName=rs.getString("R_fname");
                    PostWriter = rs.getString("R_UserID");
                }
                rs.getStatement().getConnection().close();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                errorMsg = "Report not loaded.";
            }
            return errorMsg;
        }
    }

    class DeleteReview extends AsyncTask<String,String,String> {
        String errorMsg="";
        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            if (errorMsg.length() > 0) {
                Snackbar.make(listViewComments, errorMsg, Snackbar.LENGTH_LONG).show();
                return;
            }
            // On success the activity goes back to StartActivity and finishes itself, so Back
            // cannot return to the deleted report.
            Intent intent1 = new Intent(ViewPostsActivity.this,StartActivity.class);
            startActivity(intent1);
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog= new ProgressDialog(ViewPostsActivity.this);
            progressDialog.setMessage("Deleting your review...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Short-circuit order: the report is deleted first, and its comments are deleted only
            // if that succeeded. Either failure sets the message and keeps the user on this
            // screen.
            if (!DBConnection.NonQuery_Function("Delete from Report where id=" + PostID)
                    || !DBConnection.NonQuery_Function("Delete from PostComments where RID=" + PostID)) {
                errorMsg = "Your review not deleted, please try again.";
            }
            // The result is ignored; errorMsg alone tells onPostExecute whether deletion worked.
            return null;
        }
    }

    class PostComment extends AsyncTask<String,String,String> {
        String errorMsg="";
        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            if (errorMsg.length() > 0) {
                Snackbar.make(listViewComments, errorMsg, Snackbar.LENGTH_LONG).show();
                return;
            }
            // After a successful insert the whole comment list is queried again, so the new
            // comment appears at the top.
            new FillCommentList().execute();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog= new ProgressDialog(ViewPostsActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            //Post a Comment
            String Query ="insert into PostComments(Rid,Comment,UID,PostDate,FirstName)";
            // With PostID 12 and Comment "it's" this produces Values(12,N'it''s',...). The N
            // prefix marks Unicode literals, and each text value goes through escapeSql.
            if (!DBConnection.NonQuery_Function(Query + "Values(" + PostID + ",N'" + escapeSql(Comment) + "',N'" + escapeSql(userId) + "',N'" + escapeSql(PostTime) + "',N'" + escapeSql(userFirstName) + "')")) {
                errorMsg = "Your Comment not saved, please try again.";
            }
            return null;
        }
    }
}
