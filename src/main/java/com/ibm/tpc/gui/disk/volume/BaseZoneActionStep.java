package com.ibm.tpc.gui.disk.volume;

import com.ibm.tpc.gui.disk.common.model.DiskDataAccessor;
import com.ibm.tpc.gui.disk.common.model.GUIPort;
import com.syrerio.itsrm.gui.GuiRequestor;
import com.syrerio.itsrm.request.Response;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The zone actions page. For each fabric, each chosen host port in it that has chosen subsystem
 * ports in the same fabric gets one action: keep a zone of the fabric that already holds the
 * host port and those subsystem ports, or create a zone for them. Each action is a check box;
 * Next stores the checked actions (zoneSteps) and their zone names (zoneList) through addData.
 */
public abstract class BaseZoneActionStep extends WizardStep {

    private static final long serialVersionUID = 1L;

    public static String ZONE_ACTION_DATA = "Zone Actions";
    public static String ZONE_LIST_DATA = "Zones";

    protected String ssID;
    /** Fabric to the Vector of its member WWPNs; getFabricsFromSystem fills it. */
    protected HashMap fabricsMap = new HashMap();
    protected Vector zoneSteps = new Vector();
    protected Vector zoneList = new Vector();

    private final JPanel actions = new JPanel();
    private final List<JCheckBox> boxes = new ArrayList<JCheckBox>();
    private final Map<JCheckBox, String> zoneOfBox = new HashMap<JCheckBox, String>();
    /** Fabric to its zones (zone name to member WWPNs); null until fetched. */
    private HashMap zones;
    private boolean zonesRequested = false;
    private String shownInputs;

    protected BaseZoneActionStep(int buttonFlags, String ssID) {
        super(buttonFlags);
        this.ssID = ssID;
    }

    public void create() {
        actions.setLayout(new BoxLayout(actions, BoxLayout.Y_AXIS));
        body.add(new JLabel("Zone actions:"), BorderLayout.NORTH);
        body.add(new JScrollPane(actions), BorderLayout.CENTER);
    }

    public abstract Vector getHostPorts();

    public abstract Vector getSubsystemPorts();

    public abstract void getFabricsFromSystem();

    public abstract void addData();

    /** The WWPN of a port item: a GUIPort, or a display item "WWPN(owner)". */
    private static String wwpn(Object item) {
        if (item instanceof GUIPort) {
            return ((GUIPort) item).getWwpn();
        }
        String s = String.valueOf(item);
        return s.indexOf('(') >= 0 ? s.substring(0, s.indexOf('(')) : s;
    }

    /** Works out the actions again when the chosen ports, fabrics or zones changed; checks stay. */
    public void fillData() {
        getFabricsFromSystem();
        if (!zonesRequested) {
            zonesRequested = true;
            DiskDataAccessor.getInstance().getZones(new GuiRequestor() {
                public void handleResponse(short reqId, Response response) {
                    zones = (HashMap) response.responseData;
                    fillData();
                }
            }, ssID);
        }
        Vector hostPorts = getHostPorts() == null ? new Vector() : getHostPorts();
        Vector ssPorts = getSubsystemPorts() == null ? new Vector() : getSubsystemPorts();
        String inputs = hostPorts + "|" + ssPorts + "|" + fabricsMap + "|" + zones;
        if (inputs.equals(shownInputs)) {
            return;
        }
        shownInputs = inputs;
        Map<String, Boolean> checked = new HashMap<String, Boolean>();
        for (JCheckBox box : boxes) {
            checked.put(box.getText(), box.isSelected());
        }
        boxes.clear();
        zoneOfBox.clear();
        actions.removeAll();
        for (Object fabric : new TreeSet(fabricsMap.keySet())) {
            Vector members = (Vector) fabricsMap.get(fabric);
            List<String> ssInFabric = new ArrayList<String>();
            for (Object port : ssPorts) {
                if (members.contains(wwpn(port))) {
                    ssInFabric.add(wwpn(port));
                }
            }
            for (Object port : hostPorts) {
                String host = wwpn(port);
                if (ssInFabric.isEmpty() || !members.contains(host)) {
                    continue;
                }
                String zone = null;
                Map fabricZones = zones == null ? null : (Map) zones.get(fabric);
                if (fabricZones != null) {
                    for (Object name : fabricZones.keySet()) {
                        Vector zoneMembers = (Vector) fabricZones.get(name);
                        if (zone == null && zoneMembers.contains(host) && zoneMembers.containsAll(ssInFabric)) {
                            zone = (String) name;
                        }
                    }
                }
                String text;
                if (zone != null) {
                    text = "Keep zone " + zone + " in fabric " + fabric + " for " + port;
                } else {
                    zone = ssID + "_" + host;
                    text = "Create zone " + zone + " in fabric " + fabric + " with " + port + " and " + ssInFabric;
                }
                JCheckBox box = new JCheckBox(text, checked.getOrDefault(text, Boolean.TRUE));
                boxes.add(box);
                zoneOfBox.put(box, zone);
                actions.add(box);
            }
        }
        actions.revalidate();
        actions.repaint();
    }

    protected void nextEnd() {
        zoneSteps = new Vector();
        zoneList = new Vector();
        for (JCheckBox box : boxes) {
            if (box.isSelected()) {
                zoneSteps.add(box.getText());
                zoneList.add(zoneOfBox.get(box));
            }
        }
        addData();
    }
}
