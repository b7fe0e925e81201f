/*
 * Declares the remote call that renews a certificate for a public key and returns the resulting
 * chain as a CertChainResults.
 */
package com.syrerio.agentmgr.wsdl.portdefs;

import com.syrerio.agentmgr.resources.AgentManagerException;
import com.syrerio.agentmgr.resources.CertChainResults;
import com.syrerio.agentmgr.wsdl.util.KeyWrapper;

/**
 * Definition of the CertificateRenewal API.
 */

public interface CertificateRenewal {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n" +
            "(C)Copyright Examplesoft Inc. 2004.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";
    
    /**
     * The key arrives in a KeyWrapper, which gives it out as a hex string through getKey and
     * rebuilds the PublicKey in setKey.
     */
    public CertChainResults renewCertificate(KeyWrapper publicKey) throws AgentManagerException;

}
