/*
 * Holds one name/value pair of strings, both null until set, with plain getters and setters and no
 * validation; equals is not overridden, so two pairs with the same content still compare unequal.
 */
package com.syrerio.agentmgr.resources;

public class Property {
	private static final String  CLASSNAME = Property.class.getName();
	private static final String  COPYRIGHT = "\n\nLicensed Materials - Property of Acme Example Ltd\n" +
                                           "(C)Copyright Acme Example Ltd 2004.\n" +
                                           "All Rights Reserved.\n" +
                                           "US Government Users Restricted Rights - Use, duplication \n" +
                                           "or disclosure restricted by GSA ADP Schedule Contract with Acme Example Ltd\n\n";

	/**
	 * Package-private, so other classes in this package can read or write these fields directly
	 * and bypass the setters.
	 */
	String name_;
	String value_;

	//******************
	// Instance Methods
	//******************
	public String getName() { return name_; }
	public String getValue() { return value_; }

	public void setName(String name) { name_ = name; }
	public void setValue(String value) {	value_ = value; }

} 	// public class Property
