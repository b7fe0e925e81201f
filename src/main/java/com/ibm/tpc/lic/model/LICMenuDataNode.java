package com.ibm.tpc.lic.model;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a launch-in-context menu: the root holds one child per menu entry.
 */
public class LICMenuDataNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    public LICMenuDataNode(Object label) {
        super(label);
    }
}
