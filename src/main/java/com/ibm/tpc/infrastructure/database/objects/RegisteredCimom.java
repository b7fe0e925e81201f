/*
 * Maps rows of the registered agent table to read-only objects. getCursor opens a
 * RegisteredCimomCursor whose read fills every field from the like-named column. Where tables
 * passed to it use keys from getColumnInfo, which are the column names themselves, so a where of
 * {STATUS → 1} selects the rows with STATUS = 1.
 */
package com.ibm.tpc.infrastructure.database.objects;

import com.ibm.tpc.infrastructure.database.DBConnection;
import com.ibm.tpc.infrastructure.database.DBCursor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;

/**
 * A row of T_RES_REGISTERED_CIMOM: a registered agent, with the password encrypted.
 */
public class RegisteredCimom {

    public static final String TABLE = "T_RES_REGISTERED_CIMOM";

    /**
     * Identifier read from REG_CIMOM_ID; RegisteredEm rows carry a column of the same name.
     */
    private int regCimomId;
    private String serviceUrl;
    private String hiName;
    private String description;
    private String softwareLevel;
    private String protocolVersion;
    private String authenticationMechanism;
    private String userId;
    private String password;
    private String trustStoreLocation;
    private String trustStorePassphrase;
    private String interopSchemaNamespace;
    private String protocol;
    private String displayName;
    /**
     * Read with getInt, so a SQL NULL status reads as 0.
     */
    private int status;
    /**
     * Null when the STATUS_TIMESTAMP column is NULL.
     */
    private Timestamp statusTimestamp;

    /** @return the key that names column in a where table */
    public static Object getColumnInfo(String column) {
        // No mapping takes place: the key is the text given, so an unknown column name only fails
        // when the cursor's query is prepared.
        return column;
    }

    /**
     * Runs the query at once; the caller owns the returned cursor and must close it to free its
     * statement and result set.
     */
    public static RegisteredCimomCursor getCursor(DBConnection dbc, Hashtable where, String orderBy) throws SQLException {
        return new RegisteredCimomCursor(dbc, where, orderBy);
    }

    public int getRegCimomId() { return regCimomId; }
    public String getServiceUrl() { return serviceUrl; }
    public String getHiName() { return hiName; }
    public String getDescription() { return description; }
    public String getSoftwareLevel() { return softwareLevel; }
    public String getProtocolVersion() { return protocolVersion; }
    public String getAuthenticationMechanism() { return authenticationMechanism; }
    public String getUserId() { return userId; }
    public String getPassword() { return password; }
    public String getTrustStoreLocation() { return trustStoreLocation; }
    public String getTrustStorePassphrase() { return trustStorePassphrase; }
    public String getInteropSchemaNamespace() { return interopSchemaNamespace; }
    public String getProtocol() { return protocol; }
    public String getDisplayName() { return displayName; }
    public int getStatus() { return status; }
    public Timestamp getStatusTimestamp() { return statusTimestamp; }

    /**
     * Binds DBCursor to TABLE and turns each row into a RegisteredCimom.
     */
    public static class RegisteredCimomCursor extends DBCursor<RegisteredCimom> {

        RegisteredCimomCursor(DBConnection dbc, Hashtable where, String orderBy) throws SQLException {
            super(dbc, TABLE, where, orderBy);
        }

        /**
         * Builds a fresh object per call and sets its private fields directly, which the nested
         * class may do; columns are looked up by name, so their order in the table does not
         * matter.
         */
        protected RegisteredCimom read(ResultSet row) throws SQLException {
            RegisteredCimom c = new RegisteredCimom();
            c.regCimomId = row.getInt("REG_CIMOM_ID");
            c.serviceUrl = row.getString("SERVICE_URL");
            c.hiName = row.getString("HI_NAME");
            c.description = row.getString("DESCRIPTION");
            c.softwareLevel = row.getString("SOFTWARE_LEVEL");
            c.protocolVersion = row.getString("PROTOCOL_VERSION");
            c.authenticationMechanism = row.getString("AUTHENTICATION_MECHANISM");
            c.userId = row.getString("USER_ID");
            c.password = row.getString("PASSWORD");
            c.trustStoreLocation = row.getString("TRUST_STORE_LOCATION");
            c.trustStorePassphrase = row.getString("TRUST_STORE_PASSPHRASE");
            c.interopSchemaNamespace = row.getString("INTEROP_SCHEMA_NAMESPACE");
            c.protocol = row.getString("PROTOCOL");
            c.displayName = row.getString("DISPLAY_NAME");
            c.status = row.getInt("STATUS");
            c.statusTimestamp = row.getTimestamp("STATUS_TIMESTAMP");
            return c;
        }
    }
}
