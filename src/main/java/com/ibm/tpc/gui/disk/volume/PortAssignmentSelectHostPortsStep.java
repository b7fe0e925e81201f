/*
 * Runs the host-port page of the port assignment wizard for one subsystem and one volume.
 * getAssignedPorts asks the disk data accessor for the volume's current assignments and, in its
 * callback, moves each assigned host port from the source list model to the selected list model,
 * records it in originalList and snapshots the lists. nextBegin then compares originalList with
 * currentSrcList to find the ports the user took off, warns for some subsystem types and publishes
 * the assigned and unassigned ports into the parent wizard's data map, so the callback must have
 * run first. addData publishes the chosen ports and host type for later steps.
 */
package com.ibm.tpc.gui.disk.volume;

import com.ibm.tpc.gui.disk.common.model.DiskDataAccessor;
import com.ibm.tpc.gui.disk.common.model.GUIPort;
import com.ibm.tpc.gui.disk.common.model.GUIPortAssignment;
import com.ibm.tpc.gui.disk.common.model.GUIStorageSubsystem;
import com.ibm.tpc.gui.disk.common.model.GUIVolume;
import com.syrerio.itsrm.gui.GuiRequestor;
import com.syrerio.itsrm.gui.GuiUtil;
import com.syrerio.itsrm.gui.Help;
import com.syrerio.itsrm.request.Response;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Displays the hosts/ host ports this subsystem can see
 */


