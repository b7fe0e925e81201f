package com.ibm.tpc.infrastructure.database;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.jdbcx.JdbcConnectionPool;

/**
 * The pool of connections to the server's database. Its JDBC URL is the system property
 * <code>tpc.db.url</code> (default: an in-memory H2 database). The first use creates the tables
 * of the shipped schema <code>tpc-schema.sql</code> that do not exist yet.
 */
public class DBConnPoolDataSource {

    public static final String URL_PROPERTY = "tpc.db.url";
    public static final String DEFAULT_URL = "jdbc:h2:mem:tpc;DB_CLOSE_DELAY=-1";

    private static DBConnPoolDataSource instance;

    private final JdbcConnectionPool pool;

    private DBConnPoolDataSource(String url) throws SQLException {
        pool = JdbcConnectionPool.create(url, "sa", "");
        try (Connection c = pool.getConnection(); Statement s = c.createStatement()) {
            s.execute("RUNSCRIPT FROM 'classpath:/tpc-schema.sql'");
        }
    }

    public static synchronized DBConnPoolDataSource getInstance() throws SQLException {
        if (instance == null) {
            instance = new DBConnPoolDataSource(System.getProperty(URL_PROPERTY, DEFAULT_URL));
        }
        return instance;
    }

    public DBConnection getPooledConnection() throws SQLException {
        return new DBConnection(pool.getConnection());
    }
}
