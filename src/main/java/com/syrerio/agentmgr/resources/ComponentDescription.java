/*
 * Serializable description of a component: identifier and its format, a version triple, install
 * date, label, credential certificate and observed IP address. The certificate is held as DER
 * bytes. It appears as a hex string through getCredentials and setCredentials, and as an
 * X509Certificate through credentials(). The no-argument constructor plus setters allow bean-style
 * population.
 */
package com.syrerio.agentmgr.resources;

import com.syrerio.agentmgr.wsdl.util.X509SerializationHelper;

import java.io.Serializable;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

public class ComponentDescription implements Serializable {
	// Class Constants
	private static final String CLASSNAME = ComponentDescription.class.getName();
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Acme Works\n" +
		"(C)Copyright Acme Works 2004.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Acme Works.\n\n";
    
	private String ID;
	private String IDFormat;
	private int version;
	private int majorReleaseNum;
	private int minorReleaseNum;
	private Date installDate;
	private String label;
	/**
	 * DER encoding of the credential certificate. The hex getter and setter, credentials() and
	 * updateCredentials all read or replace this one array.
	 */
	private byte[] credentials;
	private String observedIPAddress;

	// CONSTRUCTORS
	///////////////

	public ComponentDescription() {

    }

	/**
	 * The observed IP address is not a parameter here and stays null until setObservedIPAddress is
	 * called. A null certificate leaves credentials null, and an encoding failure propagates as
	 * CertificateEncodingException.
	 */
	public ComponentDescription(String Id, String IdFormat, int version, int majorReleaseNum,
	int minorReleaseNum, Date installDate, String label, X509Certificate credentials)
	throws CertificateEncodingException {
		this.ID = Id;
		this.IDFormat = IdFormat;
		this.version = version;
		this.majorReleaseNum = majorReleaseNum;
		this.minorReleaseNum = minorReleaseNum;
		this.installDate = installDate;
		this.label = label;
		if (credentials != null) this.credentials = credentials.getEncoded();
	}

	public String getCredentials () {
		// Returns the stored DER bytes converted to hex by the serialization helper, the reverse
		// of setCredentials.
		return X509SerializationHelper.byteArrayToHex(credentials);
	}

	public String getID() {
		return ID;
	}

	public String getIDFormat() {
		return IDFormat;
	}

	public Date getInstallDate() {
		return installDate;
	}

	public String getLabel() {
		return label;
	}

	public int getMajorReleaseNum() {
		return majorReleaseNum;
	}

	public int getMinorReleaseNum() {
		return minorReleaseNum;
	}

	public String getObservedIPAddress() {
		return observedIPAddress;
	}

	public int getVersion() {
		return version;
	}

	public void setCredentials(String credentials) {
		// Decodes the hex string into DER bytes, replacing any earlier credentials.
		this.credentials = X509SerializationHelper.hexToByteArray(credentials);
	}

	public void setID(String id) {
		ID = id;
	}

	public void setIDFormat(String idFormat) {
		IDFormat = idFormat;
	}

	public void setInstallDate(Date date) {
		installDate = date;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMajorReleaseNum(int majorReleaseNum) {
		this.majorReleaseNum = majorReleaseNum;
	}

	public void setMinorReleaseNum(int minorReleaseNum) {
		this.minorReleaseNum = minorReleaseNum;
	}

	public void setObservedIPAddress(String observedIPAddress) {
		this.observedIPAddress = observedIPAddress;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public X509Certificate credentials ()
	throws CertificateException {
		// No stored credentials gives null. Otherwise the bytes are parsed, and a malformed
		// encoding surfaces as CertificateException.
		if (credentials == null) return null;
		return X509SerializationHelper.makeCertificate(credentials);
	}

	public void updateCredentials(byte[] credentials) {
		// Stores the caller's array reference as is, skipping the hex step. Later changes to that
		// array show up in this object.
		this.credentials = credentials;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Agent ID = " + ID + "; ");
		buf.append("ID Format = " + IDFormat + "; ");
		buf.append("Version = " + version + "; ");
		buf.append("Major Release Number = " + majorReleaseNum + "; ");
		buf.append("Minor Release Number = " + minorReleaseNum + "; ");
		buf.append("Install Date = " + installDate + "; ");
		buf.append("Label = " + label + "; ");
		// Concatenating a byte array gives its default Object string (type and identity hash), not
		// its contents. Use getCredentials for the hex form.
		buf.append("Credentials = " + credentials + "; ");
		// A null address is printed as the text "null", and other addresses are trimmed of
		// surrounding whitespace.
		String ipaddr = (observedIPAddress == null) ? "null" : observedIPAddress.trim();
		buf.append("Observed IP Address = " + ipaddr + "; ");
		return buf.toString();
	}
    
	/**
	 * Loads a class by name, turning a missing class into an error.
	 */
	static Class classForName(String className) {
		// A missing class is rethrown as NoClassDefFoundError with the same message, so callers
		// need no try block.
		try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	} // end of method classForName


} // end of class ComponentDescription
