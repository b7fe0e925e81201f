package com.syrerio.agentmgr.wsdl.util;

import com.syrerio.agentmgr.resources.AgentManagerException;

/**
 * Exception class for WSDL network connection problems
 */

public class AgentMgrCommException extends AgentManagerException {
    /**
     * Extends AgentManagerException, so handlers for that type also catch communication failures.
     * PortNotFoundException narrows this type further.
     */
    private static final String CLASSNAME
    = AgentMgrCommException.class.getName();

    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Examplesoft\n"
        + "(C)Copyright Examplesoft Inc. 2004.\n"
        + "All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

    /**
     * Creates a new <code>AgentMgrCommException</code> instance.
     *
     */
    public AgentMgrCommException() {
    }

    /**
     * Creates a new <code>AgentMgrCommException</code> instance.
     *
     * @param msg the error message
     */
    public AgentMgrCommException(String msg) {
        // Sets the message only; no cause is attached by this constructor.
        super(msg);
    }

    /*
     * Creates a new <code>AgentMgrCommException</code> instance.
     *
     * @param cause the wrapped exception
     */
    public AgentMgrCommException(Throwable cause) {
        super(cause);
    }

    /*
     * Creates a new <code>AgentMgrCommException</code> instance.
     *
     * @param msg the error message
     * @param cause the wrapped exception
     */
    public AgentMgrCommException(String msg, Throwable cause) {
        // Keeps the underlying failure as the cause so it stays visible to whoever catches this
        // exception.
        super(msg, cause);
    }
}
