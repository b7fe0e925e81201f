/*
 * Describes a manager component by adding feature, product, owner, administrative-state and
 * access-point data to the identity, version, install-date, label and certificate data held by
 * ComponentDescription. The full constructor hands the shared fields to the parent first and then
 * fills its own, while the no-argument constructor leaves everything at defaults for later setter
 * calls. Getters and setters are plain field access, ID access is delegated to the parent, and
 * toString appends this class's fields after the parent's text.
 */
package com.syrerio.agentmgr.resources;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;

public class ManagerDescription extends ComponentDescription {

  //******************
  // Class Data Members and Methods
  //******************

	private static final String  CLASSNAME = ManagerDescription.class.getName();
  private static final String  COPYRIGHT = "\n\nLicensed Materials - Property of Acme Example Ltd\n" +
                                           "(C)Copyright Acme Example Ltd 2004.\n" +
                                           "All Rights Reserved.\n" +
                                           "US Government Users Restricted Rights - Use, duplication \n" +
                                           "or disclosure restricted by GSA ADP Schedule Contract with Acme Example Ltd\n\n";

	// Instance Data Members
	private String                featureName;
	private String                productName;
	private String                ownerName;
	private String                ownerContactDesc;
	/**
	 * Held as a bare int with no range check in the constructor or setter, so any value is stored
	 * and printed as the number itself.
	 */
	private int                   adminState;		
	/**
	 * Only the array reference is kept, so the constructor, setter and getter all share the
	 * caller's array and element changes made outside show up here; toString never prints it.
	 */
	private AgentAccessPoint[]    agentAccessPoints; 		


	/**
	 * Leaves this class's fields null or zero and runs the parent's no-argument constructor, for
	 * building the object through setters.
	 */
	public ManagerDescription() {}

	public ManagerDescription(String id, 
														 String idFormat, 
														 int version, 
														 int majorReleaseNum, 
														 int minorReleaseNum, 
														 Date installDate, 
														 String label,
                             String featureName, 
														 String productName, 
														 String ownerName, 
														 String ownerContactDesc, 
														 int adminState, 
														 X509Certificate credentials, 
														 AgentAccessPoint [] agentAccessPoints) 
		throws CertificateEncodingException
	{
		// Java requires this call first; it is the only call here that can raise the declared
		// CertificateEncodingException, since it is the one that receives the certificate.
		super(id, idFormat, version, majorReleaseNum, minorReleaseNum, installDate, label, credentials);
		this.featureName = featureName;
		this.productName = productName;
		this.ownerName = ownerName;
		this.ownerContactDesc = ownerContactDesc;
		this.adminState = adminState;
		this.agentAccessPoints = agentAccessPoints;
	}

	//******************
	// Instance Methods
	//******************

	/***********************************************************************
	 * Returns the agentAccessPoints.
	 ***********************************************************************/
	public AgentAccessPoint[] getAgentAccessPoints() {
		// Returns the stored array itself, not a copy, or null if none was ever given.
		return agentAccessPoints;
	}

	/***********************************************************************
	 * Returns the adminState.
	 ***********************************************************************/
	public int getAdminState() {
		return adminState;
	}

	/***********************************************************************
	 * Returns the featureName.
	 ***********************************************************************/
	public String getFeatureName() {
		return featureName;
	}

	/***********************************************************************
	 * Returns the ID.
	 ***********************************************************************/
	public String getID() {
		// Adds nothing over the parent's getter; the ID is not held in a field of this class.
		return super.getID();
	}

	/***********************************************************************
	 * Returns the ownerContactDesc.
	 ***********************************************************************/
	public String getOwnerContactDesc() {
		return ownerContactDesc;
	}

	/***********************************************************************
	 * Returns the ownerName.
	 ***********************************************************************/
	public String getOwnerName() {
		return ownerName;
	}

	/***********************************************************************
	 * Returns the productName.
	 ***********************************************************************/
	public String getProductName() {
		return productName;
	}

	/***********************************************************************
	 * Sets the agentAccessPoints.
	 ***********************************************************************/
	public void setAgentAccessPoints(AgentAccessPoint[] accessPointList) {
		// Stores the caller's array reference, so later changes to its elements are seen through
		// getAgentAccessPoints.
		agentAccessPoints = accessPointList;
	}

	/***********************************************************************
	 * Sets the adminState.
	 ***********************************************************************/
	public void setAdminState(int state) {
		adminState = state;
	}

	/***********************************************************************
	 * Sets the featureName.
	 ***********************************************************************/
	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	/***********************************************************************
	 * Sets the ID.
	 ***********************************************************************/
	public void setID(String id) {
		// Passes straight to the parent's setter with no checks of its own.
		super.setID(id);
	}

	/***********************************************************************
	 * Sets the ownerContactDesc.
	 ***********************************************************************/
	public void setOwnerContactDesc(String ownerContactDesc) {
		this.ownerContactDesc = ownerContactDesc;
	}

	/***********************************************************************
	 * Sets the ownerName.
	 ***********************************************************************/
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	/***********************************************************************
	 * Sets the productName.
	 ***********************************************************************/
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/***********************************************************************
	 * Override the <i>toString</i> method to print the given
	 * <b>ManagerDescription</b> instance in readable form
	 ***********************************************************************/
	public String toString() {
		StringBuffer buf = new StringBuffer();		
	
		// The parent's text comes first, so the output reads as the shared fields followed by this
		// class's; any separator between the two parts depends on the parent's format.
		buf.append(super.toString());
		// Concatenation turns a null field into the text null, so featureName null and productName
		// P give "Feature Name = null; Product Name = P; ".
		buf.append("Feature Name = " + featureName + "; ");
		buf.append("Product Name = " + productName + "; ");
		buf.append("Owner Name = " + ownerName + "; ");
		buf.append("Owner Contact Description = " + ownerContactDesc + "; ");
		// Only this last entry ends with a newline instead of "; ".
		buf.append("Admin. State = " + adminState + "\n");
		return buf.toString();
	}

} 	// public class ManagerDescription
