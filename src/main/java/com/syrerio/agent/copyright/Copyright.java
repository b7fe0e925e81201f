package com.syrerio.agent.copyright;

/**
 * Provides static access to the Copyright text.
 */
public class Copyright {

	/** The copyright statement */
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n"
			+ "(C)Copyright IBM Corporation 2004.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/** 
	 * The short form of the COPYRIGHT constant.
	 */
	public static final String COPYRIGHT_SHORT = "\n\n(C) Copyright IBM Corp. 2004.\n\n";

	/**
	 * The private constructor prevents anyone from instantiating this class. 
	 * <p>
	 * @throws Exception On any attempt to instantiate this class.
	 */
	private Copyright() throws Exception {
		// The constructor throws rather than only being private, so even a reflective call cannot
		// create an instance; the class only holds constants.
		throw new Exception("Copyright should not be instantiated.");
	}

}
