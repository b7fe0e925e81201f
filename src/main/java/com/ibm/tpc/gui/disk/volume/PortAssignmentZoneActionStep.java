/*
 * Zone action page of the port assignment wizard. It reads the host and subsystem ports that
 * earlier steps stored in the parent wizard's data map, and the fabrics held by the host ports
 * step. addData writes the zone actions and the zone list back into that map. invalidate refills
 * the page and wires up help only while this step is current.
 */
package com.ibm.tpc.gui.disk.volume;

import com.syrerio.itsrm.gui.Help;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Zone action step of the port assignment wizard.
 */


public class PortAssignmentZoneActionStep
extends BaseZoneActionStep 
{
  
    /** 
     * Construct a PortAssignmentZoneActionStep 
     * @param buttonFlags	wizard button flags
     * @param ssID	the subsystem id
     */
    public PortAssignmentZoneActionStep( int buttonFlags, String ssID ) 
    {
    	    		super(buttonFlags, ssID);
    		    		
    	    		setName( this.getClass().getName() );
    }

    /**
     *  Get the host ports stored in the wizard data.
     */
    public Vector getHostPorts()
    {
    	
    	Vector hostports;
    	
		// With no parent wizard this returns an empty Vector; otherwise it returns the stored
		// value as is, which is null when the key was never added.
		PortAssignmentWizard paWizard = (PortAssignmentWizard) getParent();
    	if  ( paWizard == null )
    	{
    		return new Vector();
    	}
    	HashMap volumeData = paWizard.getData();
    	
    	hostports = (Vector) volumeData.get( PortAssignmentSelectHostPortsStep.HOSTPORTS_DATA );

    	return hostports;
    }
    
    /**
     *  Get the subsystem ports stored in the wizard data.
     */
    public Vector getSubsystemPorts()
    {
    	Vector subsystemports;
    	
		// Same null handling as getHostPorts, but it reads the subsystem ports key.
		PortAssignmentWizard paWizard = (PortAssignmentWizard) getParent();
    	if  ( paWizard == null )
    	{
    		return new Vector();
    	}
    	HashMap volumeData = paWizard.getData();
    	
    	subsystemports = (Vector) volumeData.get( PortAssignmentSelectSubsystemPortsStep.SUBSYSTEM_DATA );

    	return subsystemports;
    }
    
    /**
     * Get the fabrics from the host ports step.
     */
    public void getFabricsFromSystem() {
        PortAssignmentWizard paWizard = (PortAssignmentWizard) getParent();
        PortAssignmentSelectHostPortsStep hostportStep = paWizard.getHostPortsStep();
        // Without a host ports step, fabricsMap keeps its previous value.
        if(hostportStep!=null)
            fabricsMap = hostportStep.getFabrics();
    }
        
    public void invalidate(){
    	super.invalidate();
    	// Unlike the port getters, this method does not check for a null parent, so a missing
    	// wizard throws NullPointerException here.
    	PortAssignmentWizard paWizard = (PortAssignmentWizard) getParent();
    	if (paWizard.getCurrentStep() == this) {
            // fillData runs on every invalidate while this step is current, before help is wired
            // up.
            fillData();
            JButton helpButton = getHelpButton();
            // isHelpSet makes sure the help listener is added only once across repeated invalidate
            // calls.
            if (!isHelpSet) helpButton.addActionListener(Help.getDisplayHelpFromSource());
            isHelpSet = true;
            Help.setHelpID(helpButton, "fqz0_r_host-ports_assignment_wizard_1");
            Help.setHelpID(getRootPane(),
                    "fqz0_r_host-ports_assignment_wizard_1");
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
     * Adds the zone actions and the zone list to the data Hashmap in the Wizard.
     */
    public void addData() {
    	PortAssignmentWizard paWizard = (PortAssignmentWizard) getParent();
    	paWizard.addData(ZONE_ACTION_DATA, zoneSteps);
        paWizard.addData(ZONE_LIST_DATA, zoneList);
    }
    

    public JDialog getWizard() 
    {
    	PortAssignmentWizard paWizard = (PortAssignmentWizard) getParent(); 
	    // The cast needs the dialog exactly four parents above the wizard; a different nesting
	    // throws ClassCastException.
	    JDialog wizardDialog = (JDialog)paWizard.getParent().getParent().getParent().getParent();
    	
	    return wizardDialog;
	}
}
