/*
 * Defines a subtype of AuthorizationException, so handlers that catch AuthorizationException also
 * catch this one. It can only be built with a message.
 */
package com.syrerio.agentmgr.wsdl.util;

import com.syrerio.agentmgr.resources.AuthorizationException;

/**
 * Exception class for WSDL authentication problems
 */

public class AuthenticationRequiredException extends AuthorizationException {
    /**
     * Holds the fully qualified class name, computed once when the class loads.
     */
    private static final String CLASSNAME
    = AuthenticationRequiredException.class.getName();

    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Examplesoft\n"
        + "(C)Copyright Examplesoft Inc. 2004.\n"
        + "All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

    /**
     * Creates a new <code>AuthenticationRequiredException</code> instance.
     *
     * @param msg the error message
     */
    public AuthenticationRequiredException(String msg) {
        // Passes the message straight to AuthorizationException. This class offers no way to
        // attach a cause.
        super(msg);
    }
}
