/*
 * Records one agent's reported operational state: report, start, boot and contact times, a numeric
 * status code, the last contact attempt's ID and the last error. The last successful contact
 * certificate is held only as its encoded bytes. The constructor and
 * setLastSuccessfulContactIDCert fill those bytes from an X509Certificate, and the String getter
 * and setter move them to and from hex text through X509SerializationHelper.
 * lastSuccessfulContactID() rebuilds a certificate from the same bytes. Every other getter and
 * setter stores or returns its reference unchanged.
 */
package com.syrerio.agentmgr.resources;

import com.syrerio.agentmgr.wsdl.util.X509SerializationHelper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * 
 * @wsdl.struct	name="AgentOperationalStatus"
 */

public class AgentOperationalStatus implements Serializable {

    private static final String CLASSNAME = AgentOperationalStatus.class.getName();

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n" +
		"(C)Copyright Northwind Software 2004.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.\n\n";
    
    // Report Time
	private Date reportTime;
	
	// Status
	private int status;
	
	// Last Successful Contact Time
	private Date lastSuccessfulContactTime;
	
	// Last Successful Contact ID (encoded certificate)
	private byte[] lastSuccessfulContactID;
	
	// Last Contact Attempt Time
	private Date lastContactAttemptTime;
	
	// Last Contact Attempt ID
	private String lastContactAttemptID;
	
	// Time Started
	private Date timeStarted;
	
	// Last Boot
	private Date lastBoot;
	
	// Last Error
	private ErrorMessage lastError;
	
	/**
	 * Status code returned if the status cannot be found or the database
	 * does not contain the status.
	 */
	public static final short STATUS_UNKNOWN = 0;
	
	/**
	 * Status is some other value not defined by this class. 
	 */
	public static final short STATUS_OTHER = 1;
	
	/**
	 * Agent is starting up.
	 */
	public static final short STATUS_STARTING = 2;
	
	/**
	 * Agent is stopping.
	 */
	public static final short STATUS_STOPPING = 3;
	
	/**
	 * Agent is shutting down.
	 */
	public static final short STATUS_SHUTTING_DOWN = 4;
	
	/**
	 * Agent is running normally.
	 */
	public static final short STATUS_RUNNING = 5;
	
	/**
	 * Agent is currently offline; no connection.
	 */
	public static final short STATUS_OFFLINE = 6;
	
	/**
	 * Agent has stopped.
	 */
	public static final short STATUS_STOPPED = 7;
	
	/**
	 * Agent is aborting.
	 */
	public static final short STATUS_ABORTED = 8;
	
	/**
	 * Agent has completed a task and stopped.
	 */
	public static final short STATUS_COMPLETE = 9;
	
	/**
	 * Agent is currently blocked.
	 */
	public static final short STATUS_BLOCKED = 10;
	
	/**
	 * Agent has been uninstalled.
	 */
	public static final short STATUS_UNINSTALLED = 11;
	
	/**
	 * Every assignment here repeats the Java default; status 0 equals STATUS_UNKNOWN, so a new
	 * object reports an unknown status.
	 */
	public AgentOperationalStatus() {
		reportTime = null;
		status = 0;
		lastSuccessfulContactTime = null;
		lastSuccessfulContactID = null;
		lastContactAttemptTime = null;
		lastContactAttemptID = null;
		timeStarted = null;
		lastBoot = null;
		lastError = null;
	}

	/**
	 * Accepts the certificate itself but stores only its encoding from getEncoded. A
	 * CertificateEncodingException from that call propagates, so no object is returned.
	 */
	public AgentOperationalStatus(Date reportTime, int newStatus,
	        				      Date lastSuccessfulContactTime,
	        				      X509Certificate lastSuccessfulContactID, 
	        				      Date lastContactAttemptTime,
	        				      String lastContactAttemptID, 
	        				      Date timeStarted, Date lastBoot,
	        				      ErrorMessage lastError) 
	                              	throws CertificateEncodingException {
		this.reportTime = reportTime;
		this.status = newStatus;
		this.lastSuccessfulContactTime = lastSuccessfulContactTime;
		this.lastContactAttemptTime = lastContactAttemptTime;
		this.lastContactAttemptID = lastContactAttemptID;		
		this.timeStarted = timeStarted;
		this.lastBoot = lastBoot;
		this.lastError = lastError;
		// This runs after the other fields are assigned. A null certificate leaves the bytes null
		// instead of throwing.
		if (lastSuccessfulContactID != null)
		    this.lastSuccessfulContactID = lastSuccessfulContactID.getEncoded();
	}

	/** 
	 * @wsdl.field
	 */
	public Date getLastBoot() {
		return lastBoot;
	}
	
