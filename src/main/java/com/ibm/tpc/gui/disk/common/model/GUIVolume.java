/*
 * Immutable serializable value naming a volume by its own id and the id of the subsystem that
 * holds it; the wizard keeps one as its selected volume.
 */
package com.ibm.tpc.gui.disk.common.model;

import java.io.Serializable;

/**
 * A volume of a storage subsystem.
 */
public class GUIVolume implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String subsystemId;

    public GUIVolume(String id, String subsystemId) {
        this.id = id;
        this.subsystemId = subsystemId;
    }

    public String getId() {
        return id;
    }

    public String getSubsystemId() {
        return subsystemId;
    }
}
