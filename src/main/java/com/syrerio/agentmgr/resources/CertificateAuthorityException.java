/*
 * Exception for certificate-authority failures, built on AgentMgrServerException. Each of the four
 * constructors delegates to the message-and-cause form, so the superclass always receives both
 * values, with null standing for any argument the caller left out.
 */
package com.syrerio.agentmgr.resources;

import com.syrerio.agentmgr.wsdl.util.AgentMgrServerException;

public class CertificateAuthorityException extends AgentMgrServerException {
	// Class Constants
	private static final String CLASSNAME = CertificateAuthorityException.class.getName();
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Acme Works\n" +
		"(C)Copyright Acme Works 2004.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Acme Works.\n\n";

    public CertificateAuthorityException() {
        // Creates the exception with a null message and a null cause.
        this(null, null);
    }

    public CertificateAuthorityException(String message) {
        this(message, null);

    }

    public CertificateAuthorityException(Throwable cause) {
        // Keeps the cause with a null message, so what getMessage shows depends on the superclass.
        this(null, cause);
    }

	public CertificateAuthorityException(String message, Throwable cause) {
		super(message, cause);
	}

	// HELPER METHODS
	/////////////////
    
	/**
	 * Loads a class by name, turning a missing class into an error.
	 */
	static Class classForName(String className) {
		// Rethrows a missing class as NoClassDefFoundError with the same message. The original
		// exception is not attached as a cause.
		try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	} // end of method classForName
}
