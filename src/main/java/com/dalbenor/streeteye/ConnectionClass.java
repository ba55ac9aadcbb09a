/*
 * Opens JDBC connections to the MariaDB report database, and reads the address and credentials
 * from system properties each time an instance is created.
 */
package com.dalbenor.streeteye;

import java.sql.Connection;
import java.sql.DriverManager;

public class ConnectionClass {

    // Settings: -Dstreeteye.db.url, -Dstreeteye.db.user, -Dstreeteye.db.password
    String url = System.getProperty("streeteye.db.url", "jdbc:mariadb://localhost:3306/streeteye");
    String user = System.getProperty("streeteye.db.user", "streeteye");
    String password = System.getProperty("streeteye.db.password", "streeteye-pw");

    /**
     * Opens a connection to the report database.
     *
     * @return the open connection, or null when the server can't be reached.
     */
    public Connection CONN() {
        // Stays null when loading the driver or connecting throws, so every caller has to check
        // the result for null.
        Connection conn = null;
        try {
            Class.forName("org.mariadb.jdbc.Driver");
            conn = DriverManager.getConnection(url, user, password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conn;
    }
}
