/*
 * Maps rows of the storage subsystem table to read-only objects through StorageSubsystemCursor,
 * whose read copies five columns into the fields. Unlike RegisteredCimom and RegisteredEm, the
 * table name is a literal inside the cursor and no getColumnInfo exists here, so where keys are
 * given as column name strings.
 */
package com.ibm.tpc.infrastructure.database.objects;

import com.ibm.tpc.infrastructure.database.DBConnection;
import com.ibm.tpc.infrastructure.database.DBCursor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * A row of T_RES_STORAGE_SUBSYSTEM: a discovered storage subsystem.
 */
public class StorageSubsystem {

    private int subsystemId;
    /**
     * Read with getShort, so a SQL NULL reads as 0.
     */
    private short osType;
    private String codeLevel;
    private String accessInfo;
    private String displayName;

    /**
     * The query runs at once; the caller closes the cursor when done.
     */
    public static StorageSubsystemCursor getCursor(DBConnection dbc, Hashtable where, String orderBy) throws SQLException {
        return new StorageSubsystemCursor(dbc, where, orderBy);
    }

    public int getSubsystemId() { return subsystemId; }
    public short getOsType() { return osType; }
    public String getCodeLevel() { return codeLevel; }
    public String getAccessInfo() { return accessInfo; }
    public String getDisplayName() { return displayName; }

    /**
     * Leaves out codeLevel and accessInfo; for example id 4, osType 2 and name "ds1" give
     * StorageSubsystem[id=4 osType=2 name=ds1].
     */
    public String toString() {
        return "StorageSubsystem[id=" + subsystemId + " osType=" + osType + " name=" + displayName + "]";
    }

    public static class StorageSubsystemCursor extends DBCursor<StorageSubsystem> {

        StorageSubsystemCursor(DBConnection dbc, Hashtable where, String orderBy) throws SQLException {
            super(dbc, "T_RES_STORAGE_SUBSYSTEM", where, orderBy);
        }

        protected StorageSubsystem read(ResultSet row) throws SQLException {
            StorageSubsystem s = new StorageSubsystem();
            s.subsystemId = row.getInt("SUBSYSTEM_ID");
            s.osType = row.getShort("OS_TYPE");
            s.codeLevel = row.getString("CODE_LEVEL");
            s.accessInfo = row.getString("ACCESS_INFO");
            s.displayName = row.getString("DISPLAY_NAME");
            return s;
        }
    }
}
