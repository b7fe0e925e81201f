/*
 * Drives the port assignment wizard against the SAN text of WizardFixture and checks what each
 * page lists, which warning Next shows, which page follows and what the wizard writes into its
 * data map. Each test opens the wizard with a subsystem type, a volume and the subsystem page
 * flag, changes list models or selections on the Swing event thread, and then clicks Next through
 * next(). The constants are host ports as the lists show them, a WWPN with its host in
 * parentheses.
 */
package com.ibm.tpc.gui.disk.volume;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.tpc.gui.disk.common.model.GUIPort;
import com.syrerio.itsrm.gui.GuiUtil;

import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

class PortAssignmentWizardTest extends WizardFixture {

    static final String A1 = "10000000C9000001(aix1)";
    static final String A2 = "10000000C9000002(aix1)";
    static final String L1 = "10000000C9000011(linux1)";

    @Test
    void assignedPortsAreShownAsSelected() throws Exception {
        // With type 4 and VOL1, its three assigned ports start in the selected list in SAN order,
        // and linux1's port is the only one left in the source list; win1's port is listed without
        // a host suffix.
        PortAssignmentSelectHostPortsStep host = open(4, "VOL1", true).getHostPortsStep();
        assertEquals(List.of(A1, A2, "10000000C9000099"), items(host.selModel));
        assertEquals(List.of(L1), items(host.srcModel));
        // The help button must hold exactly one listener, and still one after going back, so
        // showing the page again does not add a second one.
        assertEquals(1, host.getHelpButton().getActionListeners().length);

        // Selecting a row without moving it is no change, so Next shows no warning, and going back
        // must leave the selected list as it was.
        onEdt(() -> { host.selectedList.setSelectedIndex(2); return null; });
        assertNull(next());
        onEdt(() -> { wizard.back(); return null; });
        settle();
        assertEquals(1, host.getHelpButton().getActionListeners().length);
        assertEquals(List.of(A1, A2, "10000000C9000099"), items(host.selModel));
    }

    @Test
    void movingAPortBackUnassignsItWithTheSubsystemsWarning() throws Exception {
        PortAssignmentSelectHostPortsStep host = open(4, "VOL1", true).getHostPortsStep();
        onEdt(() -> {
            host.selectedList.setSelectedIndex(0);
            // Moving A1 back to the source list unassigns it from VOL1.
            host.srcModel.addElement(host.selModel.remove(0));
            return null;
        });
        // Next warns with this subsystem type's unassign text but still reaches the subsystem
        // ports page. The data then holds the removed port both as a bare WWPN and in its listed
        // form, the two ports still selected, and host type 2 with the name TPGS from the hosttype
        // line.
        assertEquals(GuiUtil.getString("DISK_VOLUME_HOST_PORT_UNASSIGN_SVC_WARNING"), next());
        assertCurrent(PortAssignmentSelectSubsystemPortsStep.class);
        assertEquals(new Vector<>(List.of("10000000C9000001")), wizard.getData().get(BaseSelectHostPortsStep.HOSTPORTS_UNASSIGNED_DATA));
        assertEquals(new Vector<>(List.of(A1)), wizard.getData().get(BaseSelectHostPortsStep.HOSTPORTS_UNASSIGNED_HOSTS_DATA));
        assertEquals(new Vector<>(List.of(A2, "10000000C9000099")), wizard.getData().get(BaseSelectHostPortsStep.HOSTPORTS_DATA));
        assertEquals(2, wizard.getData().get(BaseSelectHostPortsStep.HOSTPORTS_TYPE_DATA));
        assertEquals("TPGS", wizard.getData().get(BaseSelectHostPortsStep.HOSTPORTS_TYPE_NAME_DATA));
    }

    @Test
    void subsystemPortsPageListsTheSubsystemsPortsAndWantsAPick() throws Exception {
        open(7, "VOL1", true);
        assertNull(next());
        // find returns the first JList under the page, which here is the subsystem port list.
        JList list = onEdt(() -> find(wizard.getSubsystemPortsStep(), JList.class));
        List<Object> ports = onEdt(() -> { List<Object> l = new Vector<>();
            for (int i = 0; i < list.getModel().getSize(); i++) { l.add(list.getModel().getElementAt(i)); } return l; });
        // Both ssport lines of SS1 appear in SAN order, each with the subsystem in parentheses.
        assertEquals("[500507680140A001(SS1), 500507680140A002(SS1)]", ports.toString());
        // With no port picked, Next warns and stays; after picking the second row it reaches the
        // zone page and stores GUIPort objects for the picked rows.
        assertEquals(GuiUtil.getString("DISK_VOLUME_SELECT_SUBSYSTEM_PORTS_WARNING"), next());
        assertCurrent(PortAssignmentSelectSubsystemPortsStep.class);
        onEdt(() -> { list.setSelectedIndex(1); return null; });
        assertNull(next());
        assertCurrent(PortAssignmentZoneActionStep.class);
        Vector picked = (Vector) wizard.getData().get(BaseSelectSubsystemPortsStep.SUBSYSTEM_DATA);
        assertEquals("500507680140A002", ((GUIPort) picked.get(0)).getWwpn());
    }

