/*
 * Returns the Agent entries found by a query, together with a flag that tells whether their number
 * exceeded the configured maximum. The result code comes from RemoteResults.
 */
package com.syrerio.agentmgr.resources;

import com.syrerio.agentmgr.wsdl.util.RemoteResults;

/**
 * @wsdl.struct		name="AgentQueryResults" 
 */
public class AgentQueryResults extends RemoteResults {

    
    private static final String CLASSNAME = AgentQueryResults.class.getName();

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n" +
		"(C)Copyright Northwind Software 2004.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.\n\n";
    
	// Agents
	private Agent[] agents_;
	
	// Did the number of agents defined exceed the maximum allowed
	// by our current configuration?
	private boolean thresholdExceeded_ = false;
	
	public AgentQueryResults() {
		super();
	}

	/**
	 * @param resultCode
	 */
	public AgentQueryResults(int resultCode) {
		super(resultCode);
	}
	
	/**
	 * No super call is written, so RemoteResults' no-argument constructor runs first and
	 * setResultCode(1) then replaces its code; the array is kept by reference.
	 */
	public AgentQueryResults(Agent[] agents) {
	    this.setResultCode(1);
		agents_ = agents;
	}
	
	/** 
	 * @wsdl.field
	 */
	public Agent[] getAgents() {
		return agents_;
	}
	
	public void setAgents(Agent[] agents) {
		agents_ = agents;
	}
	
        /**
         * The flag stays false unless a caller sets it, so results built by any constructor report
         * no overflow by default.
         */
        public void setThresholdExceeded(boolean thresholdExceeded) {
		thresholdExceeded_ =  thresholdExceeded;
        }

	/** 
	 * @wsdl.field
	 */
        public boolean isThresholdExceeded() {
	    return thresholdExceeded_;
        }
	
}
