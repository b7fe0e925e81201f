/*
 * Carries a certificate chain as a remote result. It keeps each certificate as DER-encoded bytes,
 * builds them from X509Certificate objects, shows them to bean-style callers as hex strings, and
 * turns them back into certificates on request. Order is kept at every step, so index 0 stays
 * index 0 in every form.
 */
package com.syrerio.agentmgr.resources;

import com.syrerio.agentmgr.wsdl.util.RemoteResults;
import com.syrerio.agentmgr.wsdl.util.X509SerializationHelper;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class CertChainResults extends RemoteResults {
	// Class Constants
	private static final String CLASSNAME = CertChainResults.class.getName();
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Acme Works\n" +
		"(C)Copyright Acme Works 2004.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Acme Works.\n\n";

	/**
	 * Holds one DER byte array per certificate in chain order. Null means no chain was given, and
	 * the getter and certificateChain then return null rather than an empty array.
	 */
	byte[][] certificates;  // Encoded certificates

	// CONSTRUCTORS
	///////////////

	public CertChainResults() {
		// Leaves the certificates field null, so every accessor reports no chain until
		// setCertificates is called.
		super();
	}

	public CertChainResults(int result) {
		super(result);
	}

	/**
	 * Encodes each certificate with getEncoded. The first encoding failure is wrapped in
	 * CertManagementException, and the field is then never assigned. A null array also leaves the
	 * field null.
	 */
	public CertChainResults(X509Certificate[] certificates)
	throws CertManagementException {
		if (certificates != null) {
			byte[][] derCerts = new byte[certificates.length][];
			for (int i = 0; i < certificates.length; i++) {
				try {
					derCerts[i] = certificates[i].getEncoded();
				} catch (CertificateEncodingException e) {
					throw new CertManagementException(e);
				}
			}
			// Assigned only after every certificate has encoded, so a failure never leaves a
			// half-filled chain in the object.
			this.certificates = derCerts;
		}
	}

	// METHODS
	//////////

	/**
	 * Gets the certificate chain.  Each certificate is in hex-encoded DER form.
	 */
	public String[] getCertificates() {
		// Null passes through as null, not as an empty array, so callers must check for null
		// before looping.
		if (certificates == null) return null;
		String[] hexCerts = new String[certificates.length];
		for (int i = 0; i < hexCerts.length; i++) {
			hexCerts[i] = X509SerializationHelper.byteArrayToHex(certificates[i]);
		}
		return hexCerts;
	}

	/**
	 * Sets the certificate chain.  Each certificate is expected in hex-encoded
	 * DER form.
	 */
	public void setCertificates(String[] hexCerts) {
		// Null clears the chain. Otherwise each hex string is decoded in turn, replacing any
		// earlier chain.
		if (hexCerts == null) {
			certificates = null;
		} else {
			certificates = new byte[hexCerts.length][];
			for (int i = 0; i < hexCerts.length; i++) {
				certificates[i] = X509SerializationHelper.hexToByteArray(hexCerts[i]);
			}
		}
	}

	/**
	 * Rebuilds X509Certificate objects from the stored DER bytes. A CertificateException on any
	 * element is rethrown as CertManagementException, so callers handle a single exception type.
	 */
	public X509Certificate[] certificateChain ()
	throws CertManagementException {
		if (certificates == null) return null;
		X509Certificate[] certs = new X509Certificate[certificates.length];
		for (int i = 0; i < certificates.length; i++) {
			try {
				certs[i] = X509SerializationHelper.makeCertificate(certificates[i]);
			} catch (CertificateException e) {
				throw new CertManagementException(e);
			}
		}
		return certs;
	}

	// HELPER METHODS
	/////////////////
    
	/**
	 * Loads a class by name, turning a missing class into an error.
	 */
	static Class classForName(String className) {
		// NoClassDefFoundError is unchecked, so callers need no throws clause. Only the message is
		// kept, not the original exception as a cause.
		try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}

} // end of class CertChainResults
