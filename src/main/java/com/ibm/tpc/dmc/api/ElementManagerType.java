package com.ibm.tpc.dmc.api;

/**
 * The kind of an element manager, stored by its id. DS8K has the id of the DS8000 subsystem OS
 * type (25); UNKNOWN is a manager found through a device whose kind is not known.
 */
public enum ElementManagerType {
    UNKNOWN((short) 0), DS8K((short) 25);

    private final short id;

    ElementManagerType(short id) {
        this.id = id;
    }

    public short getId() {
        return id;
    }

    /** @return the type stored as id; UNKNOWN for an id no type has */
    public static ElementManagerType toType(short id) {
        return id == DS8K.id ? DS8K : UNKNOWN;
    }
}
