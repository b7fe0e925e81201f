/*
 * Gives handler tests a shared setup. Before each test it registers one management service and
 * deletes the rows of a fixed list of tables. Tests then seed rows with insert or storeEm and read
 * them back with column. They drive the handler through send, which wraps a details object in a
 * device request and fails the test unless the handler returns 0.
 */
package com.ibm.tpc.server.guireq.elem;

import com.ibm.tpc.dmc.api.ElementManagerType;
import com.ibm.tpc.dmc.service.ElementManagerMgmtService;
import com.ibm.tpc.infrastructure.database.DBConnPoolDataSource;
import com.syrerio.itsrm.TStorm.server.guireq.DeviceRequest;
import com.syrerio.itsrm.request.Response;
import com.syrerio.sanmgmt.middleware.data.ServiceRegistry;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's part for the handler tests: the shipped schema on an in-memory database, emptied
 * before each test, the management service registered, and one handler.
 */
abstract class HandlerFixture {

    /**
     * Tables emptied before each test. Each name is pasted into a DELETE statement, so entries
     * must be plain table names of the schema the pool connects to.
     */
    static final String[] TABLES = {"T_RES_REGISTERED_EM", "T_RES_REGISTERED_EM_CREDENTIALS", "T_RES_REGISTERED_CIMOM",
        "T_RES_STORAGE_SUBSYSTEM", "T_RES_SWITCH", "T_RES_TAPE_LIBRARY", "T_RES_CIMOM2NAMESPACE",
        "T_RES_CIMKEY_SUBSYSTEM", "T_RES_CIMKEY_SWITCH", "T_RES_CIMKEY_TAPE_LIBRARY", "T_LIC_CONTEXT_MENU"};

    /**
     * JUnit builds a new fixture object for every test method, so each test gets its own service
     * and handler. emptyDatabase registers this service under NAME.
     */
    final ElementManagerMgmtService service = new ElementManagerMgmtService();
    final DMCElementManagerServiceHndlr handler = new DMCElementManagerServiceHndlr();

    @org.junit.jupiter.api.BeforeEach
    void emptyDatabase() throws Exception {
        // Registration comes before the deletes, so the service is in place even if a DELETE
        // fails.
        ServiceRegistry.register(ElementManagerMgmtService.NAME, service);
        try (Connection c = connection(); Statement s = c.createStatement()) {
            for (String table : TABLES) {
                // Rows are deleted rather than tables dropped, so the schema stays. One Statement
                // serves each table in turn, and a failing DELETE aborts the setup and the test.
                s.execute("DELETE FROM " + table);
            }
        }
    }

    /**
     * Each call takes a fresh connection from the pool's singleton. Callers close it with
     * try-with-resources.
     */
    static Connection connection() throws Exception {
        return DBConnPoolDataSource.getInstance().getPooledConnection().getConnection();
    }

    /** Inserts a row; values pair up with the comma-separated columns. */
    static void insert(String table, String columns, Object... values) throws Exception {
        // Builds one placeholder per value, so three values give "?, ?, ?". With no values the
        // repeat count is -1 and String.repeat throws IllegalArgumentException, so at least one
        // value is needed.
        String marks = "?" + ", ?".repeat(values.length - 1);
        try (Connection c = connection();
             PreparedStatement s = c.prepareStatement("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")")) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters count from 1, so values[i] binds placeholder i + 1 and pairs
                // with the i-th name in columns.
                s.setObject(i + 1, values[i]);
            }
            s.executeUpdate();
        }
    }

    /** @return the values of one column, in the order the rows were stored */
    static List<Object> column(String table, String column) throws Exception {
        List<Object> values = new ArrayList<>();
        try (Connection c = connection(); Statement s = c.createStatement();
             ResultSet r = s.executeQuery("SELECT " + column + " FROM " + table + " ORDER BY _ROWID_")) {
            while (r.next()) {
                values.add(r.getObject(1));
            }
        }
        return values;
    }

    /** Stores an element manager and returns its id. */
    static int storeEm(String url, String name, int type, int status, int cimomId) throws Exception {
        insert("T_RES_REGISTERED_EM", "URL, DISPLAY_NAME, VERSION, EM_TYPE, STATUS, REG_CIMOM_ID",
                url, name, "5.4.2.0", type, status, cimomId);
        List<Object> ids = column("T_RES_REGISTERED_EM", "EM_ID");
        // EM_ID is not in the insert, so its value comes from the table itself. The newest row's
        // id is the last in storage order, and the cast needs the column to come back as an
        // Integer.
        return (Integer) ids.get(ids.size() - 1);
    }

    /**
     * Builds request details for one element manager id and user. The type is fixed to DS8K.
     */
    static DMCElementMgrDetails details(int id, String tpcUser) {
        DMCElementMgrDetails d = new DMCElementMgrDetails();
        d.setId(id);
        d.setTpcUserId(tpcUser);
        d.setType(ElementManagerType.DS8K);
        return d;
    }

    Response send(int subType, DMCElementMgrDetails details) {
        Response response = new Response();
        assertEquals0(handler.deviceAPI(new DeviceRequest((short) subType, "127.0.0.1", 9550, details), response));
        return response;
    }

    private static void assertEquals0(int rc) {
        org.junit.jupiter.api.Assertions.assertEquals(0, rc);
    }
}
