package com.ibm.tpc.gui.disk.common.model;

import com.syrerio.itsrm.gui.GuiRequestor;
import com.syrerio.itsrm.request.Response;

import java.util.function.Supplier;

import javax.swing.SwingUtilities;

/**
 * The GUI's gateway to the server's disk data. Each request is answered later, on the Swing
 * event thread, through the requestor's handleResponse with request id 0; the answer is the
 * response's data.
 */
public class DiskDataAccessor {

    private static final DiskDataAccessor instance = new DiskDataAccessor();

    private DiskDataAccessor() {
    }

    public static DiskDataAccessor getInstance() {
        return instance;
    }

    /** Answers a HashMap whose values are the GUIPortAssignments of the volume. */
    public void getPortAssignments(GuiRequestor requestor, String ssId, String volId) {
        deliver(requestor, () -> SanDataSource.getInstance().assignments(ssId, volId));
    }

    /** Answers a Vector of the host GUIPorts that share a fabric with a port of the subsystem. */
    public void getHostPorts(GuiRequestor requestor, String ssId) {
        deliver(requestor, () -> SanDataSource.getInstance().visibleHostPorts(ssId));
    }

    /** Answers a Vector of the subsystem's GUIPorts. */
    public void getSubsystemPorts(GuiRequestor requestor, String ssId) {
        deliver(requestor, () -> SanDataSource.getInstance().subsystemPorts(ssId));
    }

    /** Answers a HashMap from each fabric of the subsystem to the Vector of its member WWPNs. */
    public void getFabrics(GuiRequestor requestor, String ssId) {
        deliver(requestor, () -> SanDataSource.getInstance().fabrics(ssId));
    }

    /**
     * Answers a HashMap from each fabric of the subsystem to its zones: a HashMap from zone name
     * to the Vector of member WWPNs.
     */
    public void getZones(GuiRequestor requestor, String ssId) {
        deliver(requestor, () -> SanDataSource.getInstance().zones(ssId));
    }

    /** Answers a Vector of host types, each a String[] {id, name, description}. */
    public void getHostTypes(GuiRequestor requestor) {
        deliver(requestor, () -> SanDataSource.getInstance().hostTypes());
    }

    private static void deliver(GuiRequestor requestor, Supplier<Object> answer) {
        SwingUtilities.invokeLater(() -> {
            Response response = new Response();
            response.responseData = answer.get();
            requestor.handleResponse((short) 0, response);
        });
    }
}
