package com.syrerio.agentmgr.util.security;

import com.syrerio.agentmgr.resources.AgentManagerException;

import java.security.cert.X509Certificate;

/**
 * Interface that provides a method to
 * renew an agent's certificate when the current certicate is about to expire.
 *
 *
 */
public interface CertProvider
{
	// Copyright notice.
	static final String COPYRIGHT =
			     "\n\nLicensed Materials - Property of Example Vendor" +
			     "\n(C)Copyright Example Vendor 2004." +
			     "\nAll Rights Reserved." +
			     "\nUS Government Users Restricted Rights - Use, duplication " +
			     "\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Method to renew a certficiate
	 * @return X509Certificate new certificate chain
     * @exception <code>AgentManagerException</code> the implementation of this interface should throw an AgentManagerException
     * in the event of any failure.
	 */ 
	public abstract X509Certificate[] renewCerts() throws AgentManagerException;

}
