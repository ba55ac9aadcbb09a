/*
 * Drives AddReviewActivity under Robolectric against the live report database. Each test signs in
 * a fresh user, fixes the device position and its geocoded place, opens the screen, and clicks a
 * situation button and then the send button. It then settles the paused background tasks before
 * checking the stored Report row, the snackbar and the next started activity. Rows are keyed by
 * the per-test user id, so tearDown removes exactly what the test wrote.
 */
package com.dalbenor.streeteye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Choose a situation, describe it and send it as a `Report` row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.PlaceGeocoder.class)
public class AddReviewActivityTest {

    /**
     * The random suffix keeps repeated runs from seeing each other's reports.
     */
    private final String userId = TestSupport.unique("u");

    @Before
    public void setUp() {
        // Must run before the activity is built, so that its AsyncTasks queue on the paused
        // executor instead of running at once.
        TestSupport.pauseAsyncTasks();
        TestSupport.signIn(userId, "Ann");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.rows("delete from Report where R_userid=?", userId);
    }

    private AddReviewActivity open() {
        AddReviewActivity activity = Robolectric.buildActivity(AddReviewActivity.class).setup().get();
        // Runs whatever background work and main-looper messages the screen queued while it was
        // created, so each test starts from a settled screen.
        TestSupport.settle();
        return activity;
    }

    @Test
    public void chosenSituationIsSavedAsReport() throws Exception {
        TestSupport.placeAt(true, 31.95, 35.93, "Jordan", "Amman", "Rainbow St");
        AddReviewActivity activity = open();

        activity.findViewById(R.id.btnFire).performClick();
        assertEquals("Fire", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        // Checks which resource each drawable was inflated from: the chosen button gets
        // selectbutton, and choosing another button resets the previous one to the trans color.
        assertEquals(R.drawable.selectbutton, shadowOf(activity.findViewById(R.id.btnFire).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.fire, shadowOf(((ImageView) activity.findViewById(R.id.imgicon)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.btnAccident).performClick();
        assertEquals(R.color.trans, shadowOf(activity.findViewById(R.id.btnFire).getBackground()).getCreatedFromResId());

        ((EditText) activity.findViewById(R.id.etReview)).setText("Two cars");
        activity.findViewById(R.id.fab).performClick();
        TestSupport.settle();

        // R_long is selected first, so 35.93 comes before 31.95, and the stored type is the last
        // button clicked, not the first.
        assertEquals("[[35.93, 31.95, Accident, Two cars, Ann, Rainbow St, Jordan, Amman]]", TestSupport.rows(
                "select R_long,R_lat,R_type,R_Description,R_fname,R_Address,R_Country,R_City from Report where R_userid=?", userId).toString());
        String saved = TestSupport.rows("select R_datetime from Report where R_userid=?", userId).get(0).get(0);
        // The stored timestamp is fresh, so its age rounds down to zero hours and zero minutes.
        assertEquals("0h 0m", DBConnection.CheckHoursMinDifference(saved));
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportThatCannotBeSavedSaysSoAndStays() throws Exception {
        TestSupport.placeAt(true, 31.95, 35.93, "Jordan", "Amman", "Rainbow St");
        AddReviewActivity activity = open();

        activity.findViewById(R.id.btnFire).performClick();
        activity.findViewById(R.id.fab).performClick();
        // Only the settle runs with the database out of reach, so the click queues normally and
        // the queued save is what fails.
        TestSupport.withDatabaseDown(TestSupport::settle);

        assertEquals("Your review not saved, please try again.", TestSupport.snackbarText(activity));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noSituationChosenSavesNothing() throws Exception {
        TestSupport.placeAt(true, 31.95, 35.93, "Jordan", "Amman", "Rainbow St");
        AddReviewActivity activity = open();

        activity.findViewById(R.id.fab).performClick();
        TestSupport.settle();

        assertEquals("Say what happen before submit.", TestSupport.snackbarText(activity));
        assertEquals(0, TestSupport.rows("select id from Report where R_userid=?", userId).size());
    }

    @Test
    public void locationOffAsksForSettingsAndSavesNothing() throws Exception {
        TestSupport.placeAt(false, 31.95, 35.93, "Jordan", "Amman", "Rainbow St");
        AddReviewActivity activity = open();
        // With both providers off, the screen shows an alert dialog as soon as it is opened.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        activity.findViewById(R.id.btnFire).performClick();
        activity.findViewById(R.id.fab).performClick();
        TestSupport.settle();

        assertTrue(TestSupport.snackbarText(activity).startsWith("Your location not detected."));
        assertEquals(0, TestSupport.rows("select id from Report where R_userid=?", userId).size());
    }
}
