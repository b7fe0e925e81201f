package com.ibm.tpc.common.api;

/**
 * The result of the last connection to an agent (CIMOM), stored by its id.
 */
public enum CIMOMConnectionStatus {
    UNKNOWN(0), SUCCESS(1), CONNECTION_FAILED(2);

    private final int id;

    CIMOMConnectionStatus(int id) {
        this.id = id;
    }

    /** @return the status stored as id; UNKNOWN for an id no status has */
    public static CIMOMConnectionStatus getStatus(int id) {
        for (CIMOMConnectionStatus status : values()) {
            if (status.id == id) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
