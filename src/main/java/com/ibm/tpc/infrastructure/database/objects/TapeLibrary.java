/*
 * Maps rows of the tape library table to read-only objects through TapeLibraryCursor, whose read
 * copies three columns into the fields.
 */
package com.ibm.tpc.infrastructure.database.objects;

import com.ibm.tpc.infrastructure.database.DBConnection;
import com.ibm.tpc.infrastructure.database.DBCursor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * A row of T_RES_TAPE_LIBRARY: a discovered tape library.
 */
public class TapeLibrary {

    /**
     * Read with getInt, so a NULL TAPE_LIBRARY_ID reads as 0.
     */
    private int tapeLibraryId;
    private String accessInfo;
    private String displayName;

    /**
     * Where keys are column names and their values are bound as parameters; the caller must close
     * the cursor.
     */
    public static TapeLibraryCursor getCursor(DBConnection dbc, Hashtable where, String orderBy) throws SQLException {
        return new TapeLibraryCursor(dbc, where, orderBy);
    }

    public int getTapeLibraryId() { return tapeLibraryId; }
    public String getAccessInfo() { return accessInfo; }
    public String getDisplayName() { return displayName; }

    public static class TapeLibraryCursor extends DBCursor<TapeLibrary> {

        TapeLibraryCursor(DBConnection dbc, Hashtable where, String orderBy) throws SQLException {
            super(dbc, "T_RES_TAPE_LIBRARY", where, orderBy);
        }

        /**
         * A new object per call; it reflects only the row the cursor stands on.
         */
        protected TapeLibrary read(ResultSet row) throws SQLException {
            TapeLibrary t = new TapeLibrary();
            t.tapeLibraryId = row.getInt("TAPE_LIBRARY_ID");
            t.accessInfo = row.getString("ACCESS_INFO");
            t.displayName = row.getString("DISPLAY_NAME");
            return t;
        }
    }
}
