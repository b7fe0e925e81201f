package com.ibm.tpc.gui.disk.common.model;

import java.io.Serializable;

/**
 * A fibre channel port: a host's or a subsystem's.
 */
public class GUIPort implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String wwpn;
    private final String owner;

    /**
     * @param owner the host name, or the subsystem id, the port belongs to
     */
    public GUIPort(String wwpn, String owner) {
        this.wwpn = wwpn;
        this.owner = owner;
    }

    public String getWwpn() {
        return wwpn;
    }

    /** @return the display item "WWPN(owner)" */
    public String toString() {
        return wwpn + "(" + owner + ")";
    }
}
