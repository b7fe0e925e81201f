/*
 * Carries an array of AgentVersionInfo entries along with the result code inherited from
 * RemoteResults.
 */
package com.syrerio.agentmgr.resources;

import com.syrerio.agentmgr.wsdl.util.RemoteResults;

public class AgentVersionInfoResults extends RemoteResults {

	// Agents
	private AgentVersionInfo[] agents;

	public AgentVersionInfoResults() {
		super();
	}
	
	/**
	 * @param resultCode
	 */
	public AgentVersionInfoResults(int resultCode) {
		super(resultCode);
	}

	/**
	 * RemoteResults' no-argument constructor runs implicitly before the result code is set to 1;
	 * the array is kept by reference.
	 */
	public AgentVersionInfoResults(AgentVersionInfo[] agents) {
		this.setResultCode(1);
		this.agents = agents;
	}
	
	/** 
	 * @wsdl.field
	 */
	public AgentVersionInfo[] getAgents() {
		return agents;
	}
	
	public void setAgents(AgentVersionInfo[] agents) {
		this.agents = agents;
	}

}
