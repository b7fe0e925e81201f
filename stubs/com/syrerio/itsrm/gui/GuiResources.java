/*
 * Stand-in for the host GUI framework's texts, which are not part of this code base: the texts
 * the port assignment wizard asks for.
 */
package com.syrerio.itsrm.gui;

import java.util.ListResourceBundle;

/** GUI texts by key. */
public class GuiResources extends ListResourceBundle {

    protected Object[][] getContents() {
        return new Object[][] {
            {"DISK_VOLUME_HOST_PORT_UNASSIGN_DS4000_WARNING",
                "The volume will no longer be assigned to the host ports you removed. Hosts that use it through them lose access."},
            {"DISK_VOLUME_HOST_PORT_UNASSIGN_SVC_WARNING",
                "The virtual disk will be unmapped from the host ports you removed. Hosts that use it through them lose access."},
            {"DISK_VOLUME_SELECT_SUBSYSTEM_PORTS_WARNING", "Select at least one subsystem port."},
        };
    }
}
