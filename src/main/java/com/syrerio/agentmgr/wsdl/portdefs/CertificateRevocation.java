/*
 * Declares three remote ways to revoke certificates: by serial number, by agent ID or by OS ID.
 * Each returns a RemoteResults and reports failure with AgentManagerException.
 */
package com.syrerio.agentmgr.wsdl.portdefs;

import com.syrerio.agentmgr.resources.AgentManagerException;
import com.syrerio.agentmgr.wsdl.util.RemoteResults;

/**
 * Definition of the CertificateRevocation API.
 */

public interface CertificateRevocation {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n" +
            "(C)Copyright Examplesoft Inc. 2004.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";
    
    /**
     * Only this variant takes bForceLogoff, and it is the only one that takes its identifier as a
     * String.
     */
    public RemoteResults revokeCertificateBySN(String serialNumber, 
            boolean  bForceLogoff)
    throws AgentManagerException;
    
    /**
     * Agent and OS IDs are passed here as raw byte arrays, while the other port definitions pass
     * IDs as Strings.
     */
    public RemoteResults revokeCertificateByAgentID(byte[] agentID)
    throws AgentManagerException;
    
    public RemoteResults revokeCertificateByOSID(byte[] osID)
    throws AgentManagerException;
}
