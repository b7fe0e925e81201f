package com.syrerio.agentmgr.wsdl.util;

import com.syrerio.agentmgr.resources.AuthorizationException;

/**
 * Exception class for ID lockout problems
 */

public class IDLockoutException extends AuthorizationException {
    /**
     * A subtype of AuthorizationException for a locked-out ID. Handlers for AuthorizationException
     * also receive it, and only a message constructor exists.
     */
    private static final String CLASSNAME
    = IDLockoutException.class.getName();

    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Examplesoft\n"
        + "(C)Copyright Examplesoft Inc. 2004.\n"
        + "All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

    /**
     * Creates a new <code>IDLockoutException</code> instance.
     *
     * @param msg the error message
     */
    public IDLockoutException(String msg) {
        super(msg);
    }
}
