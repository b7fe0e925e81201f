package com.ibm.tpc.gui.disk.volume;

import com.ibm.tpc.gui.disk.common.model.GUIStorageSubsystem;
import com.syrerio.itsrm.gui.Help;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Displays the subsystem ports of the subsystems
 */


public class PortAssignmentSelectSubsystemPortsStep
extends BaseSelectSubsystemPortsStep 
{
    /** 
     * Construct a PortAssignmentSelectSubsystemPortsStep 
     * @param buttonFlags wizard button flags
     * @param ss GUIStorageSubsystem
     */
    public PortAssignmentSelectSubsystemPortsStep(int buttonFlags, GUIStorageSubsystem ss ) 
    {
		super(buttonFlags, ss);
		// The step is registered under its fully qualified class name.
		this.setName( this.getClass().getName() );
    }
    
    /**
     * Get the subsystem ports of the subsystem from the host ports step.
     */
    public void getPortsFromSystem() {
        // Requires the wizard to have a host ports step. The subsystem ports come from that step,
        // not from a new request.
        PortAssignmentWizard paWizard = (PortAssignmentWizard) getParent();
        PortAssignmentSelectHostPortsStep hostportStep = paWizard.getHostPortsStep();
        portData = hostportStep.getSSPorts();    	
    }
    
    /**
     * Help is wired only while this step is current, but fillData runs on every invalidate.
     */
    public void invalidate() {
    	super.invalidate();
    	
    	PortAssignmentWizard paWizard = (PortAssignmentWizard) getParent();
		
    	if (paWizard.getCurrentStep() == this){
            JButton helpButton = getHelpButton();
            if (!isHelpSet) helpButton.addActionListener(Help.getDisplayHelpFromSource());
            isHelpSet = true;
            Help.setHelpID(helpButton, "fqz0_r_host-ports_assignment_wizard_1");
            Help.setHelpID(getRootPane(),"fqz0_r_host-ports_assignment_wizard_1");
            getRootPane().
                registerKeyboardAction(Help.getDisplayHelpFromSource(),
                        KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0),JComponent.WHEN_IN_FOCUSED_WINDOW);
            getRootPane().
                    registerKeyboardAction(Help.getDisplayHelpFromSource(),
                            KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),JComponent.WHEN_IN_FOCUSED_WINDOW);
            getRootPane().requestFocus(); 
	        // The host ports are read from the shared wizard data under the host ports step key.
	        hostports = (Vector)(paWizard.getData()).get(PortAssignmentSelectHostPortsStep.HOSTPORTS_DATA);
	        if (hostports != null && getData == false) {
              	getData = false;
	        }  	
    	}
    	fillData();

    }
    
    /**
     * Adds the Vector in the parameter list to the data Hashmap in the Wizard
     * under the subsystem ports key.
     * @param portList
     */
    public void addData(Vector portList) {
    	PortAssignmentWizard paWizard = (PortAssignmentWizard) getParent();
    	paWizard.addData(SUBSYSTEM_DATA, portList);
	}
    
    /**
     * Stores a vector under any key the caller gives, replacing what the wizard held there.
     */
    public void addData(String key, Vector value) {
    	PortAssignmentWizard paWizard = (PortAssignmentWizard) getParent();
    	paWizard.addData(key, value);
	}
    
    public HashMap getData() {
        PortAssignmentWizard paWizard = (PortAssignmentWizard) getParent();
        return paWizard.getData();
    }

    public JDialog getWizard() 
    {
    	PortAssignmentWizard paWizard = (PortAssignmentWizard) getParent(); 
	    // Relies on the same four-level container nesting as the other wizard steps.
	    JDialog wizardDialog = (JDialog)paWizard.getParent().getParent().getParent().getParent();
    	
	    return wizardDialog;
	}
    
}
