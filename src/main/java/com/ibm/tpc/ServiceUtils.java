package com.ibm.tpc;

import com.ibm.tpc.infrastructure.database.DBConnPoolDataSource;
import com.ibm.tpc.infrastructure.database.DBConnection;

import java.sql.SQLException;

/**
 * Helpers shared by the server's services.
 */
public class ServiceUtils {

    private ServiceUtils() {
    }

    /**
     * @return a pooled connection to the server's database
     * @throws IllegalStateException when the database can't be reached
     */
    public static DBConnection getConnection() {
        try {
            return DBConnPoolDataSource.getInstance().getPooledConnection();
        } catch (SQLException e) {
            throw new IllegalStateException("No connection to the server database", e);
        }
    }
}
