/*
 * Maps rows of the element manager credentials table to read-only objects. The table name and the
 * where keys come from TResRegisteredEmCredentialsTable, since this class has no getColumnInfo of
 * its own, so where tables for getCursor should use that class's getColumnInfo.
 */
package com.ibm.tpc.infrastructure.database.objects;

import com.ibm.tpc.infrastructure.database.DBConnection;
import com.ibm.tpc.infrastructure.database.DBCursor;
import com.ibm.tpc.infrastructure.database.tables.TResRegisteredEmCredentialsTable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * A row of T_RES_REGISTERED_EM_CREDENTIALS: one server user's login to one element manager,
 * with the password encrypted.
 */
public class RegisteredEmCredentials {

    /**
     * Read from EM_ID, the same column name RegisteredEm reads its identifier from.
     */
    private int emId;
    private String userId;
    private String emUserId;
    /**
     * Copied from EM_PASSWORD as stored; nothing here turns it back into clear text.
     */
    private String emPassword;

    public static RegisteredEmCredentialsCursor getCursor(DBConnection dbc, Hashtable where, String orderBy)
            throws SQLException {
        return new RegisteredEmCredentialsCursor(dbc, where, orderBy);
    }

    public int getEmId() { return emId; }
    public String getUserId() { return userId; }
    public String getEmUserId() { return emUserId; }
    public String getEmPassword() { return emPassword; }

    public static class RegisteredEmCredentialsCursor extends DBCursor<RegisteredEmCredentials> {

        RegisteredEmCredentialsCursor(DBConnection dbc, Hashtable where, String orderBy) throws SQLException {
            super(dbc, TResRegisteredEmCredentialsTable.TABLE, where, orderBy);
        }

        /**
         * Columns are looked up by name; a column missing from the table makes the read throw
         * SQLException.
         */
        protected RegisteredEmCredentials read(ResultSet row) throws SQLException {
            RegisteredEmCredentials c = new RegisteredEmCredentials();
            c.emId = row.getInt("EM_ID");
            c.userId = row.getString("USER_ID");
            c.emUserId = row.getString("EM_USER_ID");
            c.emPassword = row.getString("EM_PASSWORD");
            return c;
        }
    }
}