public class PortAssignmentSelectHostPortsStep
extends BaseSelectHostPortsStep 
{
    
    /** 
     * Construct a PortAssignmentSelectHostPortsStep 
     * @param buttonFlags	wizard button flags
     * @param ss	the storage subsystem    */
    public PortAssignmentSelectHostPortsStep(int buttonFlags, GUIStorageSubsystem ss ) {
		super(buttonFlags,ss);
		// ssID is kept for the assignment request made in getAssignedPorts.
		ssID = ss.getId();
    	setName(this.getClass().getName());
    	getPreviousButton().setEnabled(false);
    }

    public void create() {
    	super.create();
    }
    
    public void invalidate() {
    	super.invalidate();
    	
    	// The cast assumes the parent is a PortAssignmentWizard; any other container throws
    	// ClassCastException here.
    	PortAssignmentWizard paWizard = (PortAssignmentWizard) getParent();
				
    	// invalidate also runs while other steps are showing, so the fetch and the help wiring
    	// happen only when this step is current.
    	if (paWizard.getCurrentStep() == this) {
    	    // Subsystem ports are loaded here only when the wizard has no separate subsystem ports
    	    // step and getData is false.
    	    if ((getData == false) && (paWizard.getSubsystemPortsStep() == null)) { 
    	        getSSPortsFromSystem();
    	    }
            JButton helpButton = getHelpButton();
            // isHelpSet makes sure the listener is added only once; otherwise each invalidate
            // would add another listener and one click would open help several times.
            if (!isHelpSet) helpButton.addActionListener(Help.getDisplayHelpFromSource());
            isHelpSet = true;
            Help.setHelpID(helpButton, "fqz0_r_host-ports_assignment_wizard_1");
            Help.setHelpID(getRootPane(), "fqz0_r_host-ports_assignment_wizard_1");
            // The Help and F1 keys both open help while the window has focus; registering the same
            // keystroke again replaces the earlier binding, so repeat calls do not pile up.
            getRootPane().
                    registerKeyboardAction(Help.getDisplayHelpFromSource(),
                            KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0),
                            JComponent.WHEN_IN_FOCUSED_WINDOW);
            getRootPane().
                    registerKeyboardAction(Help.getDisplayHelpFromSource(),
                            KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                            JComponent.WHEN_IN_FOCUSED_WINDOW);  
    	}
    }
    
     
    /**
     * The request is asynchronous, and all list updates happen in the callback, so originalList
     * stays empty until a response arrives.
     */
    public void getAssignedPorts() {
    	
    	diskAccessor = DiskDataAccessor.getInstance();
		PortAssignmentWizard paWizard = (PortAssignmentWizard) getParent();
		selectedVolume = paWizard.getSelectedVolume();    	
		
    	originalList = new Vector();
    	diskAccessor.getPortAssignments( new GuiRequestor()
    	{    	        
    	    public void handleResponse(short reqId, Response response)
    	    {        	        
    	        // A response is used only when reqId is at most 4 and the response is not null;
    	        // anything else leaves the lists untouched.
    	        if(reqId <= 4 && response != null) 
    	        {
    	            // The response data is expected to be a HashMap whose values are
    	            // GUIPortAssignment objects.
    	            portsmap = (HashMap)response.responseData;
    	            
    	            if(!portsmap.isEmpty()) {
    	            	
    	                Iterator iter = portsmap.values().iterator();
    	                String wwpn;	                
    	                while(iter.hasNext())
    	                {   	                    
    	                    portassign = (GUIPortAssignment)iter.next();
    	                    wwpn = portassign.getHostPortWwpn();
    	                    // Keying by WWPN collapses several assignments of the same host port
    	                    // into one entry.
    	                    assignedhostports.put(wwpn,wwpn);
    	                }    	                
    	                
    	                // portItem holds the display label found in portWWPN; an empty string
    	                // means none was found.
    	                String portItem = new String();                	        	 
    	        	      
    	        	    Iterator iter1 = assignedhostports.values().iterator();    		
    	        	    while(iter1.hasNext()) {               		
    	        	    	
    	        	    	wwpn = (String)iter1.next();               		
    	        	    	// For example, if portWWPN maps W to label L, then L is removed from
    	        	    	// srcModel and added to selModel; with no mapping, W itself goes to
    	        	    	// selModel and originalList.
    	        	    	if(portWWPN.containsKey(wwpn)) { 
    	        	    		portItem = (String)portWWPN.get(wwpn);    		
    	        	    		if(srcModel.contains(portItem))
    	        	    			srcModel.removeElement(portItem);
    	        	    	}    		
    	        	    if (portItem.length() > 0) {
    	        	    	selModel.addElement(portItem);
    	        	    	originalList.add(portItem);
    	        	    }	
    	        	    else {
    	        	    	selModel.addElement(wwpn);
    	        	    	originalList.add(wwpn);
    	        	    }
    	        	    // The reset stops the label of one WWPN from being reused for the next
    	        	    // WWPN that has no label.
    	        	    portItem = new String();
    	        	    }   	                
    	                              
    	        	    sourceList.setModel(srcModel);
    	        	    selectedList.setModel(selModel);
    	
    	        	    
    	        	    // Null lists are replaced with empty lists so that later code can iterate
    	        	    // them without checks.
    	        	    originalListRHS = portList.getSelList();
    	        	    originalListLHS = portList.getSrcList();    	                
    	                if (originalListRHS == null) { 
    	                	originalListRHS = new ArrayList();
    	                }
    	                if (originalListLHS == null) {
    	                	originalListLHS = new ArrayList();
    	                }
    	                currentSrcList = portList.getSrcList();
    	                
    	                if (currentSrcList == null) {
    	                	currentSrcList = new ArrayList();
    	                }
    	                    	    	
    	            }
    	        }
    	    }
	    }, ssID, selectedVolume.getId() );	    
    }

	/**
	 * Works out which originally assigned ports are back in the source list, which means they were
	 * unassigned, and stores the result in the wizard before the step is left.
	 */
	public boolean nextBegin() {
	    boolean retVal = super.nextBegin();
	        
	    
	    // Stay on this step once while a port assignment change is pending.
	    if (portAssignFlag){
	        // Clearing the flag lets the next call move on.
	        portAssignFlag = false;
	        return false;
	    }
		    
	    unAssignedPorts = new Vector();  	    
	    unAssignedPortsWithHosts = new Vector();
	    
	    HashMap srcMap = new HashMap();
		    
	    GUIPort port = null;          
	    // Source entries are either GUIPort objects, keyed by WWPN, or plain strings, keyed by
	    // themselves through the ClassCastException path.
	    for (int i = 0; i <currentSrcList.size(); i++) {
	        try {                	    
	            port = (GUIPort)currentSrcList.get(i);
	            srcMap.put(port.getWwpn(),port);
	        }
	        catch (ClassCastException ce) {
	            String wwpn = (String)currentSrcList.get(i);
	            srcMap.put(wwpn,wwpn);
	        }
	    }	    
	    for(int i = 0; i <originalList.size(); i++)  {
	        try {
	            // A String value makes this cast fail, so the catch block reads the same entry
	            // again as a String; a null value means the item is not in the source list and is
	            // still assigned.
	            port = (GUIPort)srcMap.get(originalList.get(i));
	            if (port != null) { 
	                unAssignedPorts.add(port.getWwpn());	       	
	            }
	        }
	        catch (ClassCastException ce) {
	            String portItem = (String)srcMap.get(originalList.get(i));
	            String wwpn = new String();
	            if (portItem != null) {
	                if (!(unAssignedPortsWithHosts.contains(portItem))) {
	                    unAssignedPortsWithHosts.add(portItem);
	                }
	                // For example, the label "W(H)" gives the WWPN "W", while a label without '('
	                // is used whole.
	                int ind = portItem.indexOf('(');
	                if (ind != -1) { 
	                    wwpn = portItem.substring(0,ind);
	                }
	                else {
	                    wwpn = portItem;
	                }
	                unAssignedPorts.add(wwpn);
	                
	            }
	        }
	    }	    
		    
	    // The warning shows only when at least one port was unassigned and the subsystem type is
	    // in one of the two groups; other types get no warning.
	    if (unAssignedPorts.size() > 0) {
	        if ((subSystem.getType() == 1)
		                ||(subSystem.getType() == 13)  
		                ||(subSystem.getType() == 5)) {
		            warningMessage(GuiUtil.getString("DISK_VOLUME_HOST_PORT_UNASSIGN_DS4000_WARNING"));
		        }
	        
		    else if ((subSystem.getType() == 4)
		            || (subSystem.getType()== 14 )
		            || (subSystem.getType()== 15)) {
		    
		        warningMessage(GuiUtil.getString("DISK_VOLUME_HOST_PORT_UNASSIGN_SVC_WARNING"));
		    }
	    }
	    PortAssignmentWizard paWizard = (PortAssignmentWizard) getParent();
	    // Old values are removed before the new ones are added, so going back and forth through
	    // the wizard leaves only the latest result.
	    paWizard.removeData(HOSTPORTS_ASSIGNED_DATA);
	    paWizard.removeData(HOSTPORTS_UNASSIGNED_DATA);
	    paWizard.removeData(HOSTPORTS_UNASSIGNED_HOSTS_DATA);
	    paWizard.addData(HOSTPORTS_ASSIGNED_DATA, assignedhostports);            
	    paWizard.addData(HOSTPORTS_UNASSIGNED_DATA, unAssignedPorts);
	    paWizard.addData(HOSTPORTS_UNASSIGNED_HOSTS_DATA, unAssignedPortsWithHosts);
	    return retVal;
	}
	
    
    /**
     * Adds the selected host ports, the host type and, when needed,
     * the subsystem ports to the wizard data.
     */
    public void addData(Vector ports) {
    	PortAssignmentWizard paWizard = (PortAssignmentWizard) getParent();
    	paWizard.addData(HOSTPORTS_DATA, ports);
    	paWizard.addData(HOSTPORTS_TYPE_DATA, new Integer(ihostType));  	
    	paWizard.addData(HOSTPORTS_TYPE_NAME_DATA, hostTypeName);
    	paWizard.addData(HOSTPORTS_TYPE_DESC_DATA, hostTypeDesc);
    	
    	// An empty or null port selection sets skipToReviewStep.
    	skipToReviewStep = (ports == null || ports.size() <1);
    	    	
    	// Subsystem port data is published here only when no subsystem ports step exists or
    	// addSSData is set.
    	if (paWizard.getSubsystemPortsStep() == null || addSSData) {
    	    paWizard.addData(SUBSYSTEM_DATA, ssportData);
    	}
    }

    /** Helper method to get the dialog hosting the wizard. 
     * @return the wizard dialog **/
    public JDialog getWizard() 
    {
    	PortAssignmentWizard paWizard = (PortAssignmentWizard) getParent(); 
	    // The dialog must sit exactly four parents above the wizard; any other nesting makes this
	    // cast fail.
	    JDialog wizardDialog = (JDialog)paWizard.getParent().getParent().getParent().getParent();
    	
	    return wizardDialog;
	}
    
    /**
     * portsmap holds the last assignment response; portassign is scratch space for the callback
     * loop.
     */
    private HashMap portsmap = new HashMap();
    private GUIPortAssignment portassign = null;
    private String ssID = null;
    private GUIVolume selectedVolume = null;
    
    /**
     * Key under which addData stores ssportData; it is static but not final, so any code can
     * reassign it.
     */
    public static String SUBSYSTEM_DATA = "Subsystem Ports";

}
