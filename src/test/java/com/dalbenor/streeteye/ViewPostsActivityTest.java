/*
 * Tests ViewPostsActivity on a real Report row, which setUp inserts five minutes in the past for a
 * random writer. Each test signs in a user, opens the activity with the row's id as the ID extra,
 * and settles its background work. The checks cover the text fields, the map marker, and whether
 * the owner sees the delete button. They also cover comments stored in PostComments and their
 * listing, the share intent, and the snackbars shown when the database is out of reach. tearDown
 * removes the report and its comments by id.
 */
package com.dalbenor.streeteye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Read a report, comment on it, share it, delete one's own. */
@RunWith(RobolectricTestRunner.class)
public class ViewPostsActivityTest {

    /**
     * A random writer id, so only a user signed in with this id owns the report.
     */
    private final String writer = TestSupport.unique("w");
    private int reportId;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        TestSupport.pauseAsyncTasks();
        // Five minutes back gives a displayed age of 0h 5m.
        reportId = TestSupport.insertReport("Accident", "Two cars", writer, "Ann", "Bridge St", "Jordan", 31.95, 35.93, TestSupport.utcMinutesAgo(5));
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.rows("delete from Report where id=?", reportId);
        TestSupport.rows("delete from PostComments where Rid=?", reportId);
    }

    private ViewPostsActivity open(String userId, String firstName) {
        TestSupport.signIn(userId, firstName);
        Intent intent = new Intent().putExtra("ID", reportId);
        ViewPostsActivity activity = Robolectric.buildActivity(ViewPostsActivity.class, intent).setup().get();
        TestSupport.settle();
        return activity;
    }

    private static String text(ViewPostsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void readShowsTheReportAndDeleteOnlyToItsWriter() {
        ViewPostsActivity activity = open(writer, "Ann");
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        TestSupport.settle();

        // The address is shown after Near, and the description after the writer's first name.
        assertEquals("Near Bridge St", text(activity, R.id.ViewPostAddress));
        assertEquals("@Ann: Two cars", text(activity, R.id.txtDescription));
        assertEquals("0h 5m", text(activity, R.id.ViewPostDate));
        assertEquals(1, map.markers.size());
        assertEquals("Accident", map.markers.get(0).options.title);
        assertEquals(31.95, map.markers.get(0).options.position.latitude, 1e-9);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDelete).getVisibility());

        // A second activity, signed in as someone else, hides the delete button; signIn first
        // overwrites the saved user.
        assertEquals(View.GONE, open(TestSupport.unique("o"), "Olga").findViewById(R.id.btnDelete).getVisibility());
    }

    @Test
    public void commentIsStoredAndListedNewestFirst() throws Exception {
        ViewPostsActivity activity = open(TestSupport.unique("c"), "Carl");
        EditText comment = (EditText) activity.findViewById(R.id.etComment);

        // An empty comment field is rejected before anything reaches the database.
        activity.findViewById(R.id.fab).performClick();
        TestSupport.settle();
        assertEquals("Put Comment before submit.", TestSupport.snackbarText(activity));
        assertEquals(0, TestSupport.rows("select id from PostComments where Rid=?", reportId).size());

        // An older comment from another user, written straight to the table, so the list has to
        // order comments by date.
        TestSupport.rows("insert into PostComments(Rid,Comment,UID,PostDate,FirstName) values(?,?,?,?,?)",
                reportId, "Earlier", "x", TestSupport.utcMinutesAgo(30), "Dan");
        comment.setText("It's cleared");
        activity.findViewById(R.id.fab).performClick();
        TestSupport.settle();

        // The apostrophe is stored exactly as typed.
        assertEquals("[[It's cleared, Carl]]",
                TestSupport.rows("select Comment,FirstName from PostComments where Rid=? and UID<>'x'", reportId).toString());
        ListAdapter list = ((ListView) activity.findViewById(R.id.listViewComments)).getAdapter();
        assertEquals(2, list.getCount());
        // Each list item is a map: Comment holds the first name joined to the text, and Date holds
        // the age; the new comment comes first.
        assertEquals("Carl: It's cleared", ((Map<?, ?>) list.getItem(0)).get("Comment"));
        assertEquals("0h 0m", ((Map<?, ?>) list.getItem(0)).get("Date"));
        assertEquals("Dan: Earlier", ((Map<?, ?>) list.getItem(1)).get("Comment"));
    }

    @Test
    public void shareSendsTypeAndAddressWithStoreLink() {
        ViewPostsActivity activity = open(writer, "Ann");

        activity.findViewById(R.id.btnShare).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser that wraps an ACTION_SEND intent. Its text is the report
        // type, Near and the address, with a store link on the next line.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Accident Near Bridge St\nhttps://play.google.com/store/apps/details?id=com.dalbenor.streeteye",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void commentAndDeleteThatCannotBeSavedSaySo() throws Exception {
        ViewPostsActivity activity = open(writer, "Ann");

        ((EditText) activity.findViewById(R.id.etComment)).setText("Cleared");
        activity.findViewById(R.id.fab).performClick();
        // The click runs with the database up and only the queued work runs with it down, so the
        // failure reaches the snackbar.
        TestSupport.withDatabaseDown(TestSupport::settle);
        assertEquals("Your Comment not saved, please try again.", TestSupport.snackbarText(activity));

        activity.findViewById(R.id.btnDelete).performClick();
        // Delete asks for confirmation first, so the test presses the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.withDatabaseDown(TestSupport::settle);
        assertEquals("Your review not deleted, please try again.", TestSupport.snackbarText(activity));
        // The report is still there and no activity was started, so the screen stays open.
        assertEquals(1, TestSupport.rows("select id from Report where id=?", reportId).size());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void confirmedDeleteRemovesReportAndComments() throws Exception {
        // A comment on the report, to show that deleting the report also removes its comments.
        TestSupport.rows("insert into PostComments(Rid,Comment,UID,PostDate,FirstName) values(?,?,?,?,?)",
                reportId, "Hi", "x", TestSupport.utcMinutesAgo(1), "Dan");
        ViewPostsActivity activity = open(writer, "Ann");

        activity.findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();

        assertEquals(0, TestSupport.rows("select id from Report where id=?", reportId).size());
        assertEquals(0, TestSupport.rows("select id from PostComments where Rid=?", reportId).size());
        // After a successful delete, the screen moves on to StartActivity.
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
