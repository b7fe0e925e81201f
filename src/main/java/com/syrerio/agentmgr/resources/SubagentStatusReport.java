/*
 * Abstract Serializable base for one sub-agent's entry in a status report, holding the sub-agent's
 * name, which only subclasses can supply.
 */
package com.syrerio.agentmgr.resources;

import com.syrerio.agent.copyright.Copyright;

import java.io.Serializable;

/**
* SubagentStatusReport reports the state of a single sub-agent.
*
*/
public abstract class SubagentStatusReport implements Serializable
{
	private static final String CLASSNAME = SubagentStatusReport.class.getName();
	private static final String COPYRIGHT = Copyright.COPYRIGHT;

	// Attribute
	public   String	subagentName;
	
	/**
	 * Stores the name as given, null included. The field is also public, so other code can change
	 * it later.
	 */
	public SubagentStatusReport (String subagentName)
	{
		this.subagentName = subagentName;
	}

}