    @Test
    void zoneActionsKeepOrCreateZonesForTheChosenPorts() throws Exception {
        open(7, "VOL1", true);
        next();
        JList list = onEdt(() -> find(wizard.getSubsystemPortsStep(), JList.class));
        onEdt(() -> { list.setSelectionInterval(0, 1); return null; });
        next();
        List<JCheckBox> boxes = onEdt(() -> {
            List<JCheckBox> found = new Vector<>();
            collect(wizard.getCurrentStep(), found);
            return found;
        });
        // One box per selected host port: A1 already shares zone AIX1_A with port A001 on FAB_A,
        // so it is kept, while A2 on FAB_B gets a new zone named from the subsystem and its WWPN.
        assertEquals(2, boxes.size());
        assertEquals("Keep zone AIX1_A in fabric FAB_A for " + A1, boxes.get(0).getText());
        assertTrue(boxes.get(1).getText().startsWith("Create zone SS1_10000000C9000002 in fabric FAB_B with " + A2));
        // Clearing the keep box leaves only the create action in the zone list and action data.
        onEdt(() -> { boxes.get(0).setSelected(false); return null; });
        next();
        assertEquals(new Vector<>(List.of("SS1_10000000C9000002")), wizard.getData().get(BaseZoneActionStep.ZONE_LIST_DATA));
        assertEquals(1, ((Vector) wizard.getData().get(BaseZoneActionStep.ZONE_ACTION_DATA)).size());
    }

    /**
     * Gathers every JCheckBox below a container, depth first in component order, so the first box
     * added comes first; a checkbox itself is not searched further.
     */
    static void collect(java.awt.Container c, List<JCheckBox> found) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JCheckBox) {
                found.add((JCheckBox) child);
            } else if (child instanceof java.awt.Container) {
                collect((java.awt.Container) child, found);
            }
        }
    }

    @Test
    void volumeWithoutAssignmentsGoesOnWithAllSubsystemPorts() throws Exception {
        PortAssignmentSelectHostPortsStep host = open(7, "VOL2", false).getHostPortsStep();
        assertTrue(items(host.selModel).isEmpty());
        // VOL2 has no assign lines, so all four ports start in the source list and index 2 is
        // linux1's port, as the zone text below confirms.
        onEdt(() -> { host.selModel.addElement(host.srcModel.remove(2)); return null; });
        // Without the subsystem page, Next goes straight to the zone page with both SS1 ports
        // picked; the single box creates a zone on FAB_A, the fabric linux1's port shares with
        // port A001.
        assertNull(next());
        assertCurrent(PortAssignmentZoneActionStep.class);
        assertEquals(2, ((Vector) wizard.getData().get(BaseSelectSubsystemPortsStep.SUBSYSTEM_DATA)).size());
        List<JCheckBox> boxes = onEdt(() -> { List<JCheckBox> f = new Vector<>(); collect(wizard.getCurrentStep(), f); return f; });
        assertEquals(1, boxes.size());
        assertTrue(boxes.get(0).getText().startsWith("Create zone SS1_10000000C9000011 in fabric FAB_A"));
    }

    @Test
    void emptySelectionSkipsToReviewOnlyWhileEmpty() throws Exception {
        // With type 1, emptying the selected list warns with the DS4000 text and skips the host,
        // subsystem and zone pages, recording all three VOL1 ports as unassigned; once a port is
        // selected again after Back, Next leads to the subsystem page, so the skip holds only
        // while the list is empty.
        PortAssignmentSelectHostPortsStep host = open(1, "VOL1", true).getHostPortsStep();
        onEdt(() -> {
            while (!host.selModel.isEmpty()) {
                host.srcModel.addElement(host.selModel.remove(0));
            }
            return null;
        });
        assertEquals(GuiUtil.getString("DISK_VOLUME_HOST_PORT_UNASSIGN_DS4000_WARNING"), next());
        assertFalse(onEdt(() -> wizard.getCurrentStep() instanceof BaseSelectHostPortsStep
                || wizard.getCurrentStep() instanceof BaseSelectSubsystemPortsStep || wizard.getCurrentStep() instanceof BaseZoneActionStep));
        assertEquals(3, ((Vector) wizard.getData().get(BaseSelectHostPortsStep.HOSTPORTS_UNASSIGNED_DATA)).size());

        onEdt(() -> { wizard.back(); host.selModel.addElement(host.srcModel.remove(0)); return null; });
        next();
        assertCurrent(PortAssignmentSelectSubsystemPortsStep.class);
    }
}
