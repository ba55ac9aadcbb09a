/*
 * Exercises MainActivity's Facebook sign-in against the live users table. Each test sets the
 * current Facebook Profile, builds the activity and clicks the login button. It then settles the
 * paused tasks and checks the saved preferences, the users row, the toast, and whether
 * StartActivity was started. The Profile and the users row are cleared after each test, so later
 * tests start signed out.
 */
package com.dalbenor.streeteye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.facebook.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign in with the Facebook stand-in, the `users` row, and the way on to StartActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A numeric, time-based id, so it passes the app's check that the id is a number and differs
     * between runs.
     */
    private final String facebookId = String.valueOf(System.nanoTime());

    @Before
    public void setUp() {
        TestSupport.pauseAsyncTasks();
    }

    @After
    public void tearDown() throws Exception {
        Profile.setCurrentProfile(null);
        TestSupport.rows("delete from users where userid=?", facebookId);
    }

    /**
     * Clicking alone queues work without running it, which lets a test choose when the database is
     * reached.
     */
    private MainActivity clickSignInAs(String id) {
        // Middle name and link are null; the users row then holds an empty mname, as the first
        // test expects.
        Profile.setCurrentProfile(new Profile(id, "Ann", null, "Lee", "Ann Lee", null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.bt_facebook).performClick();
        return activity;
    }

    private MainActivity signInAs(String id) {
        MainActivity activity = clickSignInAs(id);
        TestSupport.settle();
        return activity;
    }

    private SharedPreferences userInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SharedData.USERINFO, Context.MODE_PRIVATE);
    }

    @Test
    public void newUserIsSavedAndCreatedThenStartActivity() throws Exception {
        MainActivity activity = signInAs(facebookId);

        assertEquals(facebookId, userInfo().getString(SharedData.USERID, ""));
        assertEquals("Ann", userInfo().getString(SharedData.USERFNAME, ""));
        assertEquals("Ann Lee", userInfo().getString(SharedData.USERFULLNAME, ""));
        assertEquals("[[Ann, Lee, , Ann Lee]]",
                TestSupport.rows("select fname,lname,mname,fullname from users where userid=?", facebookId).toString());
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void knownUserIsNotCreatedTwice() throws Exception {
        // A row that already exists, with a different middle name; signing in must not add a
        // second row for the same id.
        TestSupport.rows("insert into users(fname,lname,mname,userid,fullname) values(?,?,?,?,?)", "Ann", "Lee", "B", facebookId, "Ann B Lee");

        MainActivity activity = signInAs(facebookId);

        assertEquals(1, TestSupport.rows("select id from users where userid=?", facebookId).size());
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void databaseLostBeforeTheUserIsCreatedShowsFailureAndStays() throws Exception {
        MainActivity activity = clickSignInAs(facebookId);
        // The main looper and the first batch of background tasks run with the database up. Only
        // the work they queue next meets it down, so no users row is written.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.background.runAll();
        TestSupport.withDatabaseDown(TestSupport::settle);

        assertEquals("Login Faild please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestSupport.rows("select id from users where userid=?", facebookId).size());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedUserGoesStraightToStartActivity() {
        // A saved user id makes the activity move on during setup, with no click and no settling.
        TestSupport.signIn(facebookId, "Ann");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void idThatIsNotANumberShowsErrorAndSavesNothing() throws Exception {
        // A leading letter makes the id non-numeric.
        String badId = "x" + facebookId;
        MainActivity activity = signInAs(badId);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error:"));
        assertEquals("", userInfo().getString(SharedData.USERID, ""));
        assertEquals(0, TestSupport.rows("select id from users where userid=?", badId).size());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closedSignInPageShowsCanceledToast() {
        // With no current Profile, the click ends in the canceled-login toast.
        Profile.setCurrentProfile(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.bt_facebook).performClick();
        TestSupport.settle();

        assertEquals(activity.getString(R.string.login_canceled_facebooklogin), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
