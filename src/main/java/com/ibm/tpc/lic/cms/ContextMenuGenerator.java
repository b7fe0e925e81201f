package com.ibm.tpc.lic.cms;

import com.ibm.tpc.lic.model.LICMenuDataNode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Builds a device's launch-in-context menu from the table T_LIC_CONTEXT_MENU.
 */
public class ContextMenuGenerator {

    /**
     * @param schema the schema that holds the menu table, or null for the connection's own
     * @return a root node with one child per menu entry of the device
     */
    public LICMenuDataNode retrieveContextMenus(Connection con, String schema, String deviceId,
            String deviceTypeContext, String token, String language) throws Exception {
        String table = (schema == null ? "" : "\"" + schema + "\".") + "T_LIC_CONTEXT_MENU";
        LICMenuDataNode root = new LICMenuDataNode(deviceId);
        try (PreparedStatement s = con.prepareStatement(
                "SELECT LABEL FROM " + table + " WHERE DEVICE_ID = ? AND DEVICE_TYPE = ? ORDER BY LABEL")) {
            s.setString(1, deviceId);
            s.setString(2, deviceTypeContext);
            try (ResultSet rows = s.executeQuery()) {
                while (rows.next()) {
                    root.add(new LICMenuDataNode(rows.getString(1)));
                }
            }
        }
        return root;
    }
}
