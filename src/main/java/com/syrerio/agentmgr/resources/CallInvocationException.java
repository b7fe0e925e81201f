/*
 * Reports a failed call as a subtype of AgentMgrCommException, so handlers for that type also
 * catch it. Its wsdl.exception tag gives the name AgentMgrCommException, not this class's own
 * name. Each of the three shorter constructors passes null for what it omits to the two-argument
 * one, which alone calls the superclass.
 */
package com.syrerio.agentmgr.resources;

import com.syrerio.agentmgr.wsdl.util.AgentMgrCommException;

/**
 * 
 * @wsdl.exception name="AgentMgrCommException" type="tns:AgentMgrCommException"
 */
public class CallInvocationException extends AgentMgrCommException {
	
    
    private static final String CLASSNAME = CallInvocationException.class.getName();

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n" +
		"(C)Copyright Northwind Software 2004.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.\n\n";
    
    public CallInvocationException() {
        this(null, null);
    }
    
    public CallInvocationException(String message) {
        this(message, null);
    }
    
    public CallInvocationException(Throwable cause) {
        this(null, cause);
    }

    public CallInvocationException(String message, Throwable cause) {
        super(message, cause);
    }

}
