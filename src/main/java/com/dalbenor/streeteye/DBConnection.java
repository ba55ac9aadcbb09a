/*
 * Static helpers for a SQL database reached through ConnectionClass, plus UTC time helpers and a
 * lookup from report titles to drawable ids. Query_Function returns a live ResultSet, while the
 * two NonQuery_Function overloads run a statement and report success as a boolean. Each call opens
 * its own connection through ConnectionClass.CONN. Times are written and parsed as yyyy-MM-dd
 * HH:mm:ss so GetUTCdatetimeAsString and the difference helpers agree on one format.
 */
package com.dalbenor.streeteye;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DBConnection {

    static final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Shared by both NonQuery_Function overloads, each of which replaces it with a new
     * ConnectionClass on every call.
     */
    private static ConnectionClass connectionClass;


    //Query_Function starts
    public static ResultSet Query_Function(String query) {
        ConnectionClass connectionClass;
        Statement statement;
        Connection connection;
        // Stays null when CONN returns null or the query throws, so callers must check for null.
        ResultSet rs = null;

        connectionClass = new ConnectionClass();

        connection = connectionClass.CONN();
        if (connection != null) {

            try {
               /*  'rs' receive results from SQL Query. */
                statement = connection.createStatement();
                // The statement and connection are left open because the returned ResultSet needs
                // them to be read.
                rs = statement.executeQuery(query);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return rs;
    }
    //Query_Function ends


    //NonQuery_Function starts

    /**
     * Executes a statement that returns no results.
     *
     * @param query String variable for the statement.
     * @return true when the statement ran, false when it or the connection failed.
     */

    public static boolean NonQuery_Function(String query) {

        connectionClass = new ConnectionClass();

        /*  Establish the connection; it is released when done, also on failure.  */
        try (Connection connection = connectionClass.CONN();
             Statement statement = connection.createStatement()) {
            /* Execute the statement. */
            statement.executeUpdate(query);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Executes a parameterized statement that returns no results.
     *
     * @param query  statement with '?' placeholders.
     * @param params values bound to the placeholders in order.
     * @return true when the statement ran, false when it or the connection failed.
     */
    public static boolean NonQuery_Function(String query, String... params) {

        connectionClass = new ConnectionClass();

        try (Connection connection = connectionClass.CONN();
             PreparedStatement statement = connection.prepareStatement(query)) {
            // JDBC parameters are 1-based, so params[0] binds to the first '?'; every value is
            // bound as a string.
            for (int i = 0; i < params.length; i++) {
                statement.setString(i + 1, params[i]);
            }
            statement.executeUpdate();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    //NonQuery_Function ends

    public static Date GetUTCdatetimeAsDate() {
        // The string is in UTC, but StringDateToDate parses it in the default zone, so this Date
        // is shifted by the local offset; postDate is parsed the same way in the difference
        // helpers, so the shift cancels.
        return StringDateToDate(GetUTCdatetimeAsString());
    }

    public static String GetUTCdatetimeAsString() {
        final SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
        // Without this the string would be in the device's zone; seconds are the finest unit kept.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String utcTime = sdf.format(new Date());

        return utcTime;
    }

    public static Date StringDateToDate(String StrDate) {
        Date dateToReturn = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATEFORMAT);

        try {
            // Leaves null when the string does not follow DATEFORMAT.
            dateToReturn = dateFormat.parse(StrDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateToReturn;
    }

    public static String CheckHoursMinDifference(String postDate) {

        //milliseconds
        Date startDate = GetUTCdatetimeAsDate();
        Date endDate = StringDateToDate(postDate);
        long different = startDate.getTime() - endDate.getTime();

        // Example: a gap of 3,725,000 ms gives Hours 3725000/3600000 = 1 and Mins 3725000/60000 =
        // 62, 62 % 60 = 2, so "1h 2m". Division truncates toward zero, so a postDate in the future
        // gives negative parts.
        long hoursInMilli = 1000 * 60 * 60;

        int Hours = (int) (different / hoursInMilli);
        int Mins = (int) (different / (1000 * 60)) % 60;

        String diff = Hours + "h " + Mins + "m";
        return diff;
    }

    public static int CheckDaysDifference(String postDate) {

        //milliseconds

        Date startDate = GetUTCdatetimeAsDate();
        Date endDate = StringDateToDate(postDate);
        // Whole days, truncated: a 36-hour gap gives 1; the divisor 86,400,000 fits in an int.
        int Days = (int) ((startDate.getTime() - endDate.getTime()) / (1000 * 60 * 60 * 24));

        return Days;
    }

    /**
     * Returns 0 when no title matches; input is trimmed first and matching is exact and
     * case-sensitive, so "fire" gives 0.
     */
    public static int GetIcon(String Type) {
        int icon = 0;
        String s = Type.trim();
        if (s.equals("Accident")) {
            icon = R.drawable.accident;
        }
        if (s.equals("Construction")) {
            icon = R.drawable.construction;
        }
        if (s.equals("Road closures")) {
            icon = R.drawable.road_closure;
        }
        if (s.equals("Other incidents")) {
            icon = R.drawable.other_incident;
        }
        if (s.equals("High Traffic")) {
            icon = R.drawable.high_traffic;
        }
        if (s.equals("Low Traffic")) {
            icon = R.drawable.low_traffic;
        }
        if (s.equals("Medium Traffic")) {
            icon = R.drawable.medium_traffic;
        }
        if (s.equals("No Traffic")) {
            icon = R.drawable.no_traffic;
        }
        if (s.equals("Fire")) {
            icon = R.drawable.fire;
        }
        if (s.equals("Question")) {
            icon = R.drawable.question;
        }
        if (s.equals("Terrorist")) {
            icon = R.drawable.terrorist;
        }
        if (s.equals("Explosion")) {
            icon = R.drawable.explosion;
        }
        if (s.equals("Crowded")) {
            icon = R.drawable.crowded;
        }
        if (s.equals("Empty")) {
            icon = R.drawable.empty;
        }
        // Star labels share this lookup with the situation titles.
        if (s.equals("1 Star")) {
            icon = R.drawable.star1;
        }
        if (s.equals("2 Stars")) {
            icon = R.drawable.stars2;
        }
        if (s.equals("3 Stars")) {
            icon = R.drawable.stars3;
        }
        if (s.equals("4 Stars")) {
            icon = R.drawable.stars4;
        }
        if (s.equals("5 Stars")) {
            icon = R.drawable.stars5;
        }
        return icon;
    }
}
