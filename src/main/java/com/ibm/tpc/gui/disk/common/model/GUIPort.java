package com.ibm.tpc.gui.disk.common.model;

import java.io.Serializable;

/**
 * A fibre channel port: a host's or a subsystem's, in one fabric.
 */
public class GUIPort implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String wwpn;
    private final String owner;
    private final String fabric;

    /**
     * @param owner the host name, or the subsystem id, the port belongs to
     */
    public GUIPort(String wwpn, String owner, String fabric) {
        this.wwpn = wwpn;
        this.owner = owner;
        this.fabric = fabric;
    }

    public String getWwpn() {
        return wwpn;
    }

    public String getFabric() {
        return fabric;
    }

    /** @return the display item "WWPN(owner)" */
    public String toString() {
        return wwpn + "(" + owner + ")";
    }
}
