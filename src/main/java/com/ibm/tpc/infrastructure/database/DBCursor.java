/*
 * Runs one SELECT on a table when built and hands back its rows one at a time as objects made by a
 * subclass's read. The where table becomes equality tests joined by AND, with each value bound as
 * a parameter; callers loop next and getObject, then call close.
 */
package com.ibm.tpc.infrastructure.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * The rows of one table that match a where table, each read as a row object. The where table
 * maps column infos (column names) to the values the columns must equal.
 */
public abstract class DBCursor<T> {

    private final PreparedStatement statement;
    private final ResultSet resultSet;

    /**
     * A null or empty where table adds no WHERE clause, so every row of the table is read; for
     * example {STATUS → 1, EM_ID → 7} gives "WHERE STATUS = ? AND EM_ID = ?" in the table's
     * enumeration order.
     */
    protected DBCursor(DBConnection dbc, String table, Hashtable where, String orderBy) throws SQLException {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
        List<Object> values = new ArrayList<Object>();
        if (where != null) {
            String joint = " WHERE ";
            for (Enumeration e = where.keys(); e.hasMoreElements();) {
                Object column = e.nextElement();
                sql.append(joint).append(column).append(" = ?");
                // Collected in the same pass as its column, so value i binds placeholder i + 1.
                values.add(where.get(column));
                joint = " AND ";
            }
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        statement = dbc.getConnection().prepareStatement(sql.toString());
        for (int i = 0; i < values.size(); i++) {
            statement.setObject(i + 1, values.get(i));
        }
        resultSet = statement.executeQuery();
    }

    public boolean next() throws SQLException {
        return resultSet.next();
    }

    /**
     * Reads the current row, so it holds only after next returned true.
     */
    public T getObject() throws SQLException {
        return read(resultSet);
    }

    protected abstract T read(ResultSet row) throws SQLException;

    public void close() throws SQLException {
        resultSet.close();
        statement.close();
    }
}
