package com.syrerio.agentmgr.wsdl.util;

/**
 * Subclass which represents specific type of communication error - one where a
 * port was not found on the destination host.
 */

public class PortNotFoundException extends AgentMgrCommException {
    private static final String CLASSNAME
    = PortNotFoundException.class.getName();

    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Examplesoft\n"
        + "(C)Copyright Examplesoft Inc. 2004.\n"
        + "All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

    /**
     * Creates a new <code>PortNotFoundException</code> instance.
     *
     * @param portName the name of the port
     */
    public PortNotFoundException(String portName) {
        // The port name becomes the exception message. Because this extends AgentMgrCommException,
        // handlers for communication failures catch it too.
        super(portName);
    }
}
