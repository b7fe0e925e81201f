/*
 * Reports a database failure as a subtype of AgentMgrServerException, so handlers for that type
 * also catch it. Each of the three shorter constructors delegates to the two-argument one, passing
 * null for the message or cause it omits. As a result, the message and cause always reach the
 * superclass through one path.
 */
package com.syrerio.agentmgr.resources;

import com.syrerio.agentmgr.wsdl.util.AgentMgrServerException;

/**
 * 
 * @wsdl.exception name="AgentMgrDBException" type="tns:AgentMgrDBException"
 */
public class AgentMgrDBException extends AgentMgrServerException {

    
    private static final String CLASSNAME = AgentMgrDBException.class.getName();

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n" +
		"(C)Copyright Northwind Software 2004.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.\n\n";
    
    public AgentMgrDBException() {
        this(null, null);
    }
    
    public AgentMgrDBException(String message) {
        this(message, null);
    }
    
    public AgentMgrDBException(Throwable cause) {
        this(null, cause);
    }
    
    public AgentMgrDBException(String message, Throwable cause) {
        super(message, cause);
    }

}
