package com.ibm.tpc.gui.disk.common.model;

import java.io.Serializable;

/**
 * A storage subsystem and its type code.
 */
public class GUIStorageSubsystem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final int type;
    private final String name;

    public GUIStorageSubsystem(String id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String toString() {
        return name == null ? id : name;
    }
}
