/*
 * Immutable serializable value pairing a subsystem id with an int type code; the host ports page
 * passes getId to each disk data request.
 */
package com.ibm.tpc.gui.disk.common.model;

import java.io.Serializable;

/**
 * A storage subsystem and its type code.
 */
public class GUIStorageSubsystem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final int type;

    public GUIStorageSubsystem(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
