package com.ibm.tpc.infrastructure.database.tables;

/**
 * The table T_RES_REGISTERED_EM_CREDENTIALS.
 */
public class TResRegisteredEmCredentialsTable {

    public static final String TABLE = "T_RES_REGISTERED_EM_CREDENTIALS";

    /** @return the key that names column in a where table */
    public static Object getColumnInfo(String column) {
        return column;
    }
}
