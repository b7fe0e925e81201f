package com.syrerio.agentmgr.wsdl.util;

import com.syrerio.agentmgr.resources.CertManagementException;

import java.io.Serializable;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

/**
 * Wrapper class for java.security.PublicKey.
 * This enables PublicKey objects to be passed as parameters/return types
 * in the service endpoints.
 */

public class KeyWrapper implements Serializable {
    /**
     * Serializable bean. getKey and setKey exchange the key as a hex string, while key() hands
     * back the PublicKey object itself.
     */
    private static final String CLASSNAME
    = KeyWrapper.class.getName();

    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Examplesoft\n"
        + "(C)Copyright Examplesoft Inc. 2004.\n"
        + "All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

    /**
     * The PublicKey object 
     */
    private PublicKey m_key;
    
    /**
     * Creates a new empty <code>KeyWrapper</code> instance.
     *
     */
    public KeyWrapper() {
        
    }
    
    /**
    * Creates a new <code>KeyWrapper</code> instance that wraps a
    * PublicKey instance.
    *
    * @param newKey the new PublicKey object to be wrapped
    */
   public KeyWrapper(PublicKey newKey) {
       // Stores the given reference as-is. Passing null leaves the wrapper empty.
       m_key = newKey;
   }

    /**
     * Get this key as a String.
     *
     * @return the string representation of the key
     */
    public String getKey() {
        // An empty wrapper yields null, so it round-trips unchanged through setKey(null).
        if (m_key != null) {
            return X509SerializationHelper.byteArrayToHex(m_key.getEncoded());
        } else {
            return null;
        }
    }

    /**
     * Set this key from a String. This method will generate
     * a PublicKey from the String representation of the key.
     *
     * @param newKey the String representation of the key.
     * @exception CertManagementException if an error occurs
     */
    public void setKey(String newKey) throws CertManagementException {
        if (newKey != null) {
            byte [] encodedKey = X509SerializationHelper.hexToByteArray(newKey);
            try {
                // If decoding fails, the exception is rethrown as CertManagementException and
                // m_key keeps its previous value, because the assignment never runs.
                m_key = X509SerializationHelper.makeKey(encodedKey);
            } catch(InvalidKeySpecException e) {
                throw new CertManagementException(e);
            }
        } else {
            // A null string clears the key, mirroring getKey returning null for an empty wrapper.
            m_key = null;
        }
    }

    /**
     * Get the java.security.PublicKey 
     *
     * @return the PublicKey, or null if one hasn't been set
     */
    public PublicKey key() {
        return m_key;
    }
}
