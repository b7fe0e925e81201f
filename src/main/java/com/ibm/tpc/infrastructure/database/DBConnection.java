package com.ibm.tpc.infrastructure.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * One pooled connection to the server's database; close returns it to the pool.
 */
public class DBConnection {

    private final Connection connection;

    public DBConnection(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    /** @return the schema that holds the server's tables */
    public String getSchema() throws SQLException {
        return connection.getSchema();
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        connection.setAutoCommit(autoCommit);
    }

    public void rollback() throws SQLException {
        if (!connection.getAutoCommit()) {
            connection.rollback();
        }
    }

    public void close() throws SQLException {
        connection.close();
    }
}
