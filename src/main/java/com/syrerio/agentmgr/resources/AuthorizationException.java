/*
 * Reports an authorization failure as a subtype of AgentMgrServerException, so handlers for that
 * type also catch it. Each of the three shorter constructors passes null for the message or cause
 * it omits to the two-argument one, which alone calls the superclass.
 */
package com.syrerio.agentmgr.resources;

import com.syrerio.agentmgr.wsdl.util.AgentMgrServerException;

/**
 * 
 * @wsdl.exception name="AuthorizationException" type="tns:AuthorizationException"
 */
public class AuthorizationException extends AgentMgrServerException {

	private static final String CLASSNAME = AuthorizationException.class.getName();

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n" +
		"(C)Copyright Northwind Software 2004.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.\n\n";
    
    public AuthorizationException() {
        this(null, null);
    }
    
    public AuthorizationException(String message) {
        this(message, null);
    }

    public AuthorizationException(Throwable cause) {
        this(null, cause);
    }
    
    public AuthorizationException(String message, Throwable cause) {
        super(message, cause);
    }

}
