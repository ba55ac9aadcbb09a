/*
 * Checks DBConnection's helpers for report age and type icons, and ViewPostsActivity's quote
 * escaping. It also checks that both connection paths return null, rather than throw, when the url
 * points at an unreachable port.
 */
package com.dalbenor.streeteye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the screens rest on: a report's age, its icon, quoting, and a database that can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class DBConnectionTest {

    @Test
    public void ageInHoursAndMinutesAndInWholeDays() {
        assertEquals("2h 5m", DBConnection.CheckHoursMinDifference(TestSupport.utcMinutesAgo(125)));
        // Hours are not capped at 24, so 26 hours reads as 26h 0m.
        assertEquals("26h 0m", DBConnection.CheckHoursMinDifference(TestSupport.utcMinutesAgo(26 * 60)));
        // Days count whole 24-hour periods: 23h 59m gives 0, 24h 1m gives 1 and 50h gives 2.
        assertEquals(0, DBConnection.CheckDaysDifference(TestSupport.utcMinutesAgo(23 * 60 + 59)));
        assertEquals(1, DBConnection.CheckDaysDifference(TestSupport.utcMinutesAgo(24 * 60 + 1)));
        assertEquals(2, DBConnection.CheckDaysDifference(TestSupport.utcMinutesAgo(50 * 60)));
    }

    @Test
    public void iconByTypeTrimmedAndNoneForUnknown() {
        assertEquals(R.drawable.road_closure, DBConnection.GetIcon("Road closures"));
        // Surrounding spaces are ignored, and an unknown type gives 0 instead of a drawable.
        assertEquals(R.drawable.other_incident, DBConnection.GetIcon(" Other incidents "));
        assertEquals(R.drawable.stars5, DBConnection.GetIcon("5 Stars"));
        assertEquals(0, DBConnection.GetIcon("Flood"));
    }

    @Test
    public void escapeSqlDoublesQuotes() {
        assertEquals("It''s O''Neil''s", ViewPostsActivity.escapeSql("It's O'Neil's"));
        assertNull(ViewPostsActivity.escapeSql(null));
    }

    @Test
    public void unreachableDatabaseGivesNoResult() {
        // Both calls run while the url property points at port 1.
        TestSupport.withDatabaseDown(() -> {
            assertNull(new ConnectionClass().CONN());
            assertNull(DBConnection.Query_Function("select 1"));
        });
    }
}
