/*
 * The three constructors decide what is kept: a cause with no message, a message with no cause, or
 * neither. The no-argument printStackTrace emits this exception's trace before the cause's.
 */
package com.syrerio.agentmgr.resources;

// //////////////////////////////////////////////////////////////////
//
// Exception that carries another throwable and prints its stack
// trace together with its own.
//
// /////////////////////////////////////////////////////////////////

public class ExceptionChain extends Exception {

	// //////////////////////////////////////////////////////////////////////////////////////////
	// Fields
	// //////////////////////////////////////////////////////////////////////////////////////////

	private static final String CLASSNAME = ExceptionChain.class.getName();

	private static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of Acme Systems\n" +
			"(C)Copyright Acme Systems 2004.\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";

	/**
	 * This field is kept apart from Throwable's own cause, which no constructor sets, so
	 * getCause() returns null. printStackTrace() is what reads this field.
	 */
	Throwable cause = null;

	// //////////////////////////////////////////////////////////////////////////////////////////
	// Methods
	// //////////////////////////////////////////////////////////////////////////////////////////

	public ExceptionChain(Throwable cause) {
		super();
		this.cause = cause;
	}

	public ExceptionChain(String msg) {
		super(msg);
	}

	public ExceptionChain() {
		super();
	}

	/**
	 * Only this no-argument form is overridden. printStackTrace(PrintStream) and
	 * printStackTrace(PrintWriter) still print this exception's trace alone.
	 */
	public void printStackTrace() {
		super.printStackTrace();
		if (cause != null)
			cause.printStackTrace();
	}

}
