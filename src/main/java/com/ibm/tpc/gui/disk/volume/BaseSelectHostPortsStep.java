/*
 * Runs the wizard's host ports page and loads its data once, when the page first becomes the
 * wizard's current page. Loading queues the subsystem port and fabric requests, then host types,
 * then host ports. The accessor answers each request through invokeLater, so the answers arrive in
 * that order, and the subsystem ports and fabrics are already filled when getAssignedPorts runs.
 * The lists hold display strings, not GUIPort objects, and portWWPN maps each WWPN back to its
 * string.
 */
package com.ibm.tpc.gui.disk.volume;

import com.ibm.tpc.gui.disk.common.model.DiskDataAccessor;
import com.ibm.tpc.gui.disk.common.model.GUIPort;
import com.ibm.tpc.gui.disk.common.model.GUIStorageSubsystem;
import com.syrerio.itsrm.gui.GuiRequestor;
import com.syrerio.itsrm.request.Response;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The host ports page: the host ports the subsystem can see, Available on the left and
 * Selected on the right, and the host type. When the page is first shown it loads the host
 * ports, then calls getAssignedPorts to move the ports the volume is assigned to into Selected;
 * it also fetches the subsystem's ports and fabrics for the later pages. Next stores the
 * Selected items through addData.
 */
public abstract class BaseSelectHostPortsStep extends WizardStep {

    private static final long serialVersionUID = 1L;

    public static String HOSTPORTS_DATA = "Host Ports";
    public static String HOSTPORTS_TYPE_DATA = "Host Type";
    public static String HOSTPORTS_TYPE_NAME_DATA = "Host Type Name";
    public static String HOSTPORTS_TYPE_DESC_DATA = "Host Type Description";
    public static String HOSTPORTS_ASSIGNED_DATA = "Assigned Host Ports";
    public static String HOSTPORTS_UNASSIGNED_DATA = "Unassigned Host Ports";
    public static String HOSTPORTS_UNASSIGNED_HOSTS_DATA = "Unassigned Host Ports With Hosts";

    protected GUIStorageSubsystem subSystem;
    protected DiskDataAccessor diskAccessor = DiskDataAccessor.getInstance();

    /**
     * Available and Selected each hold display strings built from the loaded ports, and the
     * buttons move strings between the two models.
     */
    protected DefaultListModel srcModel = new DefaultListModel();
    protected DefaultListModel selModel = new DefaultListModel();
    protected JList sourceList = new JList(srcModel);
    protected JList selectedList = new JList(selModel);
    protected PortList portList = new PortList();
    /** WWPN to its display item. */
    protected Map portWWPN = new HashMap();

    /**
     * Baselines for subclasses; of these, this class fills only currentSrcList, in nextBegin.
     */
    protected HashMap assignedhostports = new HashMap();
    protected Vector originalList = new Vector();
    protected List originalListRHS = new ArrayList();
    protected List originalListLHS = new ArrayList();
    protected List currentSrcList = new ArrayList();
    protected Vector unAssignedPorts = new Vector();
    protected Vector unAssignedPortsWithHosts = new Vector();

    /**
     * The wizard reads skipToReviewStep: when it is true, Next from this page goes straight to the
     * review page.
     */
    protected boolean portAssignFlag = false;
    protected boolean skipToReviewStep = false;
    protected boolean addSSData = false;
    /** Whether the subsystem ports have been fetched. */
    protected boolean getData = false;

    protected Vector ssportData = new Vector();
    /**
     * An alias of ssportData, not a copy, so getSSPorts returns the same Vector that the subsystem
     * ports response refills.
     */
    protected Vector portData = ssportData;
    protected HashMap fabricsMap = new HashMap();

    protected int ihostType;
    protected String hostTypeName;
    protected String hostTypeDesc;

    /**
     * Items are String[] {id, name, description} host types, as the accessor answers them.
     */
    private final JComboBox hostTypes = new JComboBox();
    private boolean loaded = false;

    /** The lists' contents as the step's baselines read them: snapshots, not live models. */
    protected class PortList {
        /**
         * Each call copies the model's current elements into a new list, so later moves do not
         * change a list that was already taken.
         */
        public List getSrcList() {
            return new ArrayList(Collections.list(srcModel.elements()));
        }

        public List getSelList() {
            return new ArrayList(Collections.list(selModel.elements()));
        }
    }

    protected BaseSelectHostPortsStep(int buttonFlags, GUIStorageSubsystem ss) {
        super(buttonFlags);
        subSystem = ss;
    }

