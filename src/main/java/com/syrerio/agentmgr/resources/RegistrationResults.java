/*
 * Carries the outcome of a registration request. It adds an agent manager configuration to the
 * certificate-chain result kept by CertChainResults.
 */
package com.syrerio.agentmgr.resources;

import com.syrerio.agent.copyright.Copyright;

import java.io.Serializable;
import java.security.cert.X509Certificate;

/**
* RegistrationResults is used to return the results from a registration
* request.
*/
public class RegistrationResults extends CertChainResults implements Serializable
{
	private static final String CLASSNAME = RegistrationResults.class.getName();
	private static final String COPYRIGHT = Copyright.COPYRIGHT;
	
	private AgentManagerConfig agentManagerConfiguration;
	
	public RegistrationResults ()
	{
		super();
	}
	
	public RegistrationResults (int result)
	{
		super(result);
	}
	
	/**
	 * Only this constructor sets the configuration when the object is created, and the other two
	 * leave it null until setAgentManagerConfiguration is called. If the superclass constructor
	 * throws CertManagementException, no object is created.
	 */
	public RegistrationResults (X509Certificate[] certChain, AgentManagerConfig amc) throws CertManagementException
	{
		super(certChain);
		agentManagerConfiguration = amc;
	}
    
	public AgentManagerConfig getAgentManagerConfiguration ()
	{
		return agentManagerConfiguration;
	}
	
	public void setAgentManagerConfiguration (AgentManagerConfig agentManagerConfiguration)
	{
		this.agentManagerConfiguration = agentManagerConfiguration;
	}
}
