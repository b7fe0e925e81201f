package com.ibm.tpc.gui.disk.common.model;

import java.io.Serializable;

/**
 * A volume assigned to a host port.
 */
public class GUIPortAssignment implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String volumeId;
    private final String hostPortWwpn;

    public GUIPortAssignment(String volumeId, String hostPortWwpn) {
        this.volumeId = volumeId;
        this.hostPortWwpn = hostPortWwpn;
    }

    public String getHostPortWwpn() {
        return hostPortWwpn;
    }

    public String toString() {
        return volumeId + "->" + hostPortWwpn;
    }
}
