package com.syrerio.agentmgr.resources;

/**
 * Every constructor funnels into the two-argument one, so AuthorizationException(String,
 * Throwable) is the single point where message and cause are set. Absent values are passed
 * explicitly as null.
 */
public class RegistrationAuthorizationFailure extends AuthorizationException {

	private static final String CLASSNAME = RegistrationAuthorizationFailure.class.getName();
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Example Ltd\n"
			+ "(C)Copyright Acme Example Ltd 2004.\n" + "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Acme Example Ltd\n\n";

	/**
	 * Creates a new exception instance with null message and null cause.
	 */
	public RegistrationAuthorizationFailure() {
		this(null, null);
	}

	/**
	 * Creates a new exception instance with the given message and null cause.
	 *
	 * @param message  the exception message
	 */
	public RegistrationAuthorizationFailure(String message) {
		this(message, null);
	}

	/**
	 * Creates a new exception instance with the given cause and null message.
	 *
	 * @param cause  the exception cause
	 */
	public RegistrationAuthorizationFailure(Throwable cause) {
		this(null, cause);
	}

	/**
	 * Creates a new exception instance with the given message and cause.
	 *
	 * @param message  the exception message
	 * @param cause  the exception cause
	 */
	public RegistrationAuthorizationFailure(String message, Throwable cause) {
		super(message, cause);
	}

}
