/*
 * Stand-in for the host GUI framework's help system, which is not part of this code base. A help
 * ID is kept on a component as a client property; showing a topic prints its ID.
 */
package com.syrerio.itsrm.gui;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/** Help topics for components. */
public class Help {

    private static final String HELP_ID = "Help.helpID";

    public static void setHelpID(JComponent component, String helpID) {
        component.putClientProperty(HELP_ID, helpID);
    }

    /** @return an action that shows the topic of the event source's nearest component with a help ID */
    public static ActionListener getDisplayHelpFromSource() {
        return e -> {
            for (Component c = (Component) e.getSource(); c != null; c = c.getParent()) {
                Object id = c instanceof JComponent ? ((JComponent) c).getClientProperty(HELP_ID) : null;
                if (id != null) {
                    System.out.println("Help topic: " + id);
                    return;
                }
            }
        };
    }
}
