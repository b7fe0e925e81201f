/*
 * Maps rows of the registered element manager table to read-only objects; getCursor runs a
 * filtered, ordered query and the read of RegisteredEmCursor copies each column into the
 * like-named field.
 */
package com.ibm.tpc.infrastructure.database.objects;

import com.ibm.tpc.infrastructure.database.DBConnection;
import com.ibm.tpc.infrastructure.database.DBCursor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;

/**
 * A row of T_RES_REGISTERED_EM: a registered element manager.
 */
public class RegisteredEm {

    public static final String TABLE = "T_RES_REGISTERED_EM";

    private int emId;
    private String url;
    private String displayName;
    private String description;
    private String version;
    /**
     * EM_TYPE is read with getShort, so a SQL NULL reads as 0.
     */
    private short emType;
    private short status;
    private Timestamp statusTimestamp;
    /**
     * Taken from REG_CIMOM_ID, the column name RegisteredCimom reads its identifier from, so it
     * can serve as a where value for RegisteredCimom.getCursor.
     */
    private int regCimomId;

    /** @return the key that names column in a where table */
    public static Object getColumnInfo(String column) {
        // Returns the column name unchanged, so where keys here are plain column names.
        return column;
    }

    /**
     * The query has already run when this returns; the caller must close the cursor.
     */
    public static RegisteredEmCursor getCursor(DBConnection dbc, Hashtable where, String orderBy) throws SQLException {
        return new RegisteredEmCursor(dbc, where, orderBy);
    }

    public int getEmId() { return emId; }
    public String getUrl() { return url; }
    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
    public String getVersion() { return version; }
    public short getEmType() { return emType; }
    public short getStatus() { return status; }
    public Timestamp getStatusTimestamp() { return statusTimestamp; }
    public int getRegCimomId() { return regCimomId; }

    public static class RegisteredEmCursor extends DBCursor<RegisteredEm> {

        RegisteredEmCursor(DBConnection dbc, Hashtable where, String orderBy) throws SQLException {
            super(dbc, TABLE, where, orderBy);
        }

        /**
         * Each call yields a new object built from the current row only.
         */
        protected RegisteredEm read(ResultSet row) throws SQLException {
            RegisteredEm em = new RegisteredEm();
            em.emId = row.getInt("EM_ID");
            em.url = row.getString("URL");
            em.displayName = row.getString("DISPLAY_NAME");
            em.description = row.getString("DESCRIPTION");
            em.version = row.getString("VERSION");
            em.emType = row.getShort("EM_TYPE");
            em.status = row.getShort("STATUS");
            em.statusTimestamp = row.getTimestamp("STATUS_TIMESTAMP");
            em.regCimomId = row.getInt("REG_CIMOM_ID");
            return em;
        }
    }
}
