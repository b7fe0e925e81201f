/*
 * Checked exception base that keeps its own cause field instead of passing the cause to Exception.
 * It overrides getCause, getMessage and the three printStackTrace forms so the stored cause still
 * shows up in messages and stack output.
 */
package com.syrerio.agentmgr.resources;

import java.io.PrintStream;
import java.io.PrintWriter;

public class CommonException extends Exception {
	// Class Constants
	private static final String CLASSNAME = CommonException.class.getName();
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Acme Works\n" +
		"(C)Copyright Acme Works 2004.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Acme Works.\n\n";

	/**
	 * Set only by the constructor and never passed to Exception, which is why getCause is
	 * overridden to return it.
	 */
	private Throwable m_cause;

	public CommonException() {
		this(null, null);
	}

	public CommonException(String message) {
		this(message, null);
	}

	public CommonException(Throwable cause) {
		this(null, cause);
	}

	public CommonException(String message, Throwable cause) {
		super(message);
		// The cause is stored here rather than given to super, so Throwable's own cause chain
		// stays empty.
		m_cause = cause;
	}

	/**
	 * Prints the cause's trace before this exception's trace, so the root failure appears first in
	 * the output.
	 */
	public void printStackTrace() {
		if (m_cause != null) {
			m_cause.printStackTrace();
		}
		super.printStackTrace();
	}

	public void printStackTrace(PrintWriter pw) {
		if (m_cause != null) {
			m_cause.printStackTrace(pw);
		}
		super.printStackTrace(pw);
	}

	public void printStackTrace(PrintStream ps) {
		if (m_cause != null) {
			m_cause.printStackTrace(ps);
		}
		super.printStackTrace(ps);
	}

	/**
	 * Prefers this exception's own message and falls back to the cause's. For example, new
	 * CommonException(new IOException("disk full")).getMessage() returns "disk full", and with
	 * neither a message nor a cause it returns null.
	 */
	public String getMessage() {
		if (super.getMessage() != null) return super.getMessage();
		if (m_cause != null) return m_cause.getMessage();
		return null;
	}

	public Throwable getCause() {
		return m_cause;
	}

	// HELPER METHODS
	/////////////////
    
	/**
	 * Loads a class by name, turning a missing class into an error.
	 */
	static Class classForName(String className) {
		try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	} // end of method classForName
}
