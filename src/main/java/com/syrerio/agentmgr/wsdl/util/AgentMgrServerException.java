package com.syrerio.agentmgr.wsdl.util;

import com.syrerio.agentmgr.resources.AgentManagerException;

/**
 * Exception to be thrown by API implementations
 */

public class AgentMgrServerException extends AgentManagerException {
    /**
     * Every constructor routes into the (msg, cause) form, so any shared setup belongs in that one
     * constructor.
     */
    private static final String CLASSNAME
    = AgentMgrServerException.class.getName();

    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Examplesoft\n"
        + "(C)Copyright Examplesoft Inc. 2004.\n"
        + "All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

    /**
     * Creates a new <code>AgentMgrServerException</code> instance.
     *
     */
    public AgentMgrServerException() {
        // With neither a message nor a cause, both are passed as null to keep a single
        // construction path.
        this(null, null);
    }

    /**
     * Creates a new <code>AgentMgrServerException</code> instance.
     *
     * @param msg the error message
     */
    public AgentMgrServerException(String msg) {
        this(msg, null);
    }

    /*
     * Creates a new <code>AgentMgrServerException</code> instance.
     *
     * @param cause the wrapped exception
     */
    public AgentMgrServerException(Throwable cause) {
        this(null, cause);
    }


    /*
     * Creates a new <code>AgentMgrServerException</code> instance.
     *
     * @param msg the error message
     * @param cause the wrapped exception
     */
    public AgentMgrServerException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
