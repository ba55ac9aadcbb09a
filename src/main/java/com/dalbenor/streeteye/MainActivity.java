/*
 * Runs the Facebook sign-in screen and makes sure each signed-in user has a row in the users table
 * before moving on to StartActivity. A user id already saved in shared preferences skips straight
 * to StartActivity. Otherwise the button starts a Facebook login, and the result comes back
 * through onActivityResult to the registered callback. That callback copies the profile into
 * fields, runs a Graph "me" request, saves the user to preferences and starts
 * CreateIfUserExistTask. That task sets UID off the UI thread, then either opens StartActivity or
 * chains CreateNewUserTask to insert the row first. Both tasks share the name fields, UID and
 * progressDialog.
 */
package com.dalbenor.streeteye;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private Button facebook_button;
    private CallbackManager callbackManager;
    private String full_name;
    private String gender;
    private String l_name;
    private String m_name;
    private String f_name;
    private String email_id;
    private String profile_image;
    private String facebook_id;
    ProgressDialog progress;
    ConnectionClass connectionClass;
    private ProgressDialog progressDialog;
    int UID = 0;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme has no action bar; the exception is
        // swallowed so the layout still loads.
        try {
            this.getSupportActionBar().hide();
        } catch (NullPointerException e) {
        }
        setContentView(R.layout.activity_main);

        // The empty default means nothing was saved, so any non-empty stored id counts as a user
        // who has already logged in.
        SharedPreferences preferences = getSharedPreferences(SharedData.USERINFO, Context.MODE_PRIVATE);
        String USERID = preferences.getString(SharedData.USERID, "");
        if (!USERID.equals("")) {
            Intent intent = new Intent(MainActivity.this, StartActivity.class);
            startActivity(intent);
            finish();
        }
        facebook_button = (Button) findViewById(R.id.bt_facebook);

        progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.please_wait_facebooklogin));
        progress.setIndeterminate(false);
        progress.setCancelable(false);

        // Starting every field at "" means a missing profile leaves empty strings, not nulls, for
        // the replace and equals calls in CreateNewUser.
        email_id = "";
        full_name = "";
        profile_image = "";
        gender = "";
        l_name = "";
        m_name = "";
        f_name = "";
        facebook_id = "";

        // The SDK is initialized before the CallbackManager and LoginManager are used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult loginResult) {
                // This dialog stays up until the Graph request callback dismisses it on either
                // path.
                progress.show();

                // When no current profile is available the fields keep their "" values, so
                // CreateNewUser later sees an empty facebook_id and returns false without touching
                // the database.
                Profile facebookProfile = com.facebook.Profile.getCurrentProfile();
                if (facebookProfile != null) {
                    facebook_id = facebookProfile.getId();
                    f_name = facebookProfile.getFirstName();
                    // A missing middle name is turned into "" because m_name is later passed to
                    // replace and concatenated into the insert.
                    m_name = facebookProfile.getMiddleName() == null ? "" : facebookProfile.getMiddleName();
                    l_name = facebookProfile.getLastName();
                    full_name = facebookProfile.getName();
                    profile_image = facebookProfile.getProfilePictureUri(400, 400).toString();
                }

                GraphRequest data_request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {

                            public void onCompleted(JSONObject json_object, GraphResponse response) {
                                try {
                                    // The returned values are discarded; these calls only throw
                                    // JSONException when "name" or "id" is missing, which skips
                                    // saving and shows the error toast instead.
                                    json_object.getString("name");
                                    json_object.getLong("id");
                                    SharedPreferences sharedpreferences = getSharedPreferences(SharedData.USERINFO, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    // This stored id is what onCreate checks on the next launch to
                                    // skip the login screen; commit writes synchronously, so it is
                                    // saved before the task starts.
                                    editor.putString(SharedData.USERID, facebook_id);
                                    editor.putString(SharedData.USERFULLNAME, full_name);
                                    editor.putString(SharedData.USERFNAME, f_name);
                                    editor.putString(SharedData.USERLNAME, l_name);
                                    editor.putString(SharedData.USERMNAME, m_name);
                                    editor.commit();
                                    progress.dismiss();
                                    // The login dialog is closed first because the task shows its
                                    // own progressDialog.
                                    new CreateIfUserExistTask().execute();
                                } catch (JSONException e) {
                                    progress.dismiss();
                                    Toast.makeText(MainActivity.this, "Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                data_request.executeAsync();
            }

            public void onCancel() {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.login_canceled_facebooklogin), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }

            public void onError(FacebookException error) {
                Log.d("Login Faild:", error.getMessage());
                Toast.makeText(MainActivity.this, getResources().getString(R.string.login_failed_facebooklogin), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });

        facebook_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The login result arrives later through onActivityResult, not from this call.
                LoginManager.getInstance().logInWithReadPermissions(MainActivity.this, Arrays.asList("public_profile", "user_friends", "email"));
            }
        });
    }

    /**
     * Forwarding to callbackManager is what makes the registered onSuccess, onCancel or onError
     * run; without it the login never completes here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the background thread and returns the id column of the last matching row, or 0 when
     * there is none. A SQLException is printed and also yields 0, which the caller treats as a new
     * user.
     */
    private int CheckIfUserExist() {
        connectionClass = new ConnectionClass();

        int UserID = 0;
        ConnectionClass connectionClass = new ConnectionClass();
        connectionClass.CONN();
        // Single quotes are doubled so the id stays inside the quoted SQL literal.
        String query = "select * from users where userid='" + String.valueOf(facebook_id).replace("'", "''") + "'";
        ResultSet rs = DBConnection.Query_Function(query);
        try {
            while (rs.next()) {
                UserID = rs.getInt("id");
            }
            // The connection is reached through the result set's statement and closed once the
            // rows are read.
            rs.getStatement().getConnection().close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return UserID;
    }

    /**
     * Needs a non-empty facebook_id and full_name; otherwise it returns false without a query. The
     * N prefixes mark Unicode string literals, and the result is whatever NonQuery_Function
     * returns.
     */
    private boolean CreateNewUser() {
        if (!facebook_id.equals("") && facebook_id != null && (!full_name.equals("") && full_name != null)) {
            String query = "insert into users(fname,lname,mname,userid,fullname)";
            query += "Values(N'" + f_name.replace("'", "''") + "',N'" + l_name.replace("'", "''") + "',N'" + m_name.replace("'", "''") + "','" + facebook_id.replace("'", "''") + "',N'" + full_name.replace("'", "''") + "')";
            return DBConnection.NonQuery_Function(query);
        } else {
            return false;
        }
    }

    /**
     * Its onPreExecute shows the dialog, doInBackground stores the lookup result in the activity's
     * UID field, and onPostExecute reads UID on the UI thread to pick the next step.
     */
    class CreateIfUserExistTask extends AsyncTask<String, String, String> {
        String errorMsg = "";

        protected void onPostExecute(String s) {
            // Both tasks write the shared progressDialog field in onPreExecute, so this dismisses
            // the dialog this task created.
            progressDialog.dismiss();
            if (errorMsg.length() > 0) {
                Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            } else if (UID == 0) {
                new CreateNewUserTask().execute();
            } else {
                Intent i = new Intent(MainActivity.this, StartActivity.class);
                // StartActivity receives the login type, Facebook id and full name as extras, the
                // same ones CreateNewUserTask sends.
                i.putExtra("type", "facebook");
                i.putExtra("facebook_id", facebook_id);
                i.putExtra("full_name", full_name);
                startActivity(i);
                finish();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Check if user exist...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                UID = CheckIfUserExist();
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failure here sets errorMsg, so onPostExecute shows a toast and stays on this
                // screen rather than creating a user.
                errorMsg = "Login Faild please try again.";
            }
            return null;
        }

    }

    /**
     * Inserts the user row off the UI thread, then opens StartActivity on success; any failure
     * leaves the user on the login screen with a toast.
     */
    class CreateNewUserTask extends AsyncTask<String, String, String> {
        String errorMsg = "";

        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            if (errorMsg.length() > 0) {
                Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                return;
            }

            Intent i = new Intent(MainActivity.this, StartActivity.class);
            i.putExtra("type", "facebook");
            i.putExtra("facebook_id", facebook_id);
            i.putExtra("full_name", full_name);
            startActivity(i);
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Create New User...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A false result covers both an empty id or name and a failed insert, and both get
                // the same message.
                if (!CreateNewUser()) {
                    errorMsg = "Login Faild please try again.";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                errorMsg = "Login Faild please try again.";
            }
            return null;
        }

    }
}
