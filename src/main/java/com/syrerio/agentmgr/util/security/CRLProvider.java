package com.syrerio.agentmgr.util.security;

import com.syrerio.agentmgr.resources.AgentManagerException;

import java.security.cert.X509CRL;

/**
 * Interface that provides a method to get or retrieve a CRL
 *
 *
 */
public interface CRLProvider
{
    // Copyright notice.
    static final String COPYRIGHT =
          "\n\nLicensed Materials - Property of Example Vendor" +
          "\n(C)Copyright Example Vendor 2004." +
          "\nAll Rights Reserved." +
          "\nUS Government Users Restricted Rights - Use, duplication " +
          "\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    /**
     * Method to get a CRL from the CRL Issuer
     * @return X509CRL the actual CRL
     * @exception AgentManagerException the implementation of this interface should throw an AgentManagerException
     * in the event of any failure.
     */
	public abstract X509CRL getCRL() throws AgentManagerException;

}
