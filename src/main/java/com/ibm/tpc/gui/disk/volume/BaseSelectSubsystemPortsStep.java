package com.ibm.tpc.gui.disk.volume;

import com.ibm.tpc.gui.disk.common.model.GUIStorageSubsystem;
import com.syrerio.itsrm.gui.GuiUtil;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The subsystem ports page: the subsystem's ports to pick from. Next stores the picked ports
 * through addData, and refuses an empty pick.
 */
public abstract class BaseSelectSubsystemPortsStep extends WizardStep {

    private static final long serialVersionUID = 1L;

    public static String SUBSYSTEM_DATA = "Subsystem Ports";

    /** The subsystem's ports; getPortsFromSystem fills it. */
    protected Vector portData = new Vector();
    /** The host ports chosen on the host ports page. */
    protected Vector hostports;
    protected boolean getData = false;

    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);
    private Vector shownPorts;
    private Vector shownHostPorts;

    protected BaseSelectSubsystemPortsStep(int buttonFlags, GUIStorageSubsystem ss) {
        super(buttonFlags);
    }

    public void create() {
        body.add(new JLabel("Subsystem ports to assign the volume through:"), BorderLayout.NORTH);
        body.add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /** Fetches the ports while there are none, and lists them again when they or the host ports change. */
    public void fillData() {
        if (portData == null || portData.isEmpty()) {
            getPortsFromSystem();
        }
        Vector ports = portData == null ? new Vector() : new Vector(portData);
        if (ports.equals(shownPorts) && (hostports == null ? shownHostPorts == null : hostports.equals(shownHostPorts))) {
            return;
        }
        shownPorts = ports;
        shownHostPorts = hostports == null ? null : new Vector(hostports);
        java.util.List picked = list.getSelectedValuesList();
        model.clear();
        for (Object port : ports) {
            model.addElement(port);
        }
        for (Object port : picked) {
            int i = model.indexOf(port);
            if (i >= 0) {
                list.addSelectionInterval(i, i);
            }
        }
    }

    public abstract void getPortsFromSystem();

    public abstract void addData(Vector portList);

    public boolean nextBegin() {
        if (list.getSelectedValuesList().isEmpty()) {
            warningMessage(GuiUtil.getString("DISK_VOLUME_SELECT_SUBSYSTEM_PORTS_WARNING"));
            return false;
        }
        return true;
    }

    protected void nextEnd() {
        addData(new Vector(list.getSelectedValuesList()));
    }
}
