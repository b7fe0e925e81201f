/*
 * Maps rows of the switch table to read-only objects; SwitchCursor runs the query with the literal
 * table name and its read copies four columns into the fields.
 */
package com.ibm.tpc.infrastructure.database.objects;

import com.ibm.tpc.infrastructure.database.DBConnection;
import com.ibm.tpc.infrastructure.database.DBCursor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * A row of T_RES_SWITCH: a discovered fabric switch.
 */
public class Switch {

    /**
     * Read with getInt, so a NULL SWITCH_ID reads as 0.
     */
    private int switchId;
    private String switchWwn;
    private String logicalName;
    private String mgmtUrlAddr;

    /**
     * Runs the query at once; close the cursor to free its statement and result set.
     */
    public static SwitchCursor getCursor(DBConnection dbc, Hashtable where, String orderBy) throws SQLException {
        return new SwitchCursor(dbc, where, orderBy);
    }

    public int getSwitchId() { return switchId; }
    public String getSwitchWwn() { return switchWwn; }
    public String getLogicalName() { return logicalName; }
    public String getMgmtUrlAddr() { return mgmtUrlAddr; }

    public static class SwitchCursor extends DBCursor<Switch> {

        SwitchCursor(DBConnection dbc, Hashtable where, String orderBy) throws SQLException {
            super(dbc, "T_RES_SWITCH", where, orderBy);
        }

        /**
         * Columns are looked up by name; a NULL string column leaves its field null.
         */
        protected Switch read(ResultSet row) throws SQLException {
            Switch s = new Switch();
            s.switchId = row.getInt("SWITCH_ID");
            s.switchWwn = row.getString("SWITCH_WWN");
            s.logicalName = row.getString("LOGICAL_NAME");
            s.mgmtUrlAddr = row.getString("MGMT_URL_ADDR");
            return s;
        }
    }
}
