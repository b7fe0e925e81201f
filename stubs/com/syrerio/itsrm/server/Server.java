/*
 * Stand-in for the host server framework, which is not part of this code base. Only the
 * members the element manager handler and its start use are here.
 */
package com.syrerio.itsrm.server;

import com.ibm.tpc.infrastructure.database.DBConnPoolDataSource;

import java.sql.Connection;
import java.sql.SQLException;

/** The server's own database connections, from the same pool as the services'. */
public class Server {

    public static Connection getConnection() throws SQLException {
        return DBConnPoolDataSource.getInstance().getPooledConnection().getConnection();
    }

    /** Gives a connection back; null is ignored. */
    public static void returnConnection(Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            // already closed
        }
    }
}