    public void create() {
        JButton add = new JButton(">");
        JButton remove = new JButton("<");
        // Each button moves the chosen items of its own list; with nothing chosen, it does
        // nothing.
        add.addActionListener(e -> move(sourceList, srcModel, selModel));
        remove.addActionListener(e -> move(selectedList, selModel, srcModel));
        JPanel moves = new JPanel();
        moves.setLayout(new BoxLayout(moves, BoxLayout.Y_AXIS));
        moves.add(add);
        moves.add(remove);
        JPanel lists = new JPanel(new GridLayout(1, 2, 8, 0));
        lists.add(titled("Available host ports", sourceList));
        lists.add(titled("Selected host ports", selectedList));
        JPanel center = new JPanel(new BorderLayout());
        center.add(lists, BorderLayout.CENTER);
        center.add(moves, BorderLayout.EAST);
        JPanel type = new JPanel(new BorderLayout());
        type.add(new JLabel("Host type: "), BorderLayout.WEST);
        type.add(hostTypes, BorderLayout.CENTER);
        hostTypes.addActionListener(e -> chooseHostType());
        hostTypes.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList l, Object v, int i, boolean sel, boolean focus) {
                // Shows the name, element 1 of the String[] item; a null item, as in an empty
                // combo, shows as an empty string.
                return super.getListCellRendererComponent(l, v == null ? "" : ((String[]) v)[1], i, sel, focus);
            }
        });
        body.add(center, BorderLayout.CENTER);
        body.add(type, BorderLayout.SOUTH);
    }

    private static JPanel titled(String title, JList list) {
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JLabel(title), BorderLayout.NORTH);
        p.add(new JScrollPane(list), BorderLayout.CENTER);
        return p;
    }

    private static void move(JList list, DefaultListModel from, DefaultListModel to) {
        // The selection is taken as a list before the loop, so removing items from the source
        // model does not disturb it; each moved item goes to the end of the target.
        for (Object item : list.getSelectedValuesList()) {
            from.removeElement(item);
            to.addElement(item);
        }
    }

    private void chooseHostType() {
        String[] type = (String[]) hostTypes.getSelectedItem();
        if (type != null) {
            // Element 0 must be decimal integer text for parseInt; with no selection, the three
            // fields keep their values.
            ihostType = Integer.parseInt(type[0]);
            hostTypeName = type[1];
            hostTypeDesc = type[2];
        }
    }

    /** Loads the page the first time it is shown. */
    public void invalidate() {
        super.invalidate();
        // invalidate can run many times; this loads only once, and only when the page is its
        // wizard's current page, which the wizard sets in addNotify once it is in its dialog.
        if (!loaded && currentWizard() != null) {
            loaded = true;
            load();
        }
    }

    private void load() {
        if (!getData) {
            getSSPortsFromSystem();
        }
        diskAccessor.getHostTypes(new GuiRequestor() {
            public void handleResponse(short reqId, Response response) {
                for (Object type : (Vector) response.responseData) {
                    hostTypes.addItem(type);
                }
                // Reads the combo's selection after filling it, so the host type fields are set
                // even without a selection event.
                chooseHostType();
            }
        });
        diskAccessor.getHostPorts(new GuiRequestor() {
            public void handleResponse(short reqId, Response response) {
                for (Object o : (Vector) response.responseData) {
                    GUIPort port = (GUIPort) o;
                    // For a port with WWPN W1 owned by hostA, the key W1 maps to W1(hostA), and
                    // that same string is the list item.
                    portWWPN.put(port.getWwpn(), port.toString());
                    srcModel.addElement(port.toString());
                }
                // Runs only after Available is filled, since the assigned ports are moved from
                // Available into Selected.
                getAssignedPorts();
            }
        }, subSystem.getId());
    }

    /** Fetches the subsystem's ports into ssportData and its fabrics into fabricsMap. */
    public void getSSPortsFromSystem() {
        // Set before the requests go out; the answers arrive later, on the event thread.
        getData = true;
        diskAccessor.getSubsystemPorts(new GuiRequestor() {
            public void handleResponse(short reqId, Response response) {
                // Refilled in place rather than replaced, so portData and any Vector already
                // returned by getSSPorts show the new ports.
                ssportData.clear();
                ssportData.addAll((Vector) response.responseData);
            }
        }, subSystem.getId());
        diskAccessor.getFabrics(new GuiRequestor() {
            public void handleResponse(short reqId, Response response) {
                fabricsMap.clear();
                fabricsMap.putAll((HashMap) response.responseData);
            }
        }, subSystem.getId());
    }

    public Vector getSSPorts() {
        return portData;
    }

    public HashMap getFabrics() {
        return fabricsMap;
    }

    /** Moves the ports the volume is assigned to into Selected; called once the ports are loaded. */
    public abstract void getAssignedPorts();

    /** Stores the Selected items in the wizard. */
    public abstract void addData(Vector ports);

    /** Takes the Available list as it stands, for the page's comparison with what was assigned. */
    public boolean nextBegin() {
        // Always returns true, so this page never blocks Next; the snapshot is for subclasses to
        // compare with their baselines.
        currentSrcList = portList.getSrcList();
        return true;
    }

    protected void nextEnd() {
        // Passes a new Vector of the Selected display strings in list order; later moves on the
        // page do not change it.
        addData(new Vector(portList.getSelList()));
    }
}
