/*
 * Declares a remote call with no parameters that returns the trusted certificates as a
 * CertChainResults, the same result type CertificateRenewal uses.
 */
package com.syrerio.agentmgr.wsdl.portdefs;

import com.syrerio.agentmgr.resources.AgentManagerException;
import com.syrerio.agentmgr.resources.CertChainResults;

/**
 * Definition of the TrustedCertificateQuery API.
 */

public interface TrustedCertificateQuery {
    /**
     * Interface fields are implicitly public static final, so each implementer inherits this
     * constant without declaring it.
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n" +
            "(C)Copyright Examplesoft Inc. 2004.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

    public CertChainResults queryTrustedCertificates()
        throws AgentManagerException;
}
