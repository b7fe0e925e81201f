package com.syrerio.agentmgr.wsdl.util;

import com.syrerio.agentmgr.resources.CertManagementException;

import java.io.Serializable;
import java.security.cert.CRLException;
import java.security.cert.X509CRL;

/**
 * Wrapper class for java.security.cert.X509CRL.
 * This enables X509CRL objects to be passed as parameters/return types
 * in the service endpoints.
 */

public class CRLWrapper extends RemoteResults implements Serializable {
    /**
     * Extends RemoteResults so a CRL can be returned wherever a remote result is expected.
     */
    private static final String CLASSNAME
    = CRLWrapper.class.getName();

    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Examplesoft\n"
        + "(C)Copyright Examplesoft Inc. 2004.\n"
        + "All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

    /**
     * Encoded form of the certificate revocation list
     */
    private byte[] CRL;

    /**
     * Creates a new <code>CRLWrapper</code> instance.
     *
     */
    public CRLWrapper() {
    }

    /**
     * Creates a new <code>CRLWrapper</code> instance.
     *
     * @param newCRL the new X509CRL object to be copied
     * @exception CertManagementException if an error occurs
     */
    public CRLWrapper(X509CRL newCRL) throws CertManagementException {
        try {
            // Only the encoded bytes are stored, and CRL() rebuilds the X509CRL from them. A null
            // newCRL throws NullPointerException here.
            CRL = newCRL.getEncoded();
        } catch (CRLException e) {
            // The checked CRLException is rethrown as CertManagementException, so callers deal
            // with one exception type.
            throw new CertManagementException(e);
        }
    }

    /**
     * Get this CRL as a String.
     *
     * @return the string representation of the CRL
     */
    public String getCRL() {
        // getCRL and setCRL form the hex-string property that crosses the endpoint. The byte array
        // itself is never exposed.
        return X509SerializationHelper.byteArrayToHex(CRL);
    }

    /**
     * Set this CRL from a String.
     *
     * @param newCRL the new CRLString
     */
    public void setCRL(String newCRL) {
        this.CRL = X509SerializationHelper.hexToByteArray(newCRL);
    }

    /**
     * Get the java.security.cert.X509CRL representation of this CRL.
     *
     * @return the X509CRL
     * @exception CertManagementException if an error occurs
     */
    public X509CRL CRL() throws CertManagementException {
        try {
            // A wrapper built with the no-arg constructor and never given setCRL returns null here
            // rather than throwing.
            if (CRL == null) {
                return null;
            } else {
                return X509SerializationHelper.makeCRL(CRL);
            }
        } catch(CRLException e) {
            throw new CertManagementException(e);
        }
    }
}
