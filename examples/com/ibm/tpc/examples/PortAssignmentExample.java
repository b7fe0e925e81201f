package com.ibm.tpc.examples;

import com.ibm.tpc.gui.disk.common.model.GUIStorageSubsystem;
import com.ibm.tpc.gui.disk.common.model.GUIVolume;
import com.ibm.tpc.gui.disk.common.model.SanDataSource;
import com.ibm.tpc.gui.disk.volume.PortAssignmentWizard;

import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Plays the GUI's part for the port assignment wizard: reads a SAN description, opens the wizard
 * for a subsystem and one of its volumes in a dialog, and prints the wizard's data when the
 * dialog closes.
 * <p>
 * Arguments: sanFile subsystemId volumeId [noSubsystemPortsPage]
 */
public class PortAssignmentExample {

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("USAGE: PortAssignmentExample <sanFile> <subsystemId> <volumeId> [noSubsystemPortsPage]");
            System.exit(1);
        }
        SanDataSource san = SanDataSource.load(Path.of(args[0]));
        GUIStorageSubsystem ss = san.subsystem(args[1]);
        GUIVolume volume = san.volume(args[2]);
        if (ss == null || volume == null) {
            System.err.println("No subsystem " + args[1] + " or volume " + args[2] + " in " + args[0]);
            System.exit(1);
        }
        PortAssignmentWizard[] wizard = new PortAssignmentWizard[1];
        SwingUtilities.invokeAndWait(() -> {
            JDialog dialog = new JDialog((java.awt.Frame) null, "Assign host ports to volume " + volume.getId(), true);
            wizard[0] = new PortAssignmentWizard(ss, volume, args.length == 3);
            dialog.getContentPane().add(wizard[0]);
            dialog.pack();
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);
        });
        System.out.println(wizard[0].isFinished() ? "Finished. Wizard data:" : "Cancelled. Wizard data:");
        for (Map.Entry e : new TreeMap<Object, Object>(wizard[0].getData()).entrySet()) {
            System.out.println("  " + e.getKey() + " = " + e.getValue());
        }
        System.exit(0);
    }
}
