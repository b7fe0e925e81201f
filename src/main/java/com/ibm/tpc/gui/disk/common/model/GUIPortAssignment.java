/*
 * Holds the host port WWPN of one assignment as an immutable serializable value; the accessor's
 * port assignment answer carries these as map values.
 */
package com.ibm.tpc.gui.disk.common.model;

import java.io.Serializable;

/**
 * A volume assigned to a host port.
 */
public class GUIPortAssignment implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String hostPortWwpn;

    public GUIPortAssignment(String hostPortWwpn) {
        this.hostPortWwpn = hostPortWwpn;
    }

    public String getHostPortWwpn() {
        return hostPortWwpn;
    }
}
