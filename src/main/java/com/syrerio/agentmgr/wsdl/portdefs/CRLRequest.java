/*
 * Declares the remote call that supplies a certificate revocation list, wrapped in a CRLWrapper so
 * the list travels as a hex string of its encoded form.
 */
package com.syrerio.agentmgr.wsdl.portdefs;

import com.syrerio.agentmgr.resources.AgentManagerException;
import com.syrerio.agentmgr.wsdl.util.CRLWrapper;

/**
 * Definition of the CRLRequest API.
 */

public interface CRLRequest {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n" +
            "(C)Copyright Examplesoft Inc. 2004.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

    /**
     * Callers rebuild the X509CRL with the wrapper's CRL() method, which returns null when no
     * encoding was set.
     */
    public CRLWrapper getCRL() throws AgentManagerException;
}
