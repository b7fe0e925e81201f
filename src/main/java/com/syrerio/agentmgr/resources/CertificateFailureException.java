/*
 * Certificate-failure exception built on AuthorizationException. Its four constructors all meet in
 * the message-and-cause form, which passes both values unchanged to the superclass, with null for
 * any argument the caller omitted.
 */
package com.syrerio.agentmgr.resources;

public class CertificateFailureException extends AuthorizationException {
	// Class Constants
	private static final String CLASSNAME = CertificateFailureException.class.getName();
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Acme Works\n" +
		"(C)Copyright Acme Works 2004.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Acme Works.\n\n";

    public CertificateFailureException() {
        // Creates the exception with a null message and a null cause.
        this(null, null);
    }

    public CertificateFailureException(String message) {
        this(message, null);

    }

    public CertificateFailureException(Throwable cause) {
        // The message is null here, and only the cause is recorded.
        this(null, cause);
    }

	public CertificateFailureException(String message, Throwable cause) {
		super(message, cause);
	}

	// HELPER METHODS
	/////////////////
    
	/**
	 * Loads a class by name, turning a missing class into an error.
	 */
	static Class classForName(String className) {
		// Unchecked NoClassDefFoundError replaces the checked exception. Only the message
		// survives.
		try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	} // end of method classForName
}
