package com.syrerio.agentmgr.resources;

import java.io.Serializable;

/**
 * A Serializable holder for an agent ID and its enhanced version. The no-arg constructor leaves
 * both null.
 */
public class AgentVersionInfo implements Serializable {
	// Agent ID
	private String agentId;
	
	// Enhanced Version
	private String enhancedVersion;
	
	/**
	 * Create a new Agent Versioning object with its empty defaults.
	 *
	 */
	public AgentVersionInfo() {
		
	}
	
	/**
	 * Create a new object referring to the Agent ID and its enhanced
	 * version.
	 */
	public AgentVersionInfo(String agentId, String enhancedVersion) {
		// Both values are stored as given, with no null or format check.
		this.agentId = agentId;
		this.enhancedVersion = enhancedVersion;
	}
	
	/**
	 * 
	 * @wsdl.field
	 */
	public String getAgentId() {
		return agentId;
	}
	
	/**
	 * 
	 * @wsdl.field
	 */
	public String getEnhancedVersion() {
		return enhancedVersion;
	}
	
	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}
	
	public void setEnhancedVersion(String enhancedVersion) {
		this.enhancedVersion = enhancedVersion;
	}

}
