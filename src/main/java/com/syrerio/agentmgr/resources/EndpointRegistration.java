/*
 * Declares endpoint registration: a caller passes the endpoint's UUID, its public key and an
 * AgentDescription, and gets back an array of X.509 certificates or an AgentManagerException.
 */
package com.syrerio.agentmgr.resources;

import java.security.PublicKey;
import java.security.cert.X509Certificate;

public interface EndpointRegistration {

	public static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of Acme Systems\n" +
			"(C)Copyright Acme Systems 2004.\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";

	public X509Certificate[] registerEndpoint(final String endpointUUID, final PublicKey endpointPublicKey, final AgentDescription desc)
		throws AgentManagerException;

}
