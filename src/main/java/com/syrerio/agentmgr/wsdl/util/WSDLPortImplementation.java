/*
 * Declares the callback that runs a named port operation on already decoded arguments, given the
 * caller's certificate chain and remote address, and that supplies a RemoteResults for an
 * operation name without running it.
 */
package com.syrerio.agentmgr.wsdl.util;

import com.syrerio.agentmgr.resources.AgentManagerException;

import java.security.cert.X509Certificate;

/**
 * Invoked by the proxy to invoke an operation on a port.  
 */
public interface WSDLPortImplementation
{
	/**
	 * Fields of an interface are implicitly public, static and final, so every implementing class
	 * inherits this constant.
	 */
	static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n(C)Copyright Example Vendor 2004.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	/**
	 * Any failure is reported only as AgentManagerException.
	 */
	public RemoteResults invokePort( String operationName, Object[] remoteArgs, X509Certificate[] certChain, String remoteAddr )
		throws AgentManagerException;
	public RemoteResults getResultClass( String operationName );
}