	/** 
	 * @wsdl.field
	 */
	public String getLastContactAttemptID() {
		return lastContactAttemptID;
	}
	
	/**  
	 * @wsdl.field
	 */
	public Date getLastContactAttemptTime() {
		return lastContactAttemptTime;
	}

	/** 
	 * @wsdl.field
	 */
	public ErrorMessage getLastError() {
		return lastError;
	}

	/**
	 * @wsdl.field 
	 */
	public String getLastSuccessfulContactID() throws UnsupportedEncodingException {
	    // Returns text made by X509SerializationHelper.byteArrayToHex from the stored bytes, and
	    // null, not an empty string, when no certificate is stored.
	    if (lastSuccessfulContactID != null)
	        return X509SerializationHelper.byteArrayToHex(lastSuccessfulContactID);
	    else
	        return null;
	}
	
	/**  
	 * @wsdl.field
	 */
	public Date getLastSuccessfulContactTime() {
		return lastSuccessfulContactTime;
	}
	
	/** 
	 * @wsdl.field
	 */
	public Date getReportTime() {
		return reportTime;
	}
	
	/** 
	 * @wsdl.field
	 */
	public int getStatus() {
		return status;
	}
	
	/** 
	 * @wsdl.field
	 */
	public Date getTimeStarted() {
		return timeStarted;
	}
	
	public void setLastBoot(Date lastBoot) {
		this.lastBoot = lastBoot;
	}
	
	public void setLastContactAttemptID(String lastContactAttemptID) {
		this.lastContactAttemptID = lastContactAttemptID;
	}
	
	public void setLastContactAttemptTime(Date lastContactAttemptTime) {
		this.lastContactAttemptTime = lastContactAttemptTime;
	}
	
	public void setLastError(ErrorMessage lastError) {
		this.lastError = lastError;
	}

	/**
	 * Unlike the String setter, this takes the certificate and stores getEncoded's bytes; null
	 * clears any bytes already stored.
	 */
	public void setLastSuccessfulContactIDCert(X509Certificate lastSuccessfulContactID) throws CertificateEncodingException {
		if (lastSuccessfulContactID != null)
		    this.lastSuccessfulContactID = lastSuccessfulContactID.getEncoded();
		else
		    this.lastSuccessfulContactID = null;
	}

	/**
	 * Parses the text with X509SerializationHelper.hexToByteArray and stores the result. There is
	 * no check here, so the helper's handling of malformed text decides the outcome; null clears
	 * the bytes.
	 */
	public void setLastSuccessfulContactID(String lastSuccessfulContactID) throws UnsupportedEncodingException {
		if (lastSuccessfulContactID != null)
		    this.lastSuccessfulContactID = X509SerializationHelper.hexToByteArray(lastSuccessfulContactID);
		else
			this.lastSuccessfulContactID = null;
	}

	public void setLastSuccessfulContactTime(Date lastSuccessfulContactTime) {
		this.lastSuccessfulContactTime = lastSuccessfulContactTime;
	}

	public void setReportTime(Date reportTime) {
		this.reportTime = reportTime;
	}
	
	/**
	 * Any int is stored; nothing limits it to the 0 to 11 range of the STATUS_ constants.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setTimeStarted(Date timeStarted) {
		this.timeStarted = timeStarted;
	}
	
	/**
	 * Has no "get" prefix and so sits outside the getter and setter pairs. It builds a certificate
	 * from the stored bytes with X509SerializationHelper.makeCertificate on each call, and returns
	 * null when no bytes are stored.
	 */
	public X509Certificate lastSuccessfulContactID() throws CertificateException {
	    if (lastSuccessfulContactID == null)
	        return null;
	    else
	        return X509SerializationHelper.makeCertificate(lastSuccessfulContactID);
	}
	
	public String toString() {
	    StringBuffer buf = new StringBuffer();
	    
	    buf.append("Report Time = " + reportTime + "; ");
	    buf.append("Status = " + status + "; ");
	    buf.append("Last Successful Contact Time = " + lastSuccessfulContactTime + "; ");
	    // Concatenating a byte array prints its type and identity hash, not its contents, so this
	    // entry cannot be compared across objects.
	    buf.append("Last Successful Contact ID = " + lastSuccessfulContactID + "; ");
	    buf.append("Last Contact Attempt Time = " + lastContactAttemptTime + "; ");
	    buf.append("Last Contact Attempt ID = " + lastContactAttemptID + "; ");
	    buf.append("Time Started = " + timeStarted + "; ");
	    buf.append("Last Boot = " + lastBoot + "; ");
	    // Uses ErrorMessage's own toString, or prints "null" when no error is stored.
	    buf.append("Last Error = " + lastError + "; ");
	    
	    return buf.toString();
	}
}
