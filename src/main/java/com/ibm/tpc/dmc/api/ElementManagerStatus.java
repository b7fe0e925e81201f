package com.ibm.tpc.dmc.api;

/**
 * The reachability of an element manager, stored by its id. UNKNOWN (0) means not yet tested.
 */
public enum ElementManagerStatus {
    UNKNOWN((short) 0), AVAILABLE((short) 1), UNAVAILABLE((short) 2);

    private final short id;

    ElementManagerStatus(short id) {
        this.id = id;
    }

    public short getId() {
        return id;
    }

    /** @return the status stored as id; UNKNOWN for an id no status has */
    public static ElementManagerStatus toStatus(short id) {
        for (ElementManagerStatus status : values()) {
            if (status.id == id) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
